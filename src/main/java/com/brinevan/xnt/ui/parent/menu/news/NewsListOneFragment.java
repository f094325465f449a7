/*
 * Shows one news column as a paged list with pull-to-refresh. Page 1 is requested on start, and
 * each reply arrives as a newslist message. appendNews replaces the list on page 1 and appends
 * otherwise, then advances pageIndex and tells the adapter whether more may follow. Pulling down
 * resets pageIndex to 1, and reaching the list end requests the current pageIndex, so the counter
 * always names the next page to fetch.
 */
package com.brinevan.xnt.ui.parent.menu.news;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.brinevan.xnt.ui.parent.menu.news.adapter.NewsPicAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListOneFragment extends BasicFragment {

    // adapter
    private NewsPicAdapter listAdapter;
    private String columnId;
    private CommentApi newsLogic;
    // 页码
    private int pageIndex = 1;
    private List<NewsInfo> newsList = new ArrayList<NewsInfo>();
    @InjectView(viewId = R.id.rv_list)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @InjectView(viewId = R.id.empty_page_img)
    private ImageView emptyImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_new_list_one, this);
    }

    @Override
    protected void onContentViewReady(View contentView) {
        super.onContentViewReady(contentView);
        // The column id comes from the arguments NewsListActivity sets when it builds this page.
        columnId = getArguments().getString("columnId");
        newsLogic = (CommentApi) attachLogic(new CommentApi(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 初始化list的adapter
        setupList();
        // 初始化刷新控件
        setupRefresh();
        showCancelableLoading();
        newsLogic.getNewsList(columnId, pageIndex, AppUtils.defaultCount);
    }

    /**
     * 初始化刷新控件
     */
    @SuppressWarnings("deprecation")
    private void setupRefresh() {

        // 设置刷新监听器
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh is dropped while a load-more request is in flight, so two replies
                // cannot race to fill the list.
                if (listAdapter.isLoading()) {
                    swipeLayout.setRefreshing(false);
                    return;
                }
                // 重置页码
                pageIndex = 1;
                // Load-more is switched off so the end of the list cannot request a later page
                // while page 1 is being refetched.
                listAdapter.setEnableLoadMore(false);
                newsLogic.getNewsList(columnId, pageIndex, AppUtils.defaultCount);
            }
        });
    }

    private void setupList() {
        listAdapter = new NewsPicAdapter(getActivity(), newsList);
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        listAdapter.openLoadAnimation(1);
        recyclerView.setAdapter(listAdapter);
        // 设置item的点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap opens NewsDetailActivity with the tapped item's id under the "newsId" key.
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("newsId", ((NewsInfo) adapter.getItem(position)).getNewsId());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载下一页的数据
     */
    private void loadNextPage() {
        // There is no increment here, because appendNews already advanced pageIndex after the
        // previous reply. This request therefore asks for the next page not yet shown.
        newsLogic.getNewsList(columnId, pageIndex, AppUtils.defaultCount);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.newslist: {
                // Any reply, successful or not, ends the pull-to-refresh spinner.
                swipeLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    newsList = ((InfoResult<NewsInfo>) msg.obj).getRawListData();
                    if (newsList != null) {
                        // pageIndex is 1 only for the first load or a refresh, so that reply
                        // replaces the list, while later pages are appended.
                        if (pageIndex == 1) {
                            appendNews(true, newsList);
                        } else {
                            appendNews(false, newsList);
                        }
                    }
                    // The empty image replaces the list only when this reply is empty and the
                    // adapter holds nothing either. An empty later page leaves the loaded items
                    // visible.
                    if ((newsList == null || newsList.size() == 0) && listAdapter.getData().size() == 0) {
                        emptyImg.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                    } else {
                        emptyImg.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure, load-more is turned back on and marked failed so the user can
                    // retry. pageIndex was not advanced, so the retry asks for the same page.
                    listAdapter.setEnableLoadMore(true);
                    listAdapter.loadMoreFail();
                }
                break;
            }
        }
    }

    private void appendNews(boolean isClear, List<NewsInfo> list) {
        // pageIndex is advanced on every successful reply, even an empty one. After page 1 arrives
        // it is 2, the next page to request.
        pageIndex++;
        int size = list == null ? 0 : list.size();
        // 判断是否刷新,如果刷新则直接给数据列表重新赋值
        if (isClear) {
            listAdapter.setNewData(list);
        } else {
            // 加载下一页数据
            if (size > 0) {
                listAdapter.addData(list);
            }
        }
        // A page shorter than the requested count means there are no more rows, so loading more
        // ends. A full page leaves loading open for another request.
        if (size < AppUtils.defaultCount) {
            // 已经没有更多数据,结束加载更多
            listAdapter.loadMoreEnd(isClear);
        } else {
            listAdapter.loadMoreComplete();
        }
    }

}
