/*
 * Callback receiving a view and the int index of the chosen item.
 */
package com.brinevan.xnt.ui.util.listener;

import android.view.View;

public interface ItemChosenListener {
    public void onItemChosen(View v, int i);
}
