/*
 * Gives divider decorations a common base. RecyclerView calls getItemOffsets for each item to
 * reserve space, which goes to the subclass's setItemOffsets. On each frame, onDraw asks the
 * subclass for the divider bounds of every visible child and paints the provider's drawable there.
 * The Builder holds the settings, checkParams gives it a default drawable from the theme, and the
 * constructor copies the drawable provider from the builder.
 */
package com.android.baseline.framework.ui.adapter.recyclerview.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the divider decorations: draws one divider per item, as a drawable or as empty space,
 * inside the bounds that the subclass computes.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only DRAWABLE paints anything in onDraw. SPACE leaves the reserved offset empty.
     */
    public enum DividerType {
        DRAWABLE, SPACE
    }

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    /**
     * Each provider is asked per adapter position, so a divider can differ from item to item.
     */
    public interface DividerSizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
    }

    protected DividerType dividerType;
    protected PaintProvider paintProvider;
    protected DividerSizeProvider dividerSizeProvider;
    protected DrawableProvider drawableProvider;
    protected boolean positionInsideItem;

    protected FlexibleDividerDecoration(Builder builder) {
        // Every instance starts as DRAWABLE whatever the builder holds.
        dividerType = DividerType.DRAWABLE;
        // This is the builder's provider at construction time, which is the theme default if
        // checkParams ran first.
        drawableProvider = builder.drawableProvider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A child with no adapter position, such as one being removed, has nothing to ask the
            // providers for, so it gets no divider.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            if (dividerType == DividerType.DRAWABLE) {
                Drawable drawable = drawableProvider.dividerDrawable(position, parent);
                // The same drawable can serve every position, as the default does, so its bounds
                // are reset before each draw.
                drawable.setBounds(bounds);
                drawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
    }

    /**
     * The span index just past the item's span, e.g. 3 for the last item of a 3-span row.
     */
    protected int getSpanEnd(GridLayoutManager manager, int position) {
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        // With 3 spans, an item at span index 1 with span size 2 gives 1 + 2 = 3, the end of the
        // row. An item at index 0 with size 1 gives 1.
        return lookup.getSpanIndex(position, manager.getSpanCount()) + lookup.getSpanSize(position);
    }

    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    /**
     * The self-referencing type parameter lets subclass builders keep their own type in chained
     * calls.
     */
    public static class Builder<T extends Builder> {
        protected Context context;
        protected Resources resources;
        private DrawableProvider drawableProvider;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
        }

        /**
         * Without a drawable the divider is the theme's list divider.
         */
        protected void checkParams() {
            if (drawableProvider == null) {
                // Reads the list divider from the context's theme. The TypedArray is recycled once
                // the drawable has been taken from it.
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                final Drawable divider = a.getDrawable(0);
                a.recycle();
                drawableProvider = new DrawableProvider() {
                    @Override
                    public Drawable dividerDrawable(int position, RecyclerView parent) {
                        // A single drawable instance serves every position.
                        return divider;
                    }
                };
            }
        }
    }
}
