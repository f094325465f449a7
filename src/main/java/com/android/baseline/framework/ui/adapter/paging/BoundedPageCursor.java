/*
 * Offset cursor: from the unstarted position it jumps to the start, then advances by pageSize, so
 * with size 10 the offsets run 0, 10, 20. onPageLoaded receives current plus size minus one, such
 * as 19 for offset 10. Failures and skips move back, never below start minus pageSize.
 */
package com.android.baseline.framework.ui.adapter.paging;

/**
 * 按偏移量分页的游标，每次前进一页的数量
 */
public abstract class BoundedPageCursor extends PageCursor {

    @Override
    public int nextPage(int current, int size) {
        return current == getStartPage() - 1 ? getStartPage() : current + size;
    }

    @Override
    public void onFailed() {
        current -= pageSize;
        clampCurrent();
    }

    @Override
    public void skip(int amount) {
        current -= amount;
        clampCurrent();

    }

    // 游标不得小于起始页减去每页数量
    private void clampCurrent() {
        if (current < getStartPage() - pageSize) {
            current = getStartPage() - pageSize;
        }
    }

    @Override
    protected int previousPage(int current, int size) {
        return current + size - 1;
    }
}
