/*
 * Binds each student submission record to a row showing its position number, its record date and
 * whether a teacher has evaluated it.
 */
package com.brinevan.xnt.ui.teacher.menu.work.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuRecordListInfo;

import java.util.List;

public class StuRecordAdapter extends BaseQuickAdapter<TWorkStuRecordListInfo, BaseViewHolder> {

    public StuRecordAdapter(int layoutResId, @Nullable List<TWorkStuRecordListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TWorkStuRecordListInfo item) {
        // Positions below 10 get a leading zero, so position 3 shows "03" and position 12 shows
        // "12". The number comes from the row's layout position, not from the record.
        if (helper.getLayoutPosition() < 10) {
            helper.setText(R.id.item_num, "0" + helper.getLayoutPosition());
        } else {
            helper.setText(R.id.item_num, helper.getLayoutPosition() + "");
        }

        helper.setText(R.id.time_txt, item.getJobRecordDate());

        // Only 0 counts as not yet evaluated and shows the pending label and icon. Any other value
        // shows the evaluated label and icon.
        if (item.getHasTeacherEval() == 0) {
            helper.setText(R.id.teacher_pj_txt, "待评价").setBackgroundRes(R.id.teacher_pj_img, R.drawable.work_pj_num_icon);
        } else {
            helper.setText(R.id.teacher_pj_txt, "已评价").setBackgroundRes(R.id.teacher_pj_img, R.drawable.work_pj_num_y_icon);
        }
    }

}
