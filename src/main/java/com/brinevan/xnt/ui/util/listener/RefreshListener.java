/*
 * Callback with no arguments and no result, invoked as onRefresh.
 */
package com.brinevan.xnt.ui.util.listener;

public interface RefreshListener {
    public void onRefresh();
}
