package com.brinevan.xnt.ui.parent.view.dateutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * Month view that draws a solid circle in each scheme day's own color.
 */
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
    protected void b() {
        // The division happens first, so the remainder is dropped: a minimum of 88 gives 88/5 =
        // 17, then 17*2 = 34.
        circleRadius = Math.min(k, j) / 5 * 2;

        // Fill style makes scheme marks solid discs. Their color is set per day when drawn.
        e.setStyle(Paint.Style.FILL);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        bgPaint.setStrokeWidth(2);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            if (hasScheme) {
                // The paint color is reset for every scheme day, so no day inherits the previous
                // one's color.
                e.setColor(calendar.getSchemeColor());
                canvas.drawCircle(x + k / 2, y + j / 2, circleRadius, e);
            }
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + k / 2, y + j / 2, circleRadius, e);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
        float baselineY = l + y;

        g_3.setColor(Color.BLACK);


        int cx = x + k / 2;
        //今天是圆圈
        int cy = y + j / 2;
        if (calendar.isCurrentDay()) {
                bgPaint.setColor(Color.parseColor("#F5F5F5"));

            canvas.drawCircle(cx, cy, circleRadius, h);
        }

         if (isSelected) {
             f.setColor(Color.parseColor("#ffffff"));
             canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, f);
         } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? g_3:calendar.isCurrentMonth() ? a:b);
         }


    }



    @Override
    protected void b(int w, int h) {

    }
}
