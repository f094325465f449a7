/*
 * Binds each time slot as "start-end" text and colors its background from the checked flag.
 * CourseDateAdapter toggles that flag and notifies the position, which reruns this convert.
 */
package com.brinevan.xnt.ui.parent.menu.leave.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.CourseTimeInfo;

import java.util.List;

public class CourseTimeAdapter extends BaseQuickAdapter<CourseTimeInfo, BaseViewHolder> {

    public CourseTimeAdapter(int layoutResId, @Nullable List<CourseTimeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTimeInfo item) {
        helper.setText(R.id.time_txt, item.getStartTime() + "-" + item.getEndTime());
        // Both branches set the background, so a recycled view never keeps the color of the slot
        // it showed before.
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.time_txt, R.drawable.shape_corner_yellow);
        } else {
            helper.setBackgroundRes(R.id.time_txt, R.drawable.shape_corner_gray);
        }
    }
}
