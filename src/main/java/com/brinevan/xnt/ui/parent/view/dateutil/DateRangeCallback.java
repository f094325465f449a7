/*
 * Reports a chosen range as start and end date-times, start and end dates, and a subject.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

public interface DateRangeCallback {
    void onRangeSelected(String startDateTime, String endDateTime, String startDate, String endDate, String subject);
}
