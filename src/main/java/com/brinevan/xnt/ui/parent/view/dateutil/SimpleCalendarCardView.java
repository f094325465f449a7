package com.brinevan.xnt.ui.parent.view.dateutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * Month view with a background circle per day and a small dot on days whose scheme is "1".
 */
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
    protected void b() {
        // Two fifths of the smaller of k and j, with integer division first: 88 gives 34.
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
        int cx = x + k / 2;
        int cy = y + j / 2;
        if (calendar.isCurrentDay()) {
            // bgPaint keeps the last color set here. Today's circle in the text pass is drawn with
            // whatever color it then holds.
            bgPaint.setColor(Color.parseColor("#FFC801"));
        } else {
            bgPaint.setColor(Color.parseColor("#F5F5F5"));
        }

        canvas.drawCircle(cx, cy, circleRadius, h);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {

        // equals is called on getScheme(), so it must not be null here. The dot has a 5 px radius
        // and sits centered, 10 px above y + j.
        if (calendar.getScheme().equals("1")) {
            int centerX = x + k / 2;
            int centerY = y + j - 10;
            canvas.drawCircle(centerX, centerY, 5, e);
        }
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
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? g_3:calendar.isCurrentMonth() ? f:b);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? g_3:calendar.isCurrentMonth() ? a:b);
        }
    }

    @Override
    protected void b(int w, int h) {

    }
}
