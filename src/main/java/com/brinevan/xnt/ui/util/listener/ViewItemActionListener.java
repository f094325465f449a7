/*
 * Callback receiving a view, an int position and an untyped Object value.
 */
package com.brinevan.xnt.ui.util.listener;

import android.view.View;

public interface ViewItemActionListener {

  public void onItemAction(View view, int position, Object icValue);
}
