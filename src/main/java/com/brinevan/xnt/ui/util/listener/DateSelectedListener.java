package com.brinevan.xnt.ui.util.listener;

/**
 * Receives the chosen date as three separate integers.
 */
public interface DateSelectedListener {
    /**
     * Called when a date has been selected.
     */
    public void onDateSelected(int year, int month, int day);
}
