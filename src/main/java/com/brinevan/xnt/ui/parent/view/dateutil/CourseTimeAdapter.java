package com.brinevan.xnt.ui.parent.view.dateutil;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;

import java.util.List;

/**
 * Binds time-span rows. mode 1 and 2 set the disabled label's text, and any other mode leaves the
 * layout's text.
 */
public class CourseTimeAdapter extends c_2<CourseTspanInfo, e_2> {

    private int mode;

    public CourseTimeAdapter(int layoutResId, @Nullable List<CourseTspanInfo> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void a(e_2 helper, CourseTspanInfo item) {
        if (item.isCheck()) {
            helper.d(R.id.time_lay, R.drawable.shape_circle_yellow);
        } else {
            helper.d(R.id.time_lay, R.drawable.shape_circle_no_press);
        }
        // This runs after the checked background, so a disabled item's background replaces it and
        // never shows as checked.
        if (item.getIsEnable() == 0) {
            helper.d(R.id.time_lay, R.drawable.shape_circle_black_50).a(R.id.no_press_txt, true);
        } else {
            helper.a(R.id.no_press_txt, false);
        }
        helper.a(R.id.red_tip, item.getIsHighlight() == 1).a(R.id.time_txt, item.getTspanName());

        if (mode == 1) {
            helper.a(R.id.no_press_txt, "已点名");
        } else if(mode == 2) {
            helper.a(R.id.no_press_txt, "已点评");
        }
    }
}
