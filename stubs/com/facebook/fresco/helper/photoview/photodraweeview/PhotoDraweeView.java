/*
 * Stand-in for fresco-helper (not served by the registry): only what this app calls.
 * A SimpleDraweeView whose image can be zoomed (pinch, double tap) and panned while zoomed.
 * update(width, height) gives it the loaded image's size, which bounds the panning.
 */
package com.facebook.fresco.helper.photoview.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private int imageWidth = -1;
    private int imageHeight = -1;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // No fling is handled, so panning stops when the finger lifts; the library's view keeps
        // the image moving after a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap here jumps straight between the fitted size and a fixed 2x zoom; the
                // library's view animates the zoom and steps through a medium and a maximum scale
                // before returning to fit.
                if (getScale() > 1f) {
                    matrix.reset();
                    invalidate();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** The loaded image is width x height px: zoom starts over, fitted to the view. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    /** The image (fitted into the view) is kept covering the view, or centred where it is smaller. */
    private void keepInBounds() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        if (imageWidth > 0 && imageHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float fit = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
        }
        matrix.mapRect(rect);
        float dx = rect.width() <= viewWidth ? viewWidth / 2f - rect.centerX()
                : rect.left > 0 ? -rect.left : rect.right < viewWidth ? viewWidth - rect.right : 0;
        float dy = rect.height() <= viewHeight ? viewHeight / 2f - rect.centerY()
                : rect.top > 0 ? -rect.top : rect.bottom < viewHeight ? viewHeight - rect.bottom : 0;
        matrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed (or pinching) the pager must not take the gesture for a page swipe.
        if (getParent() != null) {
            // While zoomed, the pager never gets the swipe, even with the image panned to its
            // edge; at that edge the library's view lets the parent take the gesture.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        super.onTouchEvent(event);
        return true;
    }
}
