/*
 * Starts the given intent from the given activity, with no flags added and no result requested.
 */
package com.android.baseline.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens.
 */
public class ActivityNavigator {

    public static void launch(Intent intent, Activity from) {
        from.startActivity(intent);
    }
}
