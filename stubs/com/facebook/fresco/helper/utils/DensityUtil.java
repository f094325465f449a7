/*
 * Stand-in for fresco-helper (not served by the registry): only what this app calls.
 * Screen width and dp to px conversion from the context's display metrics.
 */
package com.facebook.fresco.helper.utils;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /** Width of the display in px. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dipToPixels(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
