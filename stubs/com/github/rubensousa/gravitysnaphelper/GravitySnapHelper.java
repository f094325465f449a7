/*
 * Stand-in for GravitySnapHelper 1.x (the registry serves only the AndroidX 2.x): a snap helper on
 * the support library's LinearSnapHelper that snaps items to the start (Gravity.START / TOP) or
 * end (Gravity.END / BOTTOM) edge of the RecyclerView instead of its centre, and tells a
 * SnapListener which position it snapped to. Only what this app calls.
 */
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {

    public interface SnapListener {
        void onSnap(int position);
    }

    private final boolean snapToStart;
    private final boolean snapLastItem;
    private final SnapListener listener;
    private int lastSnappedPosition = RecyclerView.NO_POSITION;
    private boolean snapping;

    public GravitySnapHelper(int gravity, boolean enableSnapLastItem, SnapListener snapListener) {
        // Any gravity other than start, left or top snaps to the end here, and right-to-left
        // layouts are not mirrored. The library rejects gravities other than START, END, TOP and
        // BOTTOM with an IllegalArgumentException, and it swaps start and end for a right-to-left
        // horizontal list.
        snapToStart = gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
        snapLastItem = enableSnapLastItem;
        listener = snapListener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null && listener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        snapping = true;
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE && snapping) {
                        snapping = false;
                        View snapView = rv.getLayoutManager() == null ? null : findSnapView(rv.getLayoutManager());
                        int position = snapView == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(snapView);
                        if (position != RecyclerView.NO_POSITION && position != lastSnappedPosition) {
                            lastSnappedPosition = position;
                            listener.onSnap(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, OrientationHelper.createHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, OrientationHelper.createVerticalHelper(layoutManager));
        }
        return out;
    }

    private int distance(View targetView, OrientationHelper helper) {
        if (snapToStart) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    /**
     * The item nearest the snapping edge: the first one at least half shown (start) or the last
     * (end). Nothing to snap once the list's last (first) item is fully shown, unless
     * enableSnapLastItem was given.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = manager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(manager) : OrientationHelper.createVerticalHelper(manager);
        int edgeItem = snapToStart ? manager.findFirstVisibleItemPosition() : manager.findLastVisibleItemPosition();
        if (edgeItem == RecyclerView.NO_POSITION) {
            return null;
        }
        int farItem = snapToStart ? manager.findLastCompletelyVisibleItemPosition() : manager.findFirstCompletelyVisibleItemPosition();
        int farEnd = snapToStart ? manager.getItemCount() - 1 : 0;
        if (!snapLastItem && farItem == farEnd) {
            return null;
        }
        View child = manager.findViewByPosition(edgeItem);
        if (child == null) {
            return null;
        }
        int size = helper.getDecoratedMeasurement(child);
        int shown = snapToStart ? helper.getDecoratedEnd(child) - helper.getStartAfterPadding()
                : helper.getEndAfterPadding() - helper.getDecoratedStart(child);
        if (shown * 2 >= size) {
            return child;
        }
        int next = snapToStart ? edgeItem + 1 : edgeItem - 1;
        return next >= 0 && next < manager.getItemCount() ? manager.findViewByPosition(next) : child;
    }
}
