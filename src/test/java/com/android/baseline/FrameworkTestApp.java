package com.android.baseline;

import com.android.baseline.framework.ui.util.ActivityStack;

/**
 * The framework's host for tests while the app's own Application is still out of the build: it
 * creates the screen stack as the app does.
 */
public class FrameworkTestApp extends AppDroid {
    @Override
    public void onCreate() {
        super.onCreate();
        uiController = new ActivityStack();
    }
}
