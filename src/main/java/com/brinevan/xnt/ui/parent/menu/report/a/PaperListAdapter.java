/*
 * Binds each PaperInfo to a list row with the paper's name, test time and score; data handling and
 * load-more come from BaseQuickAdapter.
 */
package com.brinevan.xnt.ui.parent.menu.report.a;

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

    /**
     * Called once per row. The score is concatenated as text with the unit, so 85 shows as 85分.
     */
    @Override
    protected void convert(BaseViewHolder helper, PaperInfo item) {
        helper.setText(R.id.paper_name_txt,item.getTestPaperName())
                .setText(R.id.time_txt,item.getTestTime())
                .setText(R.id.score_txt,item.getTestScore()+"分");
    }
}
