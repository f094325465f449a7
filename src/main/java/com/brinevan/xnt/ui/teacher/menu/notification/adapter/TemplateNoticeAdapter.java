/*
 * Lists saved template notices, binding each TemplateNoticeInfo's content into the template_txt
 * view of the caller-supplied row layout. No click handling is attached here.
 */
package com.brinevan.xnt.ui.teacher.menu.notification.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.template.TemplateNoticeInfo;

import java.util.List;

public class TemplateNoticeAdapter
        extends BaseQuickAdapter<TemplateNoticeInfo, BaseViewHolder> {

    public TemplateNoticeAdapter(int layoutResId,
            @Nullable List<TemplateNoticeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateNoticeInfo item) {
        helper.setText(R.id.template_txt, item.getContent());
    }
}
