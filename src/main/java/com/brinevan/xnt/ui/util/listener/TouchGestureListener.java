/*
 * Turns raw touches on a view into tap, long-press and release callbacks. onTouch records the view
 * and passes each event to a GestureDetector. The detector's callbacks forward single taps to
 * SingleTapListener and long presses to LongPressListener, passing the recorded view. The
 * longPressed flag is set by the detector callback and cleared in onTouch on the next up or
 * cancel, so onTouchRelease fires once after each long press.
 */
package com.brinevan.xnt.ui.util.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchGestureListener implements View.OnTouchListener {

    private LongPressListener longPressListener;

    private SingleTapListener tapListener;

    private GestureDetector gestureDetector;

    private boolean longPressed = false;

    private View targetView;

    public TouchGestureListener(Context context, LongPressListener longPressListener) {
        this(context, longPressListener, null);
    }

    public TouchGestureListener(Context context, SingleTapListener tapListener) {
        this(context, null, tapListener);
    }

    /**
     * Either listener may be null; the shorter constructors pass null for the one not given.
     */
    public TouchGestureListener(Context context, LongPressListener longPressListener, SingleTapListener tapListener) {
        this.longPressListener = longPressListener;
        this.tapListener = tapListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (TouchGestureListener.this.tapListener != null) {
                    TouchGestureListener.this.tapListener.onClick();
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
                if (TouchGestureListener.this.longPressListener != null) {
                    TouchGestureListener.this.longPressListener.onLongPress(targetView);
                }
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stored before the detector runs so the long-press callback, which fires after a delay,
        // reports this view.
        targetView = v;
        // Keeps the parent from intercepting the rest of the gesture, so later events keep
        // reaching the detector.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Precondition: the view must be clickable, otherwise every touch throws an
        // IllegalAccessError.
        if (!v.isClickable()) {
            throw new IllegalAccessError("Current View could`t answer Click Event,Please setClickable(true) or setonClickListener(...)");
        }

        if (gestureDetector != null) {
            boolean result = gestureDetector.onTouchEvent(event);

            // Report the release only when the gesture started as a long press
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && longPressed) {
                longPressed = false;
                if (longPressListener != null) {
                    longPressListener.onTouchRelease(targetView);
                }
            }
            return result;
        }
        return false;
    }

    public interface LongPressListener {
        void onLongPress(View view);

        void onTouchRelease(View view);
    }

    public interface SingleTapListener {
        void onClick();
    }
}
