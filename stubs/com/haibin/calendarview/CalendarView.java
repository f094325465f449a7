/*
 * Stand-in for CalendarView by haibin (not served by the registry): a week bar over one month's
 * grid. The grid is drawn by the MonthView subclass the layout names in its month_view attribute
 * (full class name; a plain default otherwise). Today starts selected; the previous/next month
 * calls page through months. Only what this app calls.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {

    /** Day selection and month paging. */
    public interface OnDateSelectedListener {

        /** A day was selected: by a tap (isClick), or on its own when the month changed. */
        void onDateSelected(Calendar calendar, boolean isClick);

        /** Another month is shown; calendar is the day now selected in it. */
        void onDateChange(Calendar calendar);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final MonthView monthView;
    private final List<Calendar> schemes = new ArrayList<>();
    private OnDateSelectedListener listener;
    private int year;
    private int month;
    private Calendar selected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView text = new TextView(context);
            text.setText(day);
            text.setGravity(Gravity.CENTER);
            weekBar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthView = createMonthView(context, attrs);
        monthView.calendarView = this;
        addView(monthView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        month = today.get(java.util.Calendar.MONTH) + 1;
        selected = day(year, month, today.get(java.util.Calendar.DAY_OF_MONTH));
        refresh();
    }

    private static MonthView createMonthView(Context context, AttributeSet attrs) {
        String className = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                className = attrs.getAttributeValue(i);
            }
        }
        if (className != null) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalArgumentException("month_view " + className + " is not a MonthView with a (Context) constructor", e);
            }
        }
        return new DefaultMonthView(context);
    }

    /** Reports the selected day at once (not as a click), then every later selection and month change. */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
        if (listener != null && selected != null) {
            listener.onDateSelected(day(selected.getYear(), selected.getMonth(), selected.getDay()), false);
        }
    }

    /** The days to mark: each one's scheme text and colour go to the same date in the grid. */
    public void setSchemeDate(List<Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.addAll(schemeDates);
        }
        refresh();
    }

    /** Marks one more day, replacing an earlier mark of the same date. */
    public void addSchemeDate(Calendar calendar) {
        schemes.remove(calendar);
        schemes.add(calendar);
        refresh();
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, null, false);
    }

    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, null, false);
    }

    /** Shows the day's month, if another, and selects the day (not as a click). */
    public void scrollToCalendar(int year, int month, int day) {
        if (year != this.year || month != this.month) {
            showMonth(year, month, day(year, month, day), false);
            return;
        }
        selected = day(year, month, day);
        refresh();
        if (listener != null) {
            listener.onDateSelected(day(year, month, day), false);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    /** Shows the month and selects the given day in it, else today if it is in it, else the 1st. */
    private void showMonth(int newYear, int newMonth, Calendar day, boolean isClick) {
        year = newYear;
        month = newMonth;
        java.util.Calendar today = java.util.Calendar.getInstance();
        if (day != null) {
            selected = day(day.getYear(), day.getMonth(), day.getDay());
        } else if (today.get(java.util.Calendar.YEAR) == year && today.get(java.util.Calendar.MONTH) + 1 == month) {
            selected = day(year, month, today.get(java.util.Calendar.DAY_OF_MONTH));
        } else {
            selected = day(year, month, 1);
        }
        refresh();
        if (listener != null) {
            listener.onDateSelected(day(selected.getYear(), selected.getMonth(), selected.getDay()), isClick);
            listener.onDateChange(day(selected.getYear(), selected.getMonth(), selected.getDay()));
        }
    }

    void onDayClick(Calendar day) {
        if (day.getYear() != year || day.getMonth() != month) {
            showMonth(day.getYear(), day.getMonth(), day, true);
            return;
        }
        selected = day(day.getYear(), day.getMonth(), day.getDay());
        refresh();
        if (listener != null) {
            listener.onDateSelected(day(selected.getYear(), selected.getMonth(), selected.getDay()), true);
        }
    }

    private void refresh() {
        java.util.Calendar cursor = java.util.Calendar.getInstance();
        cursor.clear();
        cursor.set(year, month - 1, 1);
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -(cursor.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < MonthView.ROWS * 7; i++) {
            days.add(day(cursor.get(java.util.Calendar.YEAR), cursor.get(java.util.Calendar.MONTH) + 1,
                    cursor.get(java.util.Calendar.DAY_OF_MONTH)));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.setup(days, selected);
    }

    /** A day of the calendar with its week day, today and month flags and its scheme filled in. */
    private Calendar day(int y, int m, int d) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(y, m - 1, d);
        java.util.Calendar today = java.util.Calendar.getInstance();
        Calendar calendar = new Calendar();
        calendar.setYear(y);
        calendar.setMonth(m);
        calendar.setDay(d);
        calendar.setWeek(date.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        calendar.setCurrentDay(today.get(java.util.Calendar.YEAR) == y && today.get(java.util.Calendar.MONTH) + 1 == m
                && today.get(java.util.Calendar.DAY_OF_MONTH) == d);
        calendar.setCurrentMonth(y == year && m == month);
        for (Calendar scheme : schemes) {
            if (scheme.equals(calendar)) {
                calendar.setScheme(scheme.getScheme() == null ? "" : scheme.getScheme());
                calendar.setSchemeColor(scheme.getSchemeColor());
            }
        }
        return calendar;
    }
}
