/*
 * Receives a chosen date as text. BottomDateFragment sends an empty string from its all button.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

public interface DateChooseListener {

    void onDateChosen(String date);

}
