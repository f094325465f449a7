/*
 * Cursor that counts pages 0, 1, 2 by adding one per load, and passes the page size to
 * onPageLoaded as its second argument.
 */
package com.android.baseline.framework.ui.adapter.paging;

/**
 * 页码逐页加一的游标，第二个参数为每页数量
 */
public abstract class AscendingPageCursor extends PageCursor {

    @Override
    public int nextPage(int current, int size) {
        return current + 1;
    }

    @Override
    protected int previousPage(int current, int size) {
        return size;
    }

}
