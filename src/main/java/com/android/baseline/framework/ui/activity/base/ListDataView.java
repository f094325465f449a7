/*
 * Contract for a screen showing a paged list: loading and refresh indicators, messages, and each
 * batch of items with its PagingHelper.
 */
package com.android.baseline.framework.ui.activity.base;

import com.android.baseline.framework.ui.adapter.paging.PagingHelper;

import java.util.List;

public interface ListDataView {
    void showLoading();

    void hideLoading();

    void showMessage(CharSequence message);

    void setRefreshing(boolean refreshing);

    <T> void showItems(PagingHelper pagingHelper, List<T> items);
}
