/*
 * Callback receiving a View; BottomDynamicFragment passes the tapped reply or delete TextView.
 */
package com.brinevan.xnt.ui.util.listener;

import android.view.View;

public interface ViewClickListener {

    public void onViewClick(View view);
}
