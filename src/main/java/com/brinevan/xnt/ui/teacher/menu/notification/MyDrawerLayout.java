/*
 * A drawer layout that leaves touches over the RecyclerView with id t_recyclerview to that list,
 * and elsewhere intercepts only clearly horizontal drags. onInterceptTouchEvent looks the list up
 * on every event, keeps the down position in lastX and lastY, and compares each move against it.
 * An IllegalArgumentException from the DrawerLayout touch handling is turned into false.
 */
package com.brinevan.xnt.ui.teacher.menu.notification;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brinevan.xnt.R;

public class MyDrawerLayout extends DrawerLayout {
    private float lastX;
    private float lastY;
    /**
     * The platform minimum drag distance, scaled for the screen density.
     */
    private int touchSlop;
    private RecyclerView recyclerView;

    public MyDrawerLayout(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Looked up on each event; when no such child exists it is null, and no touch counts as
        // inside it.
        recyclerView = (RecyclerView) findViewById(R.id.t_recyclerview);
        //如果触点落在Recyclerview范围内，则不拦截
        if (isTouchInRecycler(event))
            return false;


        try {
            float tx = event.getX();
            float ty = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) Math.abs(tx - lastX);
                    int dy = (int) Math.abs(ty - lastY);
                    // Once the drag from the down point exceeds touchSlop, the layout intercepts
                    // only when horizontal motion is more than four times the vertical. So dx 40
                    // with dy 5 intercepts, but dx 30 with dy 10 does not.
                    if (dx * dx + dy * dy > touchSlop * touchSlop)
                        return dx > 4 * dy;

                    break;

                case MotionEvent.ACTION_DOWN:
                    // Only the down event sets the reference point, so every move is measured from
                    // where the finger went down.
                    lastX = tx;
                    lastY = ty;
                    break;

            }
        } catch (IllegalArgumentException e) {

        }

        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean isTouchInRecycler(MotionEvent event) {
        if (recyclerView == null) return false;

        int recyclerViewHeight = recyclerView.getHeight();

        int[] recyclerViewPosition = new int[2];
        float touchPosition = event.getRawY();
        recyclerView.getLocationOnScreen(recyclerViewPosition);
        // Only the vertical screen range is checked, so a touch beside the list at the same height
        // also counts as inside.
        if (touchPosition >= recyclerViewPosition[1] && touchPosition <= (recyclerViewPosition[1] + recyclerViewHeight)) {

            return true;
        } else return false;
    }
}
