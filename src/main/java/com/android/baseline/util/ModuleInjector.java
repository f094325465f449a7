package com.android.baseline.util;

import android.app.Activity;

/**
 * Runs after view injection, for modules a screen declares. Nothing in the code declares one (no
 * annotation or type names a module), so there is nothing to inject and the body stays empty.
 */
public class ModuleInjector {

    public static void inject(Activity activity) {
    }
}
