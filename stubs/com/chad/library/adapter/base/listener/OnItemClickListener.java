/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by the registry): only what this app
 * calls. A touch listener added to a RecyclerView that reports a tap on an item row of its
 * BaseQuickAdapter with the item's data position.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Only single taps on data rows reach onSimpleItemClick here; the library's listener also has
 * long-click and child-click callbacks, which this stub does not offer.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            return onTap(recyclerView, event);
                        }
                    });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private boolean onTap(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int adapterPosition = recyclerView.getChildAdapterPosition(child);
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        int position = adapterPosition - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) {
            return false;
        }
        onSimpleItemClick(adapter, child, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
