/*
 * Binds each ClassInfo into one list row, showing its class name in the class_txt view with a
 * fixed orange rounded background and text color.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.ClassInfo;

import java.util.List;

/**
 * 描述： 班级Adapter
 */
public class ClassAdapter extends BaseQuickAdapter<ClassInfo, BaseViewHolder> {
    public ClassAdapter(int layoutResId, @Nullable List<ClassInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassInfo item) {
        helper.setText(R.id.class_txt, item.getClassName());
        // Both styles are reapplied on every bind, with the color looked up from resources through
        // the adapter's context each time.
        helper.setBackgroundRes(R.id.class_txt,R.drawable.shape_corner_orange_light)
                .setTextColor(R.id.class_txt,mContext.getResources().getColor(R.color.teacher_name_color));
    }
}
