/*
 * Renders each CourseTspanInfo time slot as a circle. A checked slot gets the yellow shape and an
 * unchecked one the plain shape. A disabled slot gets the black_50 shape plus a caption whose text
 * depends on mode. The slot name and a red tip for highlighted slots are always bound.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;

import java.util.List;

public class CourseTimeAdapter extends BaseQuickAdapter<CourseTspanInfo, BaseViewHolder> {

    private int mode;

    public CourseTimeAdapter(int layoutResId, @Nullable List<CourseTspanInfo> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTspanInfo item) {
        if (item.isCheck()) {
            helper.setBackgroundRes(R.id.time_lay, R.drawable.shape_circle_yellow);
        } else {
            helper.setBackgroundRes(R.id.time_lay, R.drawable.shape_circle_no_press);
        }
        // This check runs after the check-state background, so a disabled slot shows the disabled
        // background even when it is checked.
        if (item.getIsEnable() == 0) {
            helper.setBackgroundRes(R.id.time_lay, R.drawable.shape_circle_black_50).setGone(R.id.no_press_txt, true);
        } else {
            helper.setGone(R.id.no_press_txt, false);
        }
        // setGone shows the view when passed true, so the red tip is visible only when isHighlight
        // is 1.
        helper.setGone(R.id.red_tip, item.getIsHighlight() == 1).setText(R.id.time_txt, item.getTspanName());

        // For any mode other than 1 or 2, the caption keeps whatever text the layout or a recycled
        // row left in it.
        if (mode == 1) {
            helper.setText(R.id.no_press_txt, "已点名");
        } else if(mode == 2) {
            helper.setText(R.id.no_press_txt, "已点评");
        }
    }
}
