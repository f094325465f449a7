/*
 * Lists patrol records page by page and lets the user pick which ones go into a broadcast.
 * onContentReady sets up the adapter, the pull-to-refresh handler and the title bar, and
 * initActionBar starts the first page load. Every page request goes through
 * SchoolApiClient.loadPatrolHallList, and its reply reaches handleMainMessage, which hands it to
 * bindData. pageIndex is shared by refresh, load-more and the reply handler, and it decides
 * whether a reply replaces or extends the list. Tapping "下一步" turns the records marked as selected
 * into SelectXTInfo objects and opens CreateBroadcastActivity with them.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.znxt.SelectXTInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtHistoryInfo;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.ZnxtHistoryAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播报首页
 *
 * @描述 播报首页
 */

public class SelectBroadcastListActivity extends MyBasicActivty {


    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Number of the next page to request. It starts at 1, is reset to 1 by a refresh, and is
     * raised by bindData after each successful reply; handleMainMessage reads it to tell a first
     * page from a later one.
     */
    private int pageIndex;

    private ZnxtHistoryAdapter historyAdapter;

    /**
     * Patrol kind from the "from" extra, defaulting to 1, passed unchanged with every list
     * request.
     */
    private int sourceType;

    private String keyword = "";

    /**
     * Starts as the empty list given to the adapter and is then overwritten by each reply's raw
     * page list in handleMainMessage. It holds only the last page received, not the whole list
     * shown.
     */
    private List<ZnxtHistoryInfo> historyInfos = new ArrayList<>();

    /**
     * Rebuilt from scratch on each tap of the next button, so repeated taps after changing the
     * selection carry over no stale or duplicated entries.
     */
    private List<SelectXTInfo> selectedInfos = new ArrayList<>();

    private SchoolApiClient broadcastApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_select_broadcast_list);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        pageIndex = 1;
        broadcastApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        sourceType = this.getIntent().getIntExtra("from", 1);
        // initRecycler runs first because both the refresh handler and the reply to the first load
        // started in initActionBar use historyAdapter.
        initRecycler();
        setupRefresh();
        initActionBar();
    }

    // 播报对象列表
    private void initActionBar() {
        setupTitleBar(true, "选择播报内容", true);
        setRightButtonText("下一步");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ZnxtHistoryInfo> infos = historyAdapter.getData();
                selectedInfos.clear();
                // Only items whose select flag was toggled on by item clicks are copied. The place
                // name prefers the class name and falls back to the place when the class name is
                // empty: class name "3-1" gives "3-1", while an empty class name with place P
                // gives P.
                for (ZnxtHistoryInfo info : infos) {
                    if (info.isSelect()) {
                        SelectXTInfo xtInfo = new SelectXTInfo();
                        xtInfo.setAiPatrolHallId(info.getPatrolHallId());
                        xtInfo.setAiPatrolHallType(String.valueOf(info.getAphType()));
                        xtInfo.setPlaceName(TextUtils.isEmpty(info.getClassName()) ? info.getPlace() : info
                                .getClassName());
                        selectedInfos.add(xtInfo);
                    }
                }
                // With nothing selected, the user only sees a message and stays on this screen, so
                // CreateBroadcastActivity never receives an empty list from here.
                if (selectedInfos.size() == 0) {
                    showMessage("请选择播报内容！");
                } else {
                    Intent intent = new Intent(SelectBroadcastListActivity.this, CreateBroadcastActivity
                            .class);
                    // The cast holds because selectedInfos is created as an ArrayList. The extra
                    // key matches the one CreateBroadcastActivity reads.
                    intent.putParcelableArrayListExtra("selectXTInfos", (ArrayList<? extends Parcelable>)
                            selectedInfos);
                    startActivity(intent);
                }
            }
        });
        // Makes the first page request with the empty keyword. Its reply arrives while pageIndex
        // is still 1, so it replaces the list.
        showLoading();
        broadcastApi.loadPatrolHallList(sourceType, keyword, pageIndex,
                "", "");
    }

    public void setupRefresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is refused while a load-more request is running, which keeps the two
                // from advancing pageIndex at the same time; the spinner is stopped right away.
                if (historyAdapter.isLoading()) {
                    swipeLayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                // Load-more is switched off while the refresh request is pending, so scrolling to
                // the bottom does not request a later page meanwhile.
                historyAdapter.setEnableLoadMore(false);
                broadcastApi.loadPatrolHallList(sourceType, keyword, pageIndex,
                        "", "");
            }
        });
    }

    /**
     * Requests the page in pageIndex, which bindData has already advanced past the last page
     * bound.
     */
    public void loadMore() {
        broadcastApi.loadPatrolHallList(sourceType, keyword, pageIndex,
                "", "");
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new ZnxtHistoryAdapter(R.layout.teacher_activity_before_class_history_item,
                historyInfos);
        historyAdapter.bindToRecyclerView(recyclerView);
        historyAdapter.setEmptyView(R.layout.layout_date_empty_view);
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setSelectMode(1);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the select flag on the item model itself, so the choice survives
                // scrolling and is read later by the next button; the whole list is then redrawn.
                historyAdapter.getItem(position).setSelect(!historyAdapter.getItem(position).isSelect());
                historyAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getPatrollHallList) {
            // The refresh spinner is stopped for every list reply, whether it succeeded or not.
            swipeLayout.setRefreshing(false);
            if (checkResult(msg)) {
                historyInfos = ((InfoResult) msg.obj).getRawListData();
                // pageIndex is 1 only for the initial load and after a refresh, so that case
                // replaces the list and any other value appends. A failed first page leaves the
                // list as it was, while a failed later page marks the load-more footer as failed.
                if (pageIndex == 1) {
                    bindData(true, historyInfos);
                } else {
                    bindData(false, historyInfos);
                }
            } else if (pageIndex > 1) {
                historyAdapter.loadMoreFail();
            }
        }
    }


    /**
     * @param isRefresh     是刷新还是加载更多
     */
    private void bindData(boolean isRefresh, List historyInfos) {
        // Advances the page counter on every successful reply, even an empty one. For example,
        // after page 1 is bound pageIndex is 2, and the next load-more asks for page 2. A null
        // list counts as size 0.
        pageIndex++;
        int size = historyInfos == null ? 0 : historyInfos.size();
        if (isRefresh) {
            historyAdapter.setNewData(historyInfos);
        } else {
            // An empty later page adds nothing, but it still ends load-more below, because 0 is
            // less than the page size.
            if (size > 0) {
                historyAdapter.addData(historyInfos);
            }
        }
        // A page shorter than AppUtils.defaultCount is treated as the last one. Passing isRefresh
        // hides the "no more" footer when the first page is already short.
        if (size < AppUtils.defaultCount) {
            historyAdapter.loadMoreEnd(isRefresh);
        } else {
            historyAdapter.loadMoreComplete();
        }
    }
}
