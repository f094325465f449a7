/*
 * Shows a paged list of replies in a pull-to-refresh RecyclerView for the class passed in the
 * "classId" extra. onContentReady wires the list, the refresh gesture and both buttons, then asks
 * ParentApi for page 1. Each response comes back through handleMainMessage, which either shows the
 * empty view, replaces the list or appends to it. showData then moves pageIndex forward and tells
 * the adapter whether more pages remain. The first request, load-more and pull-to-refresh all
 * share the one pageIndex counter, and leaving by back or the title bar's left button sets
 * RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.my.HmFbMsgInfo;
import com.brinevan.xnt.ui.parent.menu.headmaster.FeedBackHistoryActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.HeadMasterBoxActivity;
import com.brinevan.xnt.ui.parent.message.adapter.ReplyMsgAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HmFeedBackMsgActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.swiperefresh)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.empty_lay)
    private View emptyView;
    @InjectView(viewId = R.id.hm_feed_btn)
    private Button feedButton;

    /**
     * Attached through attachLogic in onContentReady, so it is null before that; its results
     * arrive as messages to handleMainMessage.
     */
    private ParentApi messageApi;

    private ReplyMsgAdapter adapter;
    private String classId;
    /**
     * Handed to the adapter at construction; handleMainMessage later reassigns this field to each
     * response list, which reaches the adapter only through showData.
     */
    private List<HmFbMsgInfo> feedBackList = new ArrayList<>();

    /**
     * Next page to request, starting at 1; showData raises it after every successful response and
     * pull-to-refresh resets it to 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hm_feed_back_msg);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        classId = getIntent().getStringExtra("classId");

        setupTitleBar(true, "校长信箱回复", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        messageApi = (ParentApi) attachLogic(new ParentApi(this));

        // The empty view stays hidden until a first page comes back with no items.
        emptyView.setVisibility(View.GONE);

        setupRecyclerView();
        setupRefresh();

        showLoading();
        messageApi.getHmFeedbackData(pageIndex, classId);

        feedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HmFeedBackMsgActivity.this, HeadMasterBoxActivity.class));
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReplyMsgAdapter(R.layout.activity_hm_feed_back_msg_item, feedBackList);
        // Load-more asks for the current pageIndex, which showData has already moved one past the
        // last page received.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                reloadData();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item opens the same history screen; the position is not used.
                startActivity(new Intent(HmFeedBackMsgActivity.this, FeedBackHistoryActivity.class));
            }
        });
    }

    private void reloadData() {
        messageApi.getHmFeedbackData(pageIndex, classId);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while page 1 reloads, and pageIndex is reset so the
                // response takes the page-1 branch and replaces the list.
                adapter.setEnableLoadMore(false);
                pageIndex = 1;
                messageApi.getHmFeedbackData(pageIndex, classId);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getHmFeedbackData) {
            // The spinner stops on both success and failure.
            swipeRefreshLayout.setRefreshing(false);
            if (checkResult(msg)) {
                InfoResult infoResult = (InfoResult) msg.obj;
                feedBackList = infoResult.getRawListData();
                // A pageIndex of 1 means this answers the first request or a refresh; after pages
                // 1 and 2 have loaded, pageIndex is 3, so the next response is appended.
                if (pageIndex == 1) {
                    // A null or empty first page hides the list and shows the empty view; showData
                    // is not called, so pageIndex stays 1.
                    if (feedBackList == null || feedBackList.size() == 0) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        showData(true, feedBackList);
                    }
                } else {
                    showData(false, feedBackList);
                }
            } else {
                // A failed response marks the load-more footer as failed; pageIndex is unchanged,
                // so a retry asks for the same page.
                adapter.loadMoreFail();
            }
        }
    }

    private void showData(boolean isRefresh, List<HmFbMsgInfo> data) {
        // Raised before rendering, so the next load-more requests the page after this one.
        pageIndex++;
        // A null list counts as zero items.
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        // A page with fewer items than AppUtils.defaultCount is taken as the last and ends
        // load-more, while a full page leaves it open; isRefresh is passed on, so a short first
        // page and a short later page end it differently.
        if (size < AppUtils.defaultCount) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Back press and the left title button both end here, so the caller always gets RESULT_OK.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
