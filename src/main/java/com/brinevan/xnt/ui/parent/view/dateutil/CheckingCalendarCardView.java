/*
 * Draws month cells for the calendar library. A day that has a scheme gets a filled circle in its
 * scheme color and white text. Today gets a light grey disc, or one in the selected paint when it
 * is selected. onPreviewHook sizes the circle and prepares bgPaint, then onDrawSelected,
 * onDrawScheme and onDrawText draw each cell with every circle centred in the cell at x, y.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CheckingCalendarCardView extends MonthView {

    private int circleRadius;
    private Paint bgPaint;

    public CheckingCalendarCardView(Context context) {
        super(context);
    }

    /**
     * 初始化画笔
     */
    @Override
    protected void onPreviewHook() {
        // The radius is two fifths of the smaller cell side, with integer division first: a 90 px
        // side gives 90 / 5 * 2 = 36.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        // The paint uses fill style. onDrawSelected sets its colour per day from the day's scheme.
        mSchemePaint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        bgPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            // A selected day with no scheme gets no circle here.
            if (hasScheme) {
                mSchemePaint.setColor(calendar.getSchemeColor());
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSchemePaint);
            }
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = mTextBaseLine + y;

        // Today's number is always drawn in black, whatever colour the paint had before.
        mCurDayTextPaint.setColor(Color.BLACK);


        int cx = x + mItemWidth / 2;
        //今天是圆圈
        int cy = y + mItemHeight / 2;
        if (calendar.isCurrentDay()) {
                bgPaint.setColor(Color.parseColor("#F5F5F5"));

            // When today is selected, its disc uses the selected paint. Otherwise it uses bgPaint,
            // reset to light grey.
            canvas.drawCircle(cx, cy, circleRadius, isSelected ? mSelectedPaint : bgPaint);
        }

         if (hasScheme) {
             // A scheme day's number is drawn in white over its coloured circle.
             mSelectTextPaint.setColor(Color.parseColor("#ffffff"));
             canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
         } else {
            // The paint is chosen in order: today first, then days of the shown month, then days
            // outside it.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint:calendar.isCurrentMonth() ? mCurMonthTextPaint:mOtherMonthTextPaint);
         }


    }



    @Override
    protected void onLoopStart(int w, int h) {

    }
}
