/*
 * Draws month cells using workDates, a list that onDrawScheme fills with every day it is called
 * for. onDrawScheme also puts a small dot on a day whose scheme is "1". onDrawSelected draws a
 * selected-paint circle for a recorded day, or for today once any day has been recorded.
 * onDrawText puts today's number on a bgPaint disc and picks the number's paint from the
 * isSelected argument alone. workDates and bgPaint carry over between draw calls, so whether a
 * cell gets a circle depends on the cells drawn before it.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.ArrayList;
import java.util.List;

public class WorkCalendarCardView extends MonthView {

    private int circleRadius;
    /**
     * Holds the days seen by onDrawScheme, with no duplicates because each is removed before it is
     * added again, using Calendar.equals. Nothing here clears it.
     */
    private List<Calendar> workDates = new ArrayList<>();
    private Paint bgPaint;

    public WorkCalendarCardView(Context context) {
        super(context);
    }

    /**
     * 初始化画笔
     */
    @Override
    protected void onPreviewHook() {
        // The radius is two fifths of the smaller cell side, dividing first: a 100 px side gives
        // 100 / 5 * 2 = 40.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(Color.RED);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        bgPaint.setStrokeWidth(2);
    }


    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // With an empty workDates the loop body never runs, so the selected day gets no circle.
        for (Calendar tempCa : workDates) {
            if (tempCa.equals(calendar)) {
                int cx = x + mItemWidth / 2;
                int cy = y + mItemHeight / 2;
                if (calendar.isCurrentDay()) {
                    // Recolours bgPaint for today's next onDrawText. The circle itself uses
                    // mSelectedPaint.
                    bgPaint.setColor(Color.parseColor("#FFC801"));
                } else {
                    bgPaint.setColor(Color.parseColor("#F5F5F5"));
                }

                canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
                break;
            } else if (calendar.isCurrentDay()) {
                int cx = x + mItemWidth / 2;
                int cy = y + mItemHeight / 2;

                bgPaint.setColor(Color.parseColor("#FFC801"));

                canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
                break;
            }
        }
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // equals is called on getScheme(), so the scheme must be non-null here. The dot has a 5 px
        // radius and is centred 10 px above the cell bottom.
        if (calendar.getScheme().equals("1")) {
            int centerX = x + mItemWidth / 2;
            int centerY = y + mItemHeight - 10;
            canvas.drawCircle(centerX, centerY, 5, mSchemePaint);
        }

        // Removing first keeps one entry per equal Calendar and moves it to the end of the list.
        workDates.remove(calendar);
        workDates.add(calendar);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
        // Adding y moves the baseline from cell-relative to this row.
        float baselineY = mTextBaseLine + y;

        mCurDayTextPaint.setColor(Color.BLACK);

        int cx = x + mItemWidth / 2;
        //今天是圆圈
        int cy = y + mItemHeight / 2;
        // Only today gets a disc, filled with whatever colour bgPaint last got from onDrawSelected
        // or onPreviewHook.
        if (calendar.isCurrentDay()) {
            canvas.drawCircle(cx, cy, circleRadius, bgPaint);
        }

        if (isSelected) {
            // Only selection changes the text paint. Today and days outside the month both use mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onLoopStart(int w, int h) {

    }
}
