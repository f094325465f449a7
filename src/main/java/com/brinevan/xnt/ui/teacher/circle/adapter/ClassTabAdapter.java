/*
 * Renders class tabs as labelled chips. The chip whose layout position equals selectedIndex gets
 * the yellow background and all others get gray, and taps on the label go out through the base
 * adapter's child-click mechanism. setSelectedIndex only stores the value, so the caller must
 * refresh the list before the new highlight appears. selectedIndex starts at 0, so the first tab
 * is highlighted until it is changed.
 */
package com.brinevan.xnt.ui.teacher.circle.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.ClassInfo;

import java.util.List;

public class ClassTabAdapter extends BaseQuickAdapter<ClassInfo, BaseViewHolder> {

    private int selectedIndex;

    public void setSelectedIndex(int selectIndex) {
        this.selectedIndex = selectIndex;
    }

    public ClassTabAdapter(int layoutResId, @Nullable List<ClassInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassInfo item) {
        if (selectedIndex == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.class_text_item, R.drawable.shape_corner_yellow);
        } else {
            helper.setBackgroundRes(R.id.class_text_item, R.drawable.shape_corner_gray);
        }

        helper.setText(R.id.class_text_item, getItem(helper.getLayoutPosition()).getClassName())
                .addOnClickListener(R.id.class_text_item);
    }
}
