/*
 * Shows a class's test papers as a paged list with pull-to-refresh and load-more, and opens a
 * paper's detail screen when a row is tapped. requestPage records the page number and asks
 * ParentApi for that page. The reply reaches handleMainMessage, which replaces the list for page 1
 * and appends for later pages through appendPapers. appendPapers then advances pageIndex so the
 * next load-more asks for the following page, and it tells the adapter whether more pages may
 * follow. search swaps the class and keyword and starts again from page 1.
 */
package com.brinevan.xnt.ui.parent.menu.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.recyclerview.RecyclerItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.paper.PaperInfo;
import com.brinevan.xnt.ui.parent.menu.report.a.PaperListAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportExamListFragment extends BasicFragment {
    @InjectView(viewId = R.id.recycle_view)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout refreshLayout;
    private PaperListAdapter adapter;
    private ParentApi api;
    /**
     * The adapter is built with this initial list. Each reply then reassigns the field to the page
     * just received, so after the first reply it no longer equals the adapter's full data.
     */
    private List<PaperInfo> papers = new ArrayList<>();
    /**
     * The page the next request is for. requestPage sets it before each call, and appendPapers
     * moves it one past the page received.
     */
    private int pageIndex = 1;
    private String classId;
    /**
     * Empty until search sets it, and sent with every page request.
     */
    private String keyword = "";
    @InjectView(viewId = R.id.empty_page_img)
    private ImageView emptyImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, R.layout.fragment_report_exam_list, this);
        return view;
    }

    @Override
    protected void onContentViewReady(View mView) {
        super.onContentViewReady(mView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.api = (ParentApi) attachLogic(new ParentApi(this));
        // The fragment must be created with an arguments bundle. Its classId is used for every
        // request until search replaces it.
        classId = getArguments().getString("classId");
        showCancelableLoading();
        requestPage(1);
        setupRefresh();
        adapter = new PaperListAdapter(R.layout.fragment_report_exam_list_item, papers);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity()) {
            @Override
            protected void onItemClick(View v, int position) {
                // Touches outside the loaded papers, such as a row past the last item, are
                // ignored, so get(position) stays in range.
                if (position < 0 || position >= adapter.getData().size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PaperDetailActivity.class);
                // The detail screen receives the paper's detail id, name and test time as extras.
                intent.putExtra("testPaperDetailId", adapter.getData().get(position).getTestPaperDetailId());
                intent.putExtra("paperName", adapter.getItem(position).getTestPaperName());
                intent.putExtra("paperTime", adapter.getItem(position).getTestTime());
                startActivity(intent);
            }
        });
    }


    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getTestPaperList:
                // The spinner is stopped before the result is checked, so it ends on success and
                // on failure alike.
                refreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    papers = ((InfoResult) msg.obj).getRawListData();
                    // A null list fails the load-more without moving pageIndex, so the next
                    // load-more asks for the same page again.
                    if (papers != null) {
                        if (pageIndex == 1) {
                            appendPapers(true, papers);
                        } else {
                            appendPapers(false, papers);
                        }
                    } else {
                        adapter.loadMoreFail();
                    }
                    // A reply with no papers shows the empty image only when the adapter holds
                    // nothing at all, for example when page 1 comes back empty on a refresh. An
                    // empty later page keeps the loaded list visible.
                    if (papers == null || papers.size() == 0) {
                        if (adapter.getData().size() == 0) {
                            emptyImage.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyImage.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A rejected reply also leaves pageIndex on the requested page, so a retried
                    // load-more repeats that page.
                    adapter.loadMoreFail();
                }
                break;
        }
    }

    private void appendPapers(boolean refresh, List<PaperInfo> paperInfoList) {
        // Incremented on refresh and on append alike, so it always ends one past the page just
        // received. Trace: requestPage(2) sets 2, and a full reply appends and leaves 3, which
        // loadNextPage then requests.
        pageIndex++;
        final int size = paperInfoList == null ? 0 : paperInfoList.size();
        if (refresh) {
            // setNewData swaps in the received list as the adapter's data, which drops earlier
            // pages on a refresh or a new search.
            adapter.setNewData(paperInfoList);
        } else {
            if (size > 0) {
                adapter.addData(paperInfoList);
            }
        }
        // A page with fewer than AppUtils.defaultCount items is treated as the last one. An exactly
        // full last page leads to one more request, which comes back empty.
        if (size < AppUtils.defaultCount) {
            //第一页如果不够一页就不显示没有更多数据布局
            adapter.loadMoreEnd(refresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void setupRefresh() {
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Load-more is switched off before page 1 is requested again, so no
                        // load-more request starts while the list reloads.
                        adapter.setEnableLoadMore(false);
                        requestPage(1);
                    }
                });
    }

    private void loadNextPage() {
        requestPage(pageIndex);
    }

    /**
     * Also used by refresh and load-more. pageIndex is set before the call so that a reply for
     * page 1 is handled as a refresh.
     */
    public void requestPage(int pageNumber) {
        this.pageIndex = pageNumber;
        api.getTestPaperList(classId, pageNumber, keyword);
    }

    /**
     * Starts again from page 1 with the new class and keyword, which later pages and refreshes
     * reuse.
     */
    public void search(String classId, String keyword) {
        this.classId = classId;
        this.keyword = keyword;
        // Setting 1 makes the reply replace the list rather than append to it.
        this.pageIndex = 1;
        showCancelableLoading();
        api.getTestPaperList(classId, 1, keyword);
    }
}
