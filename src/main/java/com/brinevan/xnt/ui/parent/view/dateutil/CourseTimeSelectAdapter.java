/*
 * Adapter for choosing one CourseTspanInfo time slot. The row at selectedPosition gets the yellow
 * circle and every other row gets the plain one. Each row shows the slot name, plus a red tip when
 * the slot is highlighted.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;

import java.util.List;

public class CourseTimeSelectAdapter extends BaseQuickAdapter<CourseTspanInfo, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row looks selected until this is set. The setter does not rebind
     * anything, so rows already bound keep their old background until the adapter is notified.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public CourseTimeSelectAdapter(int layoutResId, @Nullable List<CourseTspanInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTspanInfo item) {
        // getLayoutPosition counts any header rows the adapter adds, so selectedPosition must be
        // given in the same terms.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.time_lay, R.drawable.shape_circle_yellow);
        } else {
            helper.setBackgroundRes(R.id.time_lay, R.drawable.shape_circle_no_press);
        }
        helper.setGone(R.id.red_tip, item.getIsHighlight() == 1).setText(R.id.time_txt, item.getTspanName());
    }
}
