package com.brinevan.xnt.ui.parent.view.dateutil;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;

import java.util.List;

/**
 * Highlights exactly one row, matched by layout position rather than by item state.
 */
public class CourseTimeSelectAdapter extends c_2<CourseTspanInfo, e_2> {

    private int selectedPosition;

    /**
     * The field defaults to 0, so the first row is highlighted until another position is set.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public CourseTimeSelectAdapter(int layoutResId, @Nullable List<CourseTspanInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(e_2 helper, CourseTspanInfo item) {
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.d(R.id.time_lay, R.drawable.shape_circle_yellow);
        } else {
            helper.d(R.id.time_lay, R.drawable.shape_circle_no_press);
        }
        helper.a(R.id.red_tip, item.getIsHighlight() == 1).a(R.id.time_txt, item.getTspanName());
    }
}
