/*
 * Binds one attendance record to a list row. Attendance value 0 is shown as absent in a red
 * circle, and any other value as normal in a blue one. The row also fills the course time plus
 * labelled classroom, teacher and course fields.
 */
package com.brinevan.xnt.ui.parent.menu.checking.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.attendance.DataDetailInfo;

import java.util.List;

/**
 * <p>
 * 描述:考勤Adapter <br>
 */

public class AttendanceAdapter extends BaseQuickAdapter<DataDetailInfo, BaseViewHolder> {

    public AttendanceAdapter(int layoutResId, @Nullable List<DataDetailInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataDetailInfo item) {
        // Only 0 counts as absent, so 1, 2 or a negative value all show as normal.
        if (item.getAttendance() == 0) {
            helper.setBackgroundRes(R.id.status_txt, R.drawable.shape_circle_checking_red)
                    .setText(R.id.status_txt, "缺勤");
        } else {
            helper.setBackgroundRes(R.id.status_txt, R.drawable.shape_circle_blue)
                    .setText(R.id.status_txt, "正常");
        }
        helper.setText(R.id.time_txt, item.getCourseTime())
                .setText(R.id.class_room_txt, "教室：" + item.getClassRoom())
                .setText(R.id.teacher_name_txt, "教师：" + item.getTeacherName())
                .setText(R.id.course_type_txt, "课程：" + item.getCourseType());
    }
}
