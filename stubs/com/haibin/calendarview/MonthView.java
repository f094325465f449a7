/*
 * Stand-in for CalendarView by haibin (not served by the registry): one month as a grid of 6 rows
 * by 7 days (Sunday first), neighbouring months' days filling the first and last rows. For each day
 * it calls the subclass's hooks: onDrawSelected for the selected day, onDrawScheme for a day with a
 * scheme (the scheme paint then holds the day's scheme colour if it has one), onDrawText for all.
 * A tap on a day selects it. Only what this app calls or overrides.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    static final int ROWS = 6;

    /** Text of this month's days. */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333);
    /** Text of the neighbouring months' days. */
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC);
    /** Marks of days with a scheme. */
    protected Paint mSchemePaint = fillPaint(0xFFFE6E78);
    /** Text of the selected day. */
    protected Paint mSelectTextPaint = textPaint(0xFF333333);
    /** Text of today. */
    protected Paint mCurDayTextPaint = textPaint(Color.RED);
    /** Background of the selected day. */
    protected Paint mSelectedPaint = fillPaint(0xFFCFCFCF);
    protected int mItemHeight;
    protected int mItemWidth;
    /** Baseline of a day's text, from the top of its cell, so the text sits in the middle. */
    protected float mTextBaseLine;

    CalendarView calendarView;
    private List<Calendar> items = new ArrayList<>();
    private Calendar selected;
    private boolean hooked;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(textSize);
        }
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** Called once the cell sizes are known, before the days are drawn: set paints up here. */
    protected void onPreviewHook() {
    }

    /** Called before each day is drawn, with its cell's top left corner. */
    protected void onLoopStart(int x, int y) {
    }

    protected abstract void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    void setup(List<Calendar> days, Calendar selectedDay) {
        items = days;
        selected = selectedDay;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, ROWS * mItemHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = (w - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        hooked = true;
        onPreviewHook();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hooked) {
            hooked = true;
            onPreviewHook();
        }
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            onLoopStart(x, y);
            boolean isSelected = calendar.equals(selected);
            boolean hasScheme = calendar.hasScheme();
            if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme) {
                if (calendar.getSchemeColor() != 0) {
                    mSchemePaint.setColor(calendar.getSchemeColor());
                }
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (mItemWidth > 0) {
                    int column = (int) ((event.getX() - getPaddingLeft()) / mItemWidth);
                    int row = (int) ((event.getY() - getPaddingTop()) / mItemHeight);
                    int index = row * 7 + column;
                    if (column >= 0 && column < 7 && index >= 0 && index < items.size()) {
                        performClick();
                        if (calendarView != null) {
                            calendarView.onDayClick(items.get(index));
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
