package com.brinevan.xnt.ui.teacher.menu.timetable.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.timetable.CourseTspanInfo;

import java.util.List;

public class CourseTspanAdapter extends c_2<CourseTspanInfo, e_2> {
    public CourseTspanAdapter(int layoutResId, @Nullable List<CourseTspanInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(e_2 helper, CourseTspanInfo item) {
        // A hasGotit value of 0 gives the yellow circle and 未上; any other value, not only 1, gives
        // the blue circle and 已上.
        helper.d(R.id.is_end_txt, item.getHasGotit() == 0 ? R.drawable.shape_circle_yellow : R.drawable.shape_circle_blue)
                .a(R.id.is_end_txt, item.getHasGotit() == 0 ? "未上" : "已上")
                .a(R.id.time_name_txt, item.getTspanName() + "    " + item.getCourseTypeName());
    }
}
