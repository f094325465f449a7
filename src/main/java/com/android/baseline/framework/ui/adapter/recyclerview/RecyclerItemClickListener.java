/*
 * Turns single taps on RecyclerView rows into onItemClick calls. Each touch is fed to a
 * GestureDetector whose single-tap-up returns true. Only then is the row under the touch reported
 * with its adapter position, and the event intercepted.
 */
package com.android.baseline.framework.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if(child != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can be RecyclerView.NO_POSITION while the adapter has
            // pending changes, so onItemClick may receive -1.
            onItemClick(child, rv.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    protected abstract void onItemClick(View child, int position);

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }
}
