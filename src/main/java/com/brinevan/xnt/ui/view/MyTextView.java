/*
 * Draws a small pill-shaped badge: a filled rounded rectangle in a fixed red, with white 10dp text
 * centered on it. onMeasure takes the height from the parent and widens the view past a circle
 * only when the text has more than one character. onDraw then paints the background and text to
 * those measured sizes. setText triggers a new layout so the width follows the text.
 */
package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brinevan.xnt.ui.util.AppUtils;

public class MyTextView extends View {
    private String text;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Context context;
    private int viewHeight;
    private int viewWidth;
    private float textSize;
    private RectF backgroundRect;
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Only the XML-inflation constructors exist, and they delegate to the three-argument form.
     */
    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        // Default text shown until setText is called.
        this.text = "2";

        //背景画笔初始化
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#FD6E77"));

        backgroundRect = new RectF();

        textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Applied to the canvas in onDraw, it adds anti-aliasing and bitmap filtering to
        // everything drawn there.
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes straight from the spec size, whatever the measure mode.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        textSize = AppUtils.dpToPx(context, 10.0f);
        textPaint.setTextSize(textSize);
        int textWidth = (int) textPaint.measureText(text);
        //重新计算控件的宽
        if(text.length() > 1) {
            // Width adds the text width minus one average character. With a height of 48 and "12"
            // measuring 40, the width is 48 + 40 - 20 = 68. A single character or an empty string
            // gives a circle.
            viewWidth = viewHeight + textWidth - textWidth / text.length();
        } else {
            viewWidth = viewHeight;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 从canvas层面去除绘制时锯齿
        canvas.setDrawFilter(drawFilter);
        backgroundRect.set(0, 0, viewWidth, viewHeight);
        //绘制圆角矩形
        canvas.drawRoundRect(backgroundRect, viewHeight/2, viewHeight/2, backgroundPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Subtracting the midpoint of the font's top and bottom from the center places the glyph
        // box vertically centered.
        int textY = (int) (backgroundRect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(text, backgroundRect.centerX(), textY, textPaint);
    }

    /**
     * Text must not be null, since onMeasure calls text.length() and measures it.
     */
    public void setText(String text) {
        this.text = text;
        // The width depends on the text, so a new measure pass is needed, not just a redraw.
        requestLayout();
    }

}
