package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.assessment.TAssessmentInfo;

import java.util.List;

/**
 * The students of the class being evaluated: head and name. The selected student's row is
 * highlighted; a student already rated (isPJ) has the name in black, one not yet rated in grey.
 */
public class StudentAdapter extends BaseQuickAdapter<TAssessmentInfo, BaseViewHolder> {

    private int selectedPosition;

    public StudentAdapter(int layoutResId, @Nullable List<TAssessmentInfo> data) {
        super(layoutResId, data);
    }

    /**
     * Does not redraw; the caller notifies the adapter afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, TAssessmentInfo item) {
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        Phoenix.with(headImg).load(item.getStuHeadIcon());
        helper.setText(R.id.stu_name_txt, item.getStuName())
                .setTextColor(R.id.stu_name_txt, mContext.getResources().getColor(item.isPJ() ? R.color.black : R.color.hint_txt));
        boolean selected = helper.getLayoutPosition() - getHeaderLayoutCount() == selectedPosition;
        helper.itemView.setBackgroundColor(mContext.getResources().getColor(selected ? R.color.white : R.color.layout_bg));
    }
}
