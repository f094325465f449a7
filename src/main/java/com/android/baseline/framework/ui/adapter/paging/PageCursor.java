/*
 * Tracks which page to request next for paged loading. load marks the cursor busy, moves current
 * forward with the subclass's nextPage (or to the start on refresh) and hands current and
 * previousPage to onPageLoaded. finish then clears the busy flag and either records current as
 * saved or rolls back to it. A second load before finish throws.
 */
package com.android.baseline.framework.ui.adapter.paging;

/**
 * 分页游标
 */
public abstract class PageCursor {

    protected int current;
    /**
     * Position of the last successful load; finish(false) restores current to it.
     */
    int saved;
    public static final int START_PAGE = 0;
    public static final int DEFAULT_PAGE_SIZE = 10;
    protected int pageSize;
    boolean loading;
    /**
     * Guards only the check and set of loading, so two overlapping load calls cannot both proceed;
     * current itself is changed outside it.
     */
    Object lock = new Object();

    public PageCursor() {
        reset();
    }

    private void reset() {
        current = getStartPage() - 1;
        saved = current;
        pageSize = getDefaultPageSize();
        loading = false;
    }

    public PageCursor setStartPage(int startPage) {
        current = startPage - 1;
        return this;
    }

    public PageCursor setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * @return 游标是否位于起始页（或尚未开始加载）
     */
    public boolean hasNext() {
        // True before the first load, when current is start minus one, and on the start page
        // itself; PagingHelper uses this to replace rather than append.
        return current <= getStartPage();
    }

    public void load(boolean refresh) {
        synchronized (lock) {
            if(loading) {
                throw new RuntimeException();
            }
            loading = true;
        }
        if (refresh) {
            current = getStartPage();
        } else {
            current = nextPage(current, pageSize);
        }
        onPageLoaded(current, previousPage(current, pageSize));
    }

    /**
     * 数据加载成功或失败结束后通知游标
     */
    public void finish(boolean success) {
        synchronized (lock) {
            loading = false;
        }
        if (success) {
            // 数据加载成功，记录当前游标位置
            saved = current;
        } else {
            // 数据加载失败，游标恢复上次记录的位置
            current = saved;
        }
    }

    protected int getStartPage() {
        return START_PAGE;
    }

    public abstract void onPageLoaded(int current, int previous);

    protected int getDefaultPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * 待加载的下一页页码
     * @param current 当前页码
     * @param size 每页数量
     * @return 下一页页码
     */
    public abstract int nextPage(int current, int size);

    /**
     * 与当前页码一同传给 onPageLoaded 的第二个参数
     * @param current 当前页码
     * @param size 每页数量
     * @return 传给 onPageLoaded 的第二个参数
     */
    protected abstract int previousPage(int current, int size);

    public void skip(int amount) {

    }

    public void onFailed() {

    }
}
