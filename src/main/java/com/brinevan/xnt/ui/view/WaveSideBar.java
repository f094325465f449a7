/*
 * Draws 27 index labels in equal vertical slots and maps touches back to those slots. onTouchEvent
 * turns the finger's y into a slot index, stores it in touchedIndex and notifies only when it
 * changes. onDraw reads the same field to enlarge and recolour that label, and lifting or
 * cancelling the touch clears it. Drawing and hit-testing both divide the padded height by the
 * label count, so touches line up with the drawn labels.
 */
package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of "#" and A to Z beside a sorted list. Touching or sliding over it reports the
 * letter under the finger each time that letter changes; the touched letter is drawn enlarged.
 */
public class WaveSideBar extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    /**
     * -1 means no label is touched; any other value is an index into LETTERS.
     */
    private int touchedIndex = -1;
    private OnTouchLetterChangeListener onTouchLetterChangeListener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 sp converted to pixels, so the size follows the user's font scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener onTouchLetterChangeListener) {
        this.onTouchLetterChangeListener = onTouchLetterChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (textSize * 2) + getPaddingLeft() + getPaddingRight();
        // Asks for 1.5 text sizes per label, which is 27 * 1.5 = 40.5 text sizes, plus padding.
        int height = (int) (textSize * 1.5f * LETTERS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float itemHeight() {
        // Each of the 27 labels gets an equal share of the padded height that the view actually
        // has, which can differ from the size asked for in onMeasure.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean touched = i == touchedIndex;
            textPaint.setColor(touched ? Color.parseColor("#FFFFC801") : Color.parseColor("#FF666666"));
            textPaint.setTextSize(touched ? textSize * 1.5f : textSize);
            // Ascent is negative and descent is positive, so subtracting their half-sum from the
            // slot centre puts the middle of the glyphs on that centre; the metrics are read after
            // the size is set, so this uses the size actually drawn.
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the text in its slot.
            float baseline = getPaddingTop() + itemHeight * i + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(LETTERS[i], cx, baseline, textPaint);
        }
        // Restores the base size, because the last label may have been drawn enlarged and the same
        // paint is reused on the next draw.
        textPaint.setTextSize(textSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: with top padding 10 and item height 20, y = 55 gives (55 - 10) / 20 =
                // 2.25, cast to 2, which is "B". The cast truncates toward zero, and the next
                // line's clamp pins touches above the first slot to "#" and below the last slot to
                // "Z".
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Sliding within one slot fires nothing, so the listener fires once for each slot
                // entered.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (onTouchLetterChangeListener != null) {
                        onTouchLetterChangeListener.onLetterChange(LETTERS[index]);
                    }
                }
                // Returning true for ACTION_DOWN is what keeps the following move and up events
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This only removes the highlight; the listener is not told that the touch ended.
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }
}
