/*
 * Binds each AssessmentInfo to one history row for the BaseQuickAdapter library: the creation
 * date, the teacher name and the lesson date and time with Chinese labels, and a star rating. The
 * library calls convert for each row it binds, using the list passed at construction, which may be
 * null.
 */
package com.brinevan.xnt.ui.parent.menu.assessment.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.assessment.AssessmentInfo;
import com.brinevan.xnt.ui.view.RatingBar;

import java.util.List;

public class AssessmentAdapter extends BaseQuickAdapter<AssessmentInfo, BaseViewHolder> {

    public AssessmentAdapter(int layoutResId, @Nullable List<AssessmentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AssessmentInfo item) {
        helper.setText(R.id.time_txt_top, item.getCreateDate())
                .setText(R.id.teacher_name_txt, "教师：" + item.getTeacherName())
                .setText(R.id.sk_time, "上课时间：" + item.getCourseDate() + " " + item.getClassTimes());
        // The rb view is cast to the app's own RatingBar, whose setStar takes the item's star
        // level.
        View view = helper.getView(R.id.rb);
        RatingBar ratingBar = (RatingBar) view;
        ratingBar.setStar(item.getStarLevel());
    }
}
