package com.android.baseline.util;

import android.app.Activity;

/**
 * Runs after view injection, for modules a screen declares; the app's screens declare none.
 */
public class ModuleInjector {

    public static void inject(Activity activity) {
    }
}
