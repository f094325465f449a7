/*
 * Looks up views by id either in an Activity's window or under a given root view, depending on the
 * constructor used.
 */
package com.android.baseline.framework.ui.activity.annotation;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
    private Activity activity;
    private View view;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public ViewFinder(View view) {
        this.view = view;
    }

    public View findView(int id) {
        // The activity wins when set; otherwise the root view is searched.
        return activity != null ? activity.findViewById(id) : view.findViewById(id);
    }
}
