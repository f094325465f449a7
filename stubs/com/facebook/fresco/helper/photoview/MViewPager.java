/*
 * Stand-in for fresco-helper (not served by the registry): only what this app calls.
 * The ViewPager that pages PhotoDraweeViews: a pinch on a zoomable page can leave ViewPager's
 * drag tracking with a pointer index that is gone, which ViewPager reports by throwing
 * IllegalArgumentException; such an event is dropped instead.
 */
package com.facebook.fresco.helper.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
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
}
