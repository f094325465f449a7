/*
 * Callback receiving a view plus integer X and Y centre coordinates.
 */
package com.brinevan.xnt.ui.util.listener;

import android.view.View;

public interface ViewPositionListener {
    public void onViewPosition(View v, int centerX, int centerY);
}
