/*
 * Lists the user's past feedback page by page, with pull-to-refresh and load-more sharing one
 * pageIndex. Every page request goes through getHistorySuggestions, and every answer lands in
 * handleMainMessage. That handler clears requestPending and either replaces the list (page 1) or
 * appends to it. applyHistoryData advances pageIndex only after a successful page, so a failed
 * load-more asks for the same page again. Image taps inside a row come back through onImageClick
 * and open the shared viewer.
 */
package com.brinevan.xnt.ui.parent.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.FeedBackHistoryInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.my.adapter.FeedBackHistoryAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyFeedBackHistoryActivity extends MyBasicActivty implements FeedBackHistoryAdapter.OnImageClickListener {

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    private FeedBackHistoryAdapter historyAdapter;

    private CommentApi historyLogic;

    private List<FeedBackHistoryInfo> historyList = new ArrayList<>();

    /**
     * Next page to request. It starts at 1, is reset to 1 by a refresh and is increased after each
     * successful response.
     */
    private int pageIndex = 1;

    /**
     * True while a history request is waiting for its response.
     */
    private boolean requestPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history_my);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "历史反馈", false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new FeedBackHistoryAdapter(R.layout.activity_feedback_history_my_item, historyList, this);
        historyAdapter.bindToRecyclerView(recyclerView);
        // An empty first page shows this empty layout in place of rows.
        historyAdapter.setEmptyView(R.layout.layout_date_empty_view);
        historyAdapter.setListener(this);
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadHistory();
            }
        }, recyclerView);
        recyclerView.setAdapter(historyAdapter);
        historyLogic = (CommentApi) attachLogic(new CommentApi(this));
        setupRefresh();
        // The first page loads behind the full loading state; later refreshes use only the swipe
        // spinner.
        showLoading();
        requestPending = true;
        historyLogic.getHistorySuggestions(pageIndex);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh waits until the pending request has answered.
                if (requestPending) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // A refresh restarts from page 1 and turns load-more off while it runs.
                // applyHistoryData's loadMoreEnd or loadMoreComplete call follows the response.
                pageIndex = 1;
                historyAdapter.setEnableLoadMore(false);
                requestPending = true;
                historyLogic.getHistorySuggestions(pageIndex);
            }
        });
    }

    private void loadHistory() {
        requestPending = true;
        historyLogic.getHistorySuggestions(pageIndex);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getHistorySuggestions:
                // Any response, success or not, stops the spinner and clears requestPending so a
                // new refresh can start.
                swipeRefreshLayout.setRefreshing(false);
                requestPending = false;
                if (checkResult(msg)) {
                    InfoResult<FeedBackHistoryInfo> backHistoryInfoInfoResult = (InfoResult<FeedBackHistoryInfo>) msg.obj;
                    historyList = backHistoryInfoInfoResult.getRawListData();
                    // pageIndex 1 means the first load or a refresh, so the list is replaced; any
                    // later page is appended.
                    if (pageIndex == 1) {
                        applyHistoryData(true, historyList);
                    } else {
                        applyHistoryData(false, historyList);
                    }
                } else if (pageIndex > 1) {
                    // A failed later page switches the footer to its failure state. pageIndex
                    // stays unchanged, so a retry requests the same page. A failed first page only
                    // stops the spinner.
                    historyAdapter.loadMoreFail();
                }
                break;
        }
    }

    private void applyHistoryData(boolean isRefresh, List<FeedBackHistoryInfo> infos) {
        // Incremented first, so after page 1 loads, the next load-more asks for page 2.
        pageIndex++;
        // A null list counts as size 0: on refresh it clears the adapter, and on load-more nothing
        // is appended.
        int size = infos == null ? 0 : infos.size();
        if (isRefresh) {
            historyAdapter.setNewData((List) infos);
        } else {
            if (size > 0) {
                historyAdapter.addData(infos);
            }
        }
        // fewer items than a full page means there is nothing more to load
        if (size < AppUtils.defaultCount) {
            // isRefresh is passed as the adapter's flag, so a short first page and a short later
            // page end load-more differently. A full page calls loadMoreComplete so another
            // load-more can fire.
            historyAdapter.loadMoreEnd(isRefresh);
        } else {
            historyAdapter.loadMoreComplete();
        }
    }

    /**
     * Row image taps from FeedBackHistoryAdapter open the viewer at the tapped index with that
     * row's photo list.
     */
    @Override
    public void onImageClick(List<MyPhotoInfo> photoInfos, int position) {
        Intent intent = new Intent(MyFeedBackHistoryActivity.this, PhotoAndVideoActivity.class);
        intent.putExtra("photoInfos", (Serializable) photoInfos);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
