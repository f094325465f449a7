/*
 * Lists the user's leave records page by page. The first page is requested on start and on
 * pull-to-refresh with pageIndex 1. Load-more requests the current pageIndex, which showRecords
 * advances after each successful reply. A refresh replaces the list, a later page is appended, and
 * a page shorter than the default size ends loading. Audio playback is stopped on refresh and when
 * the screen is destroyed.
 */
package com.brinevan.xnt.ui.parent.menu.leave;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.ui.parent.menu.leave.adapter.LeaveRecordAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.view.player.AudioPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LeaveRecordActivity extends MyBasicActivty {
	/**
	 * The same type filter, with an empty last argument, goes with every page request.
	 */
	private static final String TYPEALL = "0,1,2";
	@InjectView(viewId = R.id.swipeLayout)
	private SwipeRefreshLayout refreshLayout;
	@InjectView(viewId = R.id.recyclerview)
	private RecyclerView recyclerView;

	private ParentApi leaveApi;
	/**
	 * The next page to request. It starts at 1, is reset to 1 on refresh and is raised only by
	 * showRecords.
	 */
	private int pageIndex = 1;
	private List<LeaveRecordInfo> records = new ArrayList<>();
	private LeaveRecordAdapter recordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_record);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "请假记录", false);
		leaveApi = attachLogic(new ParentApi(this));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recordAdapter = new LeaveRecordAdapter(R.layout.activity_leave_record_item, records, this);
		// Binding first gives the adapter the RecyclerView it uses to inflate the empty-view
		// layout set next.
		recordAdapter.bindToRecyclerView(recyclerView);
		recordAdapter.setEmptyView(R.layout.layout_date_empty_view);
		recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				loadMore();
			}
		}, recyclerView);
		recyclerView.setAdapter(recordAdapter);
		setupRefresh();
		showLoading();
		leaveApi.getLeaveData(pageIndex, TYPEALL, "");
	}

	private void setupRefresh() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				AudioPlayer.getInstance().stop();
				pageIndex = 1;
				// Load-more is turned off so it cannot fire while page 1 is being fetched again.
				recordAdapter.setEnableLoadMore(false);
				leaveApi.getLeaveData(pageIndex, TYPEALL, "");
			}
		});
	}

	private void loadMore() {
		leaveApi.getLeaveData(pageIndex, TYPEALL, "");
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		if (msg.what == R.id.getLeaveData) {
			// The refresh spinner is stopped on every reply, whether it succeeded or failed.
			refreshLayout.setRefreshing(false);
			if (!checkResult(msg)) {
				// pageIndex is not raised on failure, so a retry asks for the same page.
				recordAdapter.loadMoreFail();
				return;
			}
			records = ((InfoResult<LeaveRecordInfo>) msg.obj).getRawListData();
			if (pageIndex == 1) {
				showRecords(true, records);
			} else {
				showRecords(false, records);
			}
		}
	}

	private void showRecords(boolean isRefresh, List<LeaveRecordInfo> records) {
		// Raised before the data is shown, so after the page 1 reply the next load-more asks for
		// page 2.
		pageIndex++;
		int size = records == null ? 0 : records.size();
		if (isRefresh) {
			recordAdapter.setNewData(records);
		} else {
			if (size > 0) {
				recordAdapter.addData((Collection<LeaveRecordInfo>) records);
			}
		}
		// A page shorter than AppUtils.defaultCount is taken as the last one, while a full page means
		// more may follow.
		if (size < AppUtils.defaultCount) {
			// Passing isRefresh hides the end footer when the first page is already short. A short
			// later page shows it.
			recordAdapter.loadMoreEnd(isRefresh);
		} else {
			recordAdapter.loadMoreComplete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any record audio still playing once the screen is gone.
		AudioPlayer.getInstance().stop();
	}
}
