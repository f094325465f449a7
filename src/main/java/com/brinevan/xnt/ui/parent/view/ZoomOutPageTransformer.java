package com.brinevan.xnt.ui.parent.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they move away from the centre: the centred page is full size and
 * opaque, a page one place off is at MIN_SCALE and MIN_ALPHA.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and -1 / 1 for its neighbours.
        float offset = Math.min(1, Math.abs(position));
        float scale = 1 - (1 - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
    }
}
