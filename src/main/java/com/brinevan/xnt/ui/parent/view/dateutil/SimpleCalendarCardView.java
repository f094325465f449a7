/*
 * Draws month cells where today sits on a disc, the selected day gets a circle in the selected
 * paint, and a day whose scheme equals "1" gets a small dot in mSchemePaint. bgPaint is shared
 * between calls: onDrawSelected recolours it, yellow for today and grey otherwise, and onDrawText
 * fills today's disc with whatever colour it last received. onPreviewHook must run first, because
 * it creates bgPaint and sets the radius.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class SimpleCalendarCardView extends MonthView {

    private int circleRadius;
    private Paint bgPaint;

    public SimpleCalendarCardView(Context context) {
        super(context);
    }

    /**
     * 初始化画笔
     */
    @Override
    protected void onPreviewHook() {
        // Two fifths of the smaller of mItemWidth and mItemHeight, with integer division first: 88 gives 34.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        mSchemePaint.setStyle(Paint.Style.FILL);
        // Scheme dots are drawn with this red fill.
        mSchemePaint.setColor(Color.RED);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // Light grey is the starting colour for today's disc until onDrawSelected first recolours
        // bgPaint.
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        bgPaint.setStrokeWidth(2);
    }


    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // This only recolours bgPaint for later onDrawText calls. The circle below is drawn with
        // mSelectedPaint.
        if (calendar.isCurrentDay()) {
            bgPaint.setColor(Color.parseColor("#FFC801"));
        } else {
            bgPaint.setColor(Color.parseColor("#F5F5F5"));
        }

        canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // equals is called on getScheme(), so it must not be null here. The dot has a 5 px radius
        // and sits centered, 10 px above y + mItemHeight.
        if (calendar.getScheme().equals("1")) {
            int centerX = x + mItemWidth / 2;
            int centerY = y + mItemHeight - 10;
            canvas.drawCircle(centerX, centerY, 5, mSchemePaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
        // mTextBaseLine is measured from the top of a cell, so adding y moves it into this row.
        float baselineY = mTextBaseLine + y;

        // Today's number is always black.
        mCurDayTextPaint.setColor(Color.BLACK);

        int cx = x + mItemWidth / 2;
        //今天是圆圈
        int cy = y + mItemHeight / 2;
        // Only today gets a disc, and it is drawn before the number so the number sits on top.
        if (calendar.isCurrentDay()) {
            canvas.drawCircle(cx, cy, circleRadius, bgPaint);
        }
        // When the isSelected argument is true, days of the shown month switch to the select-text
        // paint. Today and days outside the month keep their usual paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint:calendar.isCurrentMonth() ? mSelectTextPaint:mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint:calendar.isCurrentMonth() ? mCurMonthTextPaint:mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onLoopStart(int w, int h) {

    }
}
