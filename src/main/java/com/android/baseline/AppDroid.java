package com.android.baseline;

import android.app.Application;

import com.android.baseline.framework.ui.util.ActivityStack;

/**
 * Base of the app's Application. BasicActivity and BasicFragment register themselves with
 * uiController from onCreate to onDestroy; the app creates the stack in its onCreate.
 */
public class AppDroid extends Application {

    private static AppDroid instance;

    public ActivityStack uiController;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppDroid getInstance() {
        return instance;
    }
}
