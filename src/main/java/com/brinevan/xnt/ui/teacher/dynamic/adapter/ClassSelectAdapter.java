/*
 * Binds class entries as selectable chips showing the class name. A selected item gets a yellow
 * background and black text, and any other item gets a gray background and hint-colored text.
 * Selection lives in each ClassInfo, so a row's look only changes when its item's flag changes and
 * the row is rebound.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.ClassInfo;

import java.util.List;

/***
 * 班级选择adapter
 */
public class ClassSelectAdapter extends BaseQuickAdapter<ClassInfo, BaseViewHolder> {
    public ClassSelectAdapter(int layoutResId, @Nullable List<ClassInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassInfo item) {
        helper.setText(R.id.class_txt, item.getClassName());

        // Both branches set the background and the color, because a recycled row keeps whatever
        // style the previous item gave it.
        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.class_txt, R.drawable.shape_corner_yellow)
                    .setTextColor(R.id.class_txt, mContext.getResources().getColor(R.color.black));
        } else {
            helper.setBackgroundRes(R.id.class_txt, R.drawable.shape_corner_gray)
                    .setTextColor(R.id.class_txt, mContext.getResources().getColor(R.color.hint_txt));
        }
    }
}
