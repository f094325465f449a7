package com.brinevan.xnt.ui.parent.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A milder ZoomOutPageTransformer: pages off centre shrink a little and stay opaque.
 */
public class ZoomOutMildPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and -1 / 1 for its neighbours.
        float offset = Math.min(1, Math.abs(position));
        float scale = 1 - (1 - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
