/*
 * Draws a row of four square boxes and shows one filled dot for each character typed, in place of
 * the text itself. onDraw never calls super, so the typed characters and the cursor are never
 * painted. onTextChanged records the new length, passes the text to the registered OnInputListener
 * and requests a redraw. onSizeChanged works out the gap between boxes from mWidth, so setmWidth
 * has to be called before the view is laid out. The caret is always moved back to the end of the
 * text, so typing and deleting only happen at the end.
 */
package com.brinevan.xnt.ui.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.brinevan.xnt.ui.util.AppUtils;

public class SecurityEditText extends AppCompatEditText {

    private Context context;

    /**
     * Radius of each dot in raw pixels. It is not converted from dp.
     */
    private int dotRadius = 10;
    /**
     * Vertical centre used for the dots, set to half the view height in onSizeChanged.
     */
    private float cy;
    /**
     * Number of characters currently entered. It is also the number of dots drawn, from 0 up to
     * maxLength.
     */
    private int textLength = 0;

    private float cx_half;

    /**
     * Sets three things: the input length limit, the number of boxes drawn, and the divisor
     * (maxLength - 1) used for the gap, so it must stay at least 2.
     */
    private int maxLength = 4;
    private int dotColor = Color.BLACK;
    private int borderColor = Color.BLACK;

    private Paint dotPaint;
    private Paint borderPaint;
    private Paint TransPaint;

    private RectF rectFout = new RectF();
    private RectF rectFin = new RectF();

    // 控件宽度
    private int viewWidth;
    // 每个方格的边长
    private int mWidth;

    /**
     * Horizontal gap in pixels between neighbouring boxes. It only changes in onSizeChanged.
     */
    private int interval;

    private int selectionEnd = 0;

    /**
     * Called on every text change that leaves at least one character. It must be set before any
     * input, because onTextChanged calls it without a null check.
     */
    private OnInputListener lisener;

    /**
     * This is the only constructor, so the view can only be created through layout inflation or
     * with an AttributeSet.
     */
    public SecurityEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;

        // This call comes after context is assigned because the border width is converted from dp
        // using that context.
        initPaint();
        // 设置背景
        setBackgroundColor(Color.TRANSPARENT);
        // 光标不可见
        setCursorVisible(false);

        // 设置长度
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

    }

    private void initPaint() {

        // 实心圆
        dotPaint = genPaint(5, Style.FILL, dotColor);

        // 边框
        borderPaint = genPaint(AppUtils.dpToPx(context, 0.5f), Style.STROKE, borderColor);

        // 填充
        TransPaint = genPaint(1, Style.FILL, Color.WHITE);

    }

    private Paint genPaint(int strokeWidth, Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;

        cx_half = w / maxLength / 2;
        cy = h / 2;

        // The space left after the boxes is split evenly between the maxLength - 1 gaps. For
        // example, w=400 and mWidth=80 give (400 - 320) / 3 = 26. Because the division is on ints,
        // leftover pixels are added to the last box, which stretches to viewWidth.
        interval = (viewWidth - mWidth * maxLength) / (maxLength - 1);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 画边框
        drawRect(canvas);

        // 画点
        drawText(canvas);

    }

    /**
     * Each box is first stroked as an outline, then filled white inside, inset by one pixel, so
     * only the border line stays visible. Box i begins at (mWidth + interval) * i. With mWidth=80
     * and interval=26, box 1 covers x from 106 to 186. The first box ends at mWidth, and the last
     * box ends at viewWidth.
     */
    private void drawRect(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            if (i == 0) {
                rectFout.set((mWidth + interval) * i, 0,
                        mWidth, mWidth);
                rectFin.set(1, 1, mWidth - 1, mWidth - 1);
                canvas.drawRect(rectFout, borderPaint);
                canvas.drawRect(rectFin, TransPaint);
            } else if (i == maxLength - 1) {
                rectFout.set((mWidth + interval) * i, 0,
                        viewWidth, mWidth);
                rectFin.set((mWidth + interval) * i + 1, 1, viewWidth - 1,
                        mWidth - 1);
                canvas.drawRect(rectFout, borderPaint);
                canvas.drawRect(rectFin, TransPaint);
            } else {
                rectFout.set((mWidth + interval) * i, 0, mWidth
                                * (i + 1) + interval * i,
                        mWidth);
                rectFin.set((mWidth + interval) * i + 1, 1, mWidth
                        * (i + 1) + interval * i - 1, mWidth - 1);
                canvas.drawRect(rectFout, borderPaint);
                canvas.drawRect(rectFin, TransPaint);
            }

        }
    }

    /**
     * Puts one dot at the horizontal centre of each filled box, i * (mWidth + interval) + mWidth /
     * 2. With the sample numbers, the second dot is at 106 + 40 = 146.
     */
    private void drawText(Canvas canvas) {
        for (int i = 0; i < textLength; i++) {
            canvas.drawCircle(i * (mWidth + interval) + mWidth
                    / 2, cy, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Stores where the caret ends after the edit.
        selectionEnd = start + lengthAfter;

        textLength = text.toString().length();

        // When the text becomes empty the listener is not called, but the redraw still clears the
        // dots.
        if(textLength>0){

            lisener.onInput(text.toString());
        }

        invalidate();

    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // 光标始终移到末尾
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    public int getmWidth() {
        return mWidth;
    }

    /**
     * 设置边界宽度
     *
     * @param width 单位dp
     */
    public void setmWidth(int width) {

        // The argument is in dp and is stored as pixels. The gap is only recalculated on the next
        // size change.
        width = AppUtils.dpToPx(context, width);

        this.mWidth = width;
        invalidate();

    }

    public void setOnInputLisener(OnInputListener lisener) {
        this.lisener = lisener;
    }

    public interface OnInputListener {
        void onInput(String text);
    }

}
