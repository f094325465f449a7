/*
 * Shows the task submissions of one class, named by the classId extra, one page at a time. Each
 * request goes through SchoolApiClient, and its reply comes back to handleMainMessage as a message
 * with id getStuJobRecordSubmitList. handleMainMessage passes the page to showData, which moves
 * pageIndex on and tells the adapter whether more pages remain. The first load, a swipe refresh
 * and a RESULT_OK from the detail screen all restart at page 1. Scrolling to the end asks for the
 * page held in pageIndex.
 */
package com.brinevan.xnt.ui.teacher.message.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.msg.MsgWorkInfo;
import com.brinevan.xnt.ui.teacher.message.work.adapter.MsgWorkStuAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgWorkStuListActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    private MsgWorkStuAdapter adapter;

    private List<MsgWorkInfo> dataList = new ArrayList<>();

    private SchoolApiClient jobRecordApi;

    /**
     * The number of the next page to request. It starts at 1 and only showData raises it, after a
     * successful page, so a failed load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_msg_work_sub_list);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "任务提交列表", false);
        classId = getIntent().getStringExtra("classId");
        // The client is attached through attachLogic, and its replies are handled below in
        // handleMainMessage.
        jobRecordApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back arrow and the back key both end with RESULT_OK, so the caller
                // gets the same result whether or not anything changed here.
                finishWithResult();
            }
        });
        initRecyclerView();
        initRefreshListener();
        showLoading();
        jobRecordApi.loadStuJobRecordSubmitList(classId, pageIndex);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgWorkStuAdapter(R.layout.teacher_activity_msg_work_sub_list_item, dataList);
        adapter.bindToRecyclerView(recyclerView);
        // The layout-id form of setEmptyView inflates against the bound RecyclerView, so it must
        // come after bindToRecyclerView.
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for whatever page showData left in pageIndex, for example page 2 once the
                // first page has arrived.
                loadData();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MsgWorkStuListActivity.this, MsgWorkStuDetailActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("jobRecordId",
                        MsgWorkStuListActivity.this.adapter.getItem(position).getJobRecordID());
                intent.putExtra("jobId",
                        MsgWorkStuListActivity.this.adapter.getItem(position).getJobID());
                intent.putExtra("stuName",
                        MsgWorkStuListActivity.this.adapter.getItem(position).getStuName());
                // onActivityResult checks for request code 10001 and reloads the list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, 10001);
            }
        });
    }

    /**
     * 初始化刷新监听
     */
    private void initRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Load-more is switched off while page 1 is fetched again, so that scrolling to
                // the bottom cannot send a second request at the same time.
                adapter.setEnableLoadMore(false);
                jobRecordApi.loadStuJobRecordSubmitList(classId, pageIndex);
            }
        });
    }

    private void loadData() {
        jobRecordApi.loadStuJobRecordSubmitList(classId, pageIndex);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getStuJobRecordSubmitList) {
            // The refresh spinner stops for every reply to this request, whether it succeeded or
            // failed.
            refreshLayout.setRefreshing(false);
            if (checkResult(msg)) {
                // dataList now holds only the page just received, while the adapter keeps all the
                // rows shown so far.
                dataList = ((InfoResult) msg.obj).getRawListData();
                if (pageIndex == 1) {
                    showData(true, dataList);
                } else
                    showData(false, dataList);
            } else if (pageIndex != 1) {
                // Only a failed load-more is reported to the adapter, which shows its retry
                // footer. A failed first page leaves the list unchanged.
                adapter.loadMoreFail();
            }
        }
    }

    private void showData(boolean isInit, List lists) {
        // Example: the first page arrives while pageIndex is 1, so isInit is true, its rows
        // replace the list and pageIndex becomes 2 for the next load-more.
        pageIndex++;
        // A null list and an empty list both count as size 0, so an empty later page adds nothing.
        int size = lists == null || lists.size() == 0 ? 0 : lists.size();
        if (isInit) {
            adapter.setNewData(lists);
        } else {
            if (size > 0) {
                adapter.addData(lists);
            }
        }
        // A page with fewer rows than AppUtils.defaultCount is treated as the last one. On the
        // first page loadMoreEnd(true) hides the end footer, and on later pages the footer stays
        // visible.
        if (size < AppUtils.defaultCount) {
            adapter.loadMoreEnd(isInit);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the detail screen reports a change, the list reloads from page 1 with the loading
        // indicator shown.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            showLoading();
            pageIndex = 1;
            jobRecordApi.loadStuJobRecordSubmitList(classId, pageIndex);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

}
