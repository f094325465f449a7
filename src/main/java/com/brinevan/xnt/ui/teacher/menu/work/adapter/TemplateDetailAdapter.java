/*
 * Shows each template detail entry as a single text row holding its item value.
 */
package com.brinevan.xnt.ui.teacher.menu.work.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.work.TempalteWorkDetailInfo;

import java.util.List;

public class TemplateDetailAdapter extends BaseQuickAdapter<TempalteWorkDetailInfo, BaseViewHolder> {

    public TemplateDetailAdapter(int layoutResId, @Nullable List<TempalteWorkDetailInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TempalteWorkDetailInfo item) {
        helper.setText(R.id.template_txt, item.getItemValue());
    }

}
