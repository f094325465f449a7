package com.android.baseline.util;

import android.content.Context;

import java.io.File;

/**
 * Sizes and cache places.
 */
public class DimensionUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The folder name under the app's cache directory, created when missing.
     */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}
