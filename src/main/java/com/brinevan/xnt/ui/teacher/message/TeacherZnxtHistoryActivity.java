/*
 * Shows a paged list of records from loadPatrolHallList for the school and class ids passed in the
 * intent, and opens a detail screen for a tapped record. Each successful response goes through
 * handleMainMessage to bindList, which advances pageIndex and replaces the list for page 1 or
 * appends to it otherwise. Pull-to-refresh and detail results go back to page 1, while loadingMore
 * and reloadPending keep a refresh from racing a load-more still in flight. Leaving by back or the
 * left button always reports RESULT_OK, which makes the message fragment reload.
 */
package com.brinevan.xnt.ui.teacher.message;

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
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtHistoryInfo;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtDetailActivity;
import com.brinevan.xnt.ui.teacher.message.adapter.ZnxtHistoryAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherZnxtHistoryActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    private SchoolApiClient znxtApi;

    private ZnxtHistoryAdapter historyAdapter;

    private List<ZnxtHistoryInfo> historyList = new ArrayList<ZnxtHistoryInfo>();

    private String classId;

    private String schoolId;

    /**
     * Next page to request: it starts at 1, reloadFirstPage sets it back to 1, and only bindList
     * advances it after a successful response.
     */
    private int pageIndex = 1;

    /** True while a load-more request is in flight. */
    private boolean loadingMore;

    /** A first-page reload waits here until the in-flight load-more response has arrived. */
    private boolean reloadPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_msg_znxt_histroy);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "智能巡堂播报", false);
        znxtApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        classId = getIntent().getStringExtra("classId");
        schoolId = getIntent().getStringExtra("schoolId");
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        setupRecyclerView();
        setupRefreshListener();
        showLoading();
        // This first load does not set loadingMore, so if it fails handleMainMessage only
        // re-enables load-more.
        znxtApi.loadPatrolHallList(0, "", pageIndex, schoolId, classId);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new ZnxtHistoryAdapter(R.layout.teacher_activity_before_class_history_item, historyList);
        historyAdapter.bindToRecyclerView(recyclerView);
        historyAdapter.setEmptyView(R.layout.layout_date_empty_view);
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TeacherZnxtHistoryActivity.this, ZnxtDetailActivity.class);
                intent.putExtra("patrolHallId", historyAdapter.getItem(position).getPatrolHallId());
                intent.putExtra("from", historyAdapter.getItem(position).getAphType());
                intent.putExtra("type", 1);
                startActivityForResult(intent, 10012);
            }
        });
    }

    public void setupRefreshListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
    }

    public void loadMore() {
        // The flag lets handleMainMessage report a failure with loadMoreFail and hold back a
        // refresh that arrives in the meantime.
        loadingMore = true;
        znxtApi.loadPatrolHallList(0, "", pageIndex, schoolId, classId);
    }

    private void reloadFirstPage() {
        historyAdapter.setEnableLoadMore(false);
        // A page response still in flight would be read as the wrong page, so the reload is queued
        // and sent when that response arrives.
        if (loadingMore) {
            reloadPending = true;
            return;
        }
        pageIndex = 1;
        znxtApi.loadPatrolHallList(0, "", pageIndex, schoolId, classId);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getPatrollHallList) {
            // The flag is read and cleared first, so the response is judged by the request that
            // produced it.
            final boolean pageRequest = loadingMore;
            loadingMore = false;
            // A queued reload throws away this response, including its data and the spinner reset,
            // and sends the page-1 request instead.
            if (reloadPending) {
                reloadPending = false;
                reloadFirstPage();
                return;
            }
            swipeLayout.setRefreshing(false);
            if (checkResult(msg)) {
                historyList = ((InfoResult) msg.obj).getRawListData();
                // pageIndex is still 1 only for a first-page response, since bindList increments
                // it afterwards.
                if (pageIndex == 1) {
                    bindList(true, historyList);
                } else {
                    bindList(false, historyList);
                }
            } else if (pageRequest) {
                historyAdapter.loadMoreFail();
            } else {
                historyAdapter.setEnableLoadMore(true);
            }
        }
    }

    private void bindList(boolean refresh, List list) {
        // Incremented before binding, so after the first page pageIndex is 2 and the next loadMore
        // asks for page 2.
        pageIndex++;
        final int size = list == null ? 0 : list.size();
        if (refresh) {
            historyAdapter.setNewData(list);
        } else {
            if (size > 0) {
                historyAdapter.addData(list);
            }
        }
        // A page shorter than AppUtils.defaultCount counts as the last; for example, an empty
        // first page sets pageIndex to 2, shows the empty view and ends paging.
        if (size < AppUtils.defaultCount) {
            historyAdapter.loadMoreEnd(refresh);
        } else {
            historyAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10012) {
            showLoading();
            reloadFirstPage();
        }
    }

    private void finishWithResult() {
        // Always RESULT_OK, so the caller's onActivityResult reloads whatever happened here.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
