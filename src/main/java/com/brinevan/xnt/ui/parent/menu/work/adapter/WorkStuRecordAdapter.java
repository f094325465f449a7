/*
 * Binds each WorkStuRecordListInfo to a numbered row that shows its record date and whether the
 * teacher has evaluated it. The unread tip is hidden on every row.
 */
package com.brinevan.xnt.ui.parent.menu.work.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.WorkStuRecordListInfo;

import java.util.List;

public class WorkStuRecordAdapter extends BaseQuickAdapter<WorkStuRecordListInfo, BaseViewHolder> {
	
	public WorkStuRecordAdapter(int layoutResId, @Nullable List<WorkStuRecordListInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, WorkStuRecordListInfo item) {
		// Positions below ten get a leading zero: 0 shows 00, 7 shows 07, and 12 stays 12.
		if (helper.getLayoutPosition() < 10) {
			helper.setText(R.id.item_num, "0" + helper.getLayoutPosition());
		} else {
			helper.setText(R.id.item_num, helper.getLayoutPosition() + "");
		}
		helper.setText(R.id.time_txt, item.getJobRecordDate());
		// Only 0 counts as pending; any other value shows the evaluated text and icon.
		if (item.getHasTeacherEval() == 0) {
			helper.setText(R.id.teacher_pj_txt, "待评价").setBackgroundRes(R.id.teacher_pj_img, R.drawable.work_pj_num_icon);
		} else {
			helper.setText(R.id.teacher_pj_txt, "已评价").setBackgroundRes(R.id.teacher_pj_img, R.drawable.work_pj_num_y_icon);
		}
		helper.setVisible(R.id.no_read_tip_view, false);
	}
}
