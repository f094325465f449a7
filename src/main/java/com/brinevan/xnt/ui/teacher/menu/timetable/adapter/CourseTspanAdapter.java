/*
 * Renders one class-period row per CourseTspanInfo: a coloured status circle with its label, plus
 * the period name and course type name joined by four spaces.
 */
package com.brinevan.xnt.ui.teacher.menu.timetable.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.timetable.CourseTspanInfo;

import java.util.List;

public class CourseTspanAdapter extends BaseQuickAdapter<CourseTspanInfo, BaseViewHolder> {
    public CourseTspanAdapter(int layoutResId, @Nullable List<CourseTspanInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTspanInfo item) {
        // getHasGotit() is checked twice with the same test: 0 gives the yellow circle and the
        // first label, and any other value gives the blue circle and the second label.
        helper.setBackgroundRes(R.id.is_end_txt, item.getHasGotit() == 0 ? R.drawable.shape_circle_yellow : R.drawable.shape_circle_blue)
                .setText(R.id.is_end_txt, item.getHasGotit() == 0 ? "未上" : "已上")
                .setText(R.id.time_name_txt, item.getTspanName() + "    " + item.getCourseTypeName());
    }
}
