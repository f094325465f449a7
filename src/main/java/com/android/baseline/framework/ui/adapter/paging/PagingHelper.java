/*
 * Ties a PageCursor to an adapter exposed as ItemSource. load starts a page through the cursor.
 * When results arrive, addItems replaces the list if the cursor is on the start page and appends
 * otherwise, then finishes the cursor and asks the adapter to redraw.
 */
package com.android.baseline.framework.ui.adapter.paging;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.android.baseline.framework.ui.adapter.ItemSource;

import java.util.List;

/**
 * 分页加载助手
 */
public class PagingHelper<T> {

    PageCursor cursor;
    ItemSource<T> adapter;

    public PagingHelper(ItemSource<T> adapter, PageCursor cursor) {
        this.adapter = adapter;
        setCursor(cursor);
    }

    private void setCursor(PageCursor cursor) {
        this.cursor = cursor;
        // Overrides any start page and page size set on the cursor earlier, fixing them to
        // START_PAGE and DEFAULT_PAGE_SIZE.
        this.cursor.setStartPage(PageCursor.START_PAGE).setPageSize(PageCursor.DEFAULT_PAGE_SIZE);
    }

    /**
     * @return 游标是否位于起始页，是则新数据替换原有数据
     */
    public boolean hasMore() {
        return cursor.hasNext();
    }

    /**
     * @param refresh 当前次数数据加载为刷新还是加载更多
     */
    public void load(boolean refresh) {
        cursor.load(refresh);
    }

    /**
     * 通知游标数据加载状态
     *
     * @param success 数据加载成功或失败
     */
    public void finish(boolean success) {
        cursor.finish(success);
        notifyAdapter();
    }

    /**
     * 添加数据，自动通知cursor结束
     */
    public final void addItems(List<T> items) {
        List<T> currentItems = adapter.getItems();
        if (hasMore()) {
            adapter.setItems(items);
        } else if (items != null) {
            // Appends into the adapter's own list, which must then be non-null and mutable.
            currentItems.addAll(items);
        }
        // An empty or null page counts as a failure, so the cursor rolls back and the same page is
        // asked for next time.
        finish(items != null && items.size() > 0);
    }

    public void onError() {
        cursor.onFailed();
    }

    /**
     * 主动跳过一些页
     *
     * @param pageCount 需要跳过的页数
     */
    public void skip(int pageCount) {
        cursor.skip(pageCount);
    }

    public List<T> getItems() {
        return adapter.getItems();
    }

    public T getItem(int i) {
        return adapter.getItem(i);
    }

    public void notifyAdapter() {
        // Only these three adapter types are refreshed; any other ItemSource is left to the
        // caller.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        } else if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        } else if (adapter instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
        }
    }

    public boolean isLoading() {
        return cursor.loading;
    }
}
