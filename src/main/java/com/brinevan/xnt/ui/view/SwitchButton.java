/*
 * Custom-drawn toggle that holds a single int status. A tap inverts the status, redraws, and then
 * notifies the listener, so the listener reads the new value from getCurrentStatus. setStatus only
 * stores the value and redraws. onMeasure asks for 48 by 28 dp plus padding, and onDraw works out
 * the track and knob geometry from the view's current size on every draw.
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
 * Two-state switch: status 1 is on (coloured track, knob on the right), 0 is off. A tap flips
 * the status and then calls the SwitchListener; setStatus changes it without a call.
 */
public class SwitchButton extends View {
    private static final int STATUS_OFF = 0;
    private static final int STATUS_ON = 1;

    /**
     * setStatus can store any int. Only 1 draws as on, and a tap turns every other value into on.
     */
    private int status = STATUS_OFF;
    private SwitchListener switchListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final int defaultWidth;
    private final int defaultHeight;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultWidth = DimensionUtils.dpToPx(context, 48);
        defaultHeight = DimensionUtils.dpToPx(context, 28);
        knobPaint.setColor(Color.WHITE);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status flips before the listener is called, so onSwitch already sees the new
                // state; invalidate only schedules the redraw.
                status = status == STATUS_ON ? STATUS_OFF : STATUS_ON;
                invalidate();
                if (switchListener != null) {
                    switchListener.onSwitch();
                }
            }
        });
    }

    /**
     * No listener call happens here, unlike a tap.
     */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    public int getCurrentStatus() {
        return status;
    }

    public void setOnSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the spec size for an exact spec, the smaller of the wanted and given
        // sizes for an at-most spec, and the wanted size when the spec is unspecified.
        setMeasuredDimension(resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trackRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // A corner radius of half the track height makes both ends semicircles. For example, a 56
        // px tall track gets radius 28 and a knob radius of 28 * 0.85 = 23.8.
        float radius = trackRect.height() / 2;
        trackPaint.setColor(status == STATUS_ON ? Color.parseColor("#FFFFC801") : Color.parseColor("#FFDDDDDD"));
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        float knobRadius = radius * 0.85f;
        // The knob's centre sits one radius in from the right end when on and from the left end
        // when off, so the knob is concentric with that rounded end.
        float cx = status == STATUS_ON ? trackRect.right - radius : trackRect.left + radius;
        canvas.drawCircle(cx, trackRect.centerY(), knobRadius, knobPaint);
    }

    public interface SwitchListener {
        void onSwitch();
    }
}
