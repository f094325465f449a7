/*
 * Shows the parent's past principal-mailbox feedback as a paged list with pull-to-refresh and
 * load-more. Every request goes through ParentApi.getHmFeedbackHistory with the page number in
 * pageIndex. Replies come back in handleMainMessage, which compares pageIndex with 1 to choose
 * between replacing and appending rows. renderFeedBacks then advances pageIndex and tells the
 * adapter whether more pages may follow. Tapping a photo inside an item opens the full-screen
 * photo viewer at that photo.
 */
package com.brinevan.xnt.ui.parent.menu.headmaster;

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
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.my.HeadMasterFeedBackInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.feedback.FeedbackAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述:校长信箱历史反馈 <br>
 */

public class FeedBackHistoryActivity extends MyBasicActivty implements FeedbackAdapter.PhotoClickListener {

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    private FeedbackAdapter feedBackAdapter;

    private ParentApi feedBackLogic;

    private List<HeadMasterFeedBackInfo> feedBackList = new ArrayList<>();

    /**
     * Next page to request, starting at 1. It rises by one after each successful reply and is
     * reset to 1 by pull-to-refresh.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hm_feedback_history);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "历史反馈", false);

        feedBackLogic = (ParentApi) attachLogic(new ParentApi(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedBackAdapter = new FeedbackAdapter(R.layout.activity_feedback_history_item, feedBackList, this);
        feedBackAdapter.setPhotoClickListener(this);
        feedBackAdapter.bindToRecyclerView(recyclerView);
        feedBackAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
        feedBackAdapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(feedBackAdapter);

        setupRefresh();

        showLoading();
        // The first load asks for page 1 while pageIndex is still 1, so its reply is treated as a
        // refresh and replaces the list.
        feedBackLogic.getHmFeedbackHistory(1);
    }

    /**
     * 设置刷新
     */
    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A load-more request is already running. A second request would share pageIndex
                // and the reply message id, so the refresh is dropped and the spinner stopped.
                if (feedBackAdapter.isLoading()) {
                    swipeLayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                // Load-more is switched off so that scrolling cannot start a page-2 request while
                // page 1 is reloading.
                feedBackAdapter.setEnableLoadMore(false);
                feedBackLogic.getHmFeedbackHistory(pageIndex);
            }
        });
    }

    private void loadNextPage() {
        // pageIndex was already advanced by the last successful reply, so this asks for the page
        // after the ones shown.
        feedBackLogic.getHmFeedbackHistory(pageIndex);
    }

    @Override
    public void handleMainMessage(Message message) {
        super.handleMainMessage(message);
        if (message.what == R.id.getHmFeedbackHistoryData) {
            swipeLayout.setRefreshing(false);
            if (checkResult(message)) {
                InfoResult result = (InfoResult) message.obj;
                // The field now holds only the rows of this reply, not the whole list. The adapter
                // keeps the accumulated rows.
                feedBackList = result.getRawListData();
                if (pageIndex == 1) {
                    renderFeedBacks(true, feedBackList);
                } else {
                    renderFeedBacks(false, feedBackList);
                }
            } else {
                // Any failed reply, including a failed refresh, puts the load-more footer into its
                // failed state so the user can retry.
                feedBackAdapter.loadMoreFail();
            }
        }
    }

    private void renderFeedBacks(boolean isRef, List<HeadMasterFeedBackInfo> feedBackList) {
        // Advanced on every success. For example, after page 1 loads pageIndex becomes 2, and an
        // empty later page still moves it on.
        pageIndex++;
        // A null reply is treated as zero rows. On refresh it is still passed to setNewData, which
        // clears the list and shows the empty view.
        int totalCount = feedBackList == null ? 0 : feedBackList.size();
        if (isRef) {
            feedBackAdapter.setNewData(feedBackList);
        } else {
            if (totalCount > 0) {
                feedBackAdapter.addData(feedBackList);
            }
        }
        // A page with fewer rows than AppUtils.defaultCount is taken as the last one, and
        // load-more ends. The flag is true only when that last page is the first page.
        if (totalCount < AppUtils.defaultCount) {
            feedBackAdapter.loadMoreEnd(isRef);
        } else {
            feedBackAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onPhotoClick(List<MyPhotoInfo> photoInfoList, int position) {
        Intent photoIntent = new Intent(this, PhotoAndVideoActivity.class);
        photoIntent.putExtra("photoInfos", (Serializable) photoInfoList);
        photoIntent.putExtra("position", position);
        startActivity(photoIntent);
    }
}
