/*
 * Binds each paper's name and test time into a row. It registers the detail and score buttons as
 * child click targets, so the hosting screen can tell them apart through the adapter's child-click
 * callback instead of a whole-row click.
 */
package com.brinevan.xnt.ui.teacher.menu.exam.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.paper.PaperInfo;

import java.util.List;

public class PaperListAdapter extends BaseQuickAdapter<PaperInfo, BaseViewHolder> {

    public PaperListAdapter(int layoutResId, @Nullable List<PaperInfo> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, PaperInfo item) {

        helper.setText(R.id.paper_name_txt, item.getTestPaperName()).setText(R.id.paper_time,item.getTestTime()).addOnClickListener(R.id.detail_btn).addOnClickListener(R.id.score_btn);

    }
}
