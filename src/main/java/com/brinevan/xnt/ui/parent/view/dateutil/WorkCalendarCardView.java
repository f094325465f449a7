package com.brinevan.xnt.ui.parent.view.dateutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.ArrayList;
import java.util.List;

/**
 * Month view that draws background circles only for days already seen by the scheme pass, plus
 * today.
 */
public class WorkCalendarCardView extends MonthView {

    private int circleRadius;
    /**
     * Every day passed to the scheme draw is stored here. Remove-then-add keeps one entry per
     * equal Calendar.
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
    protected void b() {
        circleRadius = Math.min(k, j) / 5 * 2;

        e.setStyle(Paint.Style.FILL);
        e.setColor(Color.RED);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        bgPaint.setStrokeWidth(2);
    }


    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // The loop stops at the first iteration that draws. With an empty list nothing is drawn,
        // not even for today.
        for (Calendar tempCa : workDates) {
            if (tempCa.equals(calendar)) {
                int cx = x + k / 2;
                int cy = y + j / 2;
                if (calendar.isCurrentDay()) {
                    bgPaint.setColor(Color.parseColor("#FFC801"));
                } else {
                    bgPaint.setColor(Color.parseColor("#F5F5F5"));
                }

                canvas.drawCircle(cx, cy, circleRadius, h);
                break;
            } else if (calendar.isCurrentDay()) {
                int cx = x + k / 2;
                int cy = y + j / 2;

                bgPaint.setColor(Color.parseColor("#FFC801"));

                canvas.drawCircle(cx, cy, circleRadius, h);
                break;
            }
        }
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {

        if (calendar.getScheme().equals("1")) {
            int centerX = x + k / 2;
            int centerY = y + j - 10;
            canvas.drawCircle(centerX, centerY, 5, e);
        }

        // Removing before adding keeps duplicates out and moves the day to the end of the list.
        workDates.remove(calendar);
        workDates.add(calendar);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
        float baselineY = l + y;

        g_3.setColor(Color.BLACK);

        int cx = x + k / 2;
        //今天是圆圈
        int cy = y + j / 2;
        if (calendar.isCurrentDay()) {
            canvas.drawCircle(cx, cy, circleRadius, bgPaint);
        }

        if (isSelected) {
            // Only selection changes the text paint. Today and days outside the month both use b.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, f);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    b);
        }
    }

    @Override
    protected void b(int w, int h) {

    }
}
