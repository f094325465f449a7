package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.assessment.StudentScoreInfo;
import com.brinevan.xnt.ui.view.RatingBar;

import java.util.List;

/**
 * One evaluated student per row of a past class evaluation: head, name, stars and total score. A
 * total of zero is grey, any other total red, as on the evaluation screen.
 */
public class StudentScoreAdapter extends BaseQuickAdapter<StudentScoreInfo, BaseViewHolder> {

    public StudentScoreAdapter(int layoutResId, @Nullable List<StudentScoreInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentScoreInfo item) {
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        Phoenix.with(headImg).load(item.getHeadIcon());
        RatingBar ratingBar = helper.getView(R.id.rb);
        ratingBar.setStar(item.getStarLevel());
        helper.setText(R.id.stu_name_txt, item.getStudentName())
                .setText(R.id.total_score_txt, String.format("%d", item.getTotalScore()))
                .setTextColor(R.id.total_score_txt,
                        mContext.getResources().getColor(item.getTotalScore() == 0 ? R.color.hint_txt : R.color.red));
    }
}
