/*
 * Lists the chosen courses with two view types: type 0 is a row showing the course date, and type
 * 1 uses a separate "add" layout.
 */
package com.brinevan.xnt.ui.parent.menu.leave.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.CourseSelectInfo;

import java.util.List;

public class CourseSelectAdapter extends BaseMultiItemQuickAdapter<CourseSelectInfo, BaseViewHolder> {
    public CourseSelectAdapter(List<CourseSelectInfo> data) {
        super(data);
        addItemType(0, R.layout.activity_leave_course_item);
        addItemType(1, R.layout.activity_leave_course_item_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSelectInfo item) {
        // Type 1 rows get no data bound, so their layout is shown as inflated.
        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.time_txt, item.getCourseDate());
        }
    }
}
