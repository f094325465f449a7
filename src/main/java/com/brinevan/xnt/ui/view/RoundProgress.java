/*
 * Draws a progress ring as a stroked arc whose sweep is proportional to progress out of MAX.
 * setProgerss stores the value in a volatile field and posts a redraw, and onDraw reads that
 * field, so the field is the only state the calling thread and the UI thread share.
 */
package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.baseline.util.DimensionUtils;

/**
 * Ring that fills clockwise from the top as the progress goes from 0 to 100. The progress may be
 * set from any thread.
 */
public class RoundProgress extends View {
    private static final int MAX = 100;

    private volatile int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final float strokeWidth;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp converted to pixels, and onDraw insets the ring by half of it.
        strokeWidth = DimensionUtils.dpToPx(context, 4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#FFFFC801"));
    }

    public void setProgerss(int progress) {
        this.progress = progress;
        // postInvalidate, unlike invalidate, may be called off the UI thread; the value is stored
        // as given, with no clamping to 0..MAX.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        // The stroke is centred on the oval's edge, so insetting the oval by half the stroke keeps
        // the whole stroke inside the padded area.
        ringRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise. For example,
        // progress 25 gives 360 * 25 / 100 = 90 degrees, a quarter ring, and the 360f keeps the
        // division in float.
        canvas.drawArc(ringRect, -90, 360f * progress / MAX, false, ringPaint);
    }
}
