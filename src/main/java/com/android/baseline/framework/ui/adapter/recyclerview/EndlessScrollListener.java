/*
 * Scroll listener that calls onEndReached whenever a scroll callback finds the list unable to
 * scroll further down. It fires on every such callback while at the bottom, so implementations
 * need their own guard against repeated loads.
 */
package com.android.baseline.framework.ui.adapter.recyclerview;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
            onEndReached();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public abstract void onEndReached();
}
