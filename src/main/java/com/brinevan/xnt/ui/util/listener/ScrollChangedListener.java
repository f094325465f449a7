/*
 * Callback taking a top flag, a vertical scroll position and a delta.
 */
package com.brinevan.xnt.ui.util.listener;

public interface ScrollChangedListener {

    public void onScrollChanged(boolean top, int scrollY, int deltaY);
}
