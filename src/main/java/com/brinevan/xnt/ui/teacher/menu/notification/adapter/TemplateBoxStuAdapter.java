/*
 * Lists students by name, one row per TemplateBoxStuInfo, binding getStuName into the stu_name
 * text view of the row layout the caller passes in.
 */
package com.brinevan.xnt.ui.teacher.menu.notification.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.template.TemplateBoxStuInfo;

import java.util.List;

public class TemplateBoxStuAdapter
        extends BaseQuickAdapter<TemplateBoxStuInfo, BaseViewHolder> {

    public TemplateBoxStuAdapter(int layoutResId,
                               @Nullable List<TemplateBoxStuInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateBoxStuInfo item) {
        helper.setText(R.id.stu_name, item.getStuName());
    }
}
