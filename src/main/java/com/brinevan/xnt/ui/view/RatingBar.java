/*
 * The value is a float kept in star; setStar stores it and invalidates. onDraw paints five star
 * paths, each first in grey and then in yellow clipped to the share of that star the value covers.
 * onMeasure asks for five 20dp stars with 4dp gaps plus padding. Touches turn the x position into
 * a half-step value and report it to the listener only when it changes.
 */
package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.baseline.util.DimensionUtils;

/**
 * Five stars in a row, filled to the star value in half steps. The value follows a touch only
 * when an OnRatingChangeListener is set; without one the bar just shows its value and leaves
 * taps to its parent.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;

    /**
     * Not clamped here; drawing clamps each star's share to 0..1, so a negative value shows no
     * fill and anything above 5 fills all five.
     */
    private float star;
    private OnRatingChangeListener onRatingChangeListener;
    private final int starSize;
    private final int starSpacing;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        starSize = DimensionUtils.dpToPx(context, 20);
        starSpacing = DimensionUtils.dpToPx(context, 4);
        emptyPaint.setColor(Color.parseColor("#FFDDDDDD"));
        fillPaint.setColor(Color.parseColor("#FFFFC801"));
    }

    public void setStar(float star) {
        this.star = star;
        invalidate();
    }

    public float getStar() {
        return star;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At a density of 2 each star is 40 px and each gap 8 px, giving 5 × 40 + 4 × 8 = 232 px
        // before padding; resolveSize then lets an exact or smaller parent size win.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // The part of this star that the value covers: all of it, half of it or none.
            float covered = Math.max(0, Math.min(1, star - i));
            // For star 3.5, star i = 3 gets 0.5 and is clipped to its left half, while star i = 4
            // gets 0 and keeps only its grey shape.
            if (covered > 0) {
                // save and restore keep each star's clip from narrowing the stars drawn after it.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * covered, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * A five-pointed star inside the square of starSize at left, top.
     */
    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        // Ten points alternate between the outer and inner radius every 36°, starting at 90° for
        // the top tip; y subtracts the sine because screen y grows downward.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy - (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The touched point rounds up to the next half star, at least half a star.
                float x = event.getX() - getPaddingLeft();
                // One star step is starSize plus one gap. With 40 px stars and 8 px gaps, x = 100
                // gives 2.08 steps and ceil(4.17) / 2 = 2.5, while any x at or left of the padding
                // falls to the 0.5 floor.
                float stars = x / (starSize + starSpacing);
                float value = Math.max(0.5f, Math.min(STAR_COUNT, (float) Math.ceil(stars * 2) / 2));
                // A move within the same half star reports nothing.
                if (value != star) {
                    setStar(value);
                    onRatingChangeListener.onRatingChange(star);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
