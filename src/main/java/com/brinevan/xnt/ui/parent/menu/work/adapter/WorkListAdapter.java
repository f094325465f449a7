/*
 * Binds each WorkInfo to a homework list row. The hand-in flag picks the status icon and which
 * summary view is flagged, the read flags drive the two tip views, and a progress bar shows the
 * share of the class that has submitted.
 */
package com.brinevan.xnt.ui.parent.menu.work.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.WorkInfo;

import java.util.List;

public class WorkListAdapter extends BaseQuickAdapter<WorkInfo, BaseViewHolder> {

	public WorkListAdapter(int layoutResId, @Nullable List<WorkInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, WorkInfo item) {
		// One setGone gets hasHandinStujob == 0 and the other gets == 1, so for values 0 and 1
		// exactly one of no_submit_view and submit_view receives true.
		helper.setBackgroundRes(R.id.work_submit_status_img,
				item.getHasHandinStujob() == 0 ? R.drawable.work_none_icon : R.drawable.work_finish_icon)
				.setVisible(R.id.line_left_view, true).setText(R.id.month_txt, item.getStujobSubtitle())
				.setText(R.id.work_type_txt, item.getCourseName())
				.setText(R.id.publis_time_txt, "发布时间：" + item.getStujobAssignTime())
				.setGone(R.id.no_submit_view, item.getHasHandinStujob() == 0)
				.setVisible(R.id.no_read_tip_view, item.getHasReadStujob() == 0)
				.setGone(R.id.submit_view, item.getHasHandinStujob() == 1)
				.setText(R.id.submit_work_num_txt, item.getStujobHandinCnt() + "")
				.setText(R.id.pj_num_txt, item.getStujobEvaledCnt() + "")
				.setVisible(R.id.pj_tip_view, item.getHasReadStujobEval() == 0)
				.setText(R.id.submit_stu_num_txt, "全班已提交：" + item.getJobRecordSubCnt() + "/" + item.getStuCnt());
		// The int cast truncates the percentage: 7 of 30 submitted gives 23.33, shown as 23. A
		// class size of zero yields 0 instead of dividing by zero.
		helper.setProgress(R.id.progress_bar, item.getStuCnt() == 0 ? 0 : (int) (((float) item.getJobRecordSubCnt())
				/ ((float) item.getStuCnt()) * 100));
	}
}
