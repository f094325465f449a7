/*
 * Builds a RecyclerView decoration that puts a vertical divider to the right of each child. It
 * reserves room for the divider through item offsets and works out where to draw it. The Builder
 * stores a SizeProvider, and build() runs checkParams before constructing the decoration. For each
 * child, getDividerBounds takes the child's vertical extent. It trims the top when isFirstItem
 * says the child is in the top row and trims the bottom when isLastItem says it is in the bottom
 * row. Those two checks branch on the layout manager's type, orientation and reverse flag. Divider
 * thickness comes from the first non-null provider: paint, then size, then drawable.
 */
package com.android.baseline.framework.ui.adapter.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    /**
     * Supplies, per adapter position, how many pixels to cut from the top (leading) and bottom
     * (trailing) of a divider. getDividerBounds only asks for these on edge items of DRAWABLE or
     * SPACE dividers.
     */
    public interface SizeProvider {
        int getLeadingSize(int position, RecyclerView parent);

        int getTrailingSize(int position, RecyclerView parent);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        /**
         * The default trims nothing, so dividers span the child's full height unless a size is
         * set.
         */
        private SizeProvider sizeProvider = new SizeProvider() {
            @Override
            public int getLeadingSize(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getTrailingSize(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        /**
         * Set size of dividers in pixels.
         *
         * @param leadingSize  Size of the start of divider along the direction of divider.
         * @param trailingSize Size of the end of divider along the direction of divider.
         * @return this builder.
         */
        public Builder setSize(final int leadingSize, final int trailingSize) {
            // Wraps the two constants in a provider that returns the same values for every
            // position; it replaces any provider set earlier.
            return setSizeProvider(new SizeProvider() {
                @Override
                public int getLeadingSize(int position, RecyclerView parent) {
                    return leadingSize;
                }

                @Override
                public int getTrailingSize(int position, RecyclerView parent) {
                    return trailingSize;
                }
            });
        }

        /**
         * Set size of dividers in pixels.
         *
         * @param size size of dividers.
         * @return this builder.
         */
        public Builder setSize(int size) {
            return setSize(size, size);
        }

        /**
         * Set size of dividers as a dimension resource id.
         *
         * @param leadingSizeRes  Size of the start of divider along the direction of divider.
         * @param trailingSizeRes Size of the end of divider along the direction of divider.
         * @return this builder.
         * @throws android.content.res.Resources.NotFoundException
         * @see android.content.res.Resources#getDimensionPixelSize(int)
         */
        public Builder setSizeResource(@DimenRes int leadingSizeRes,
                                       @DimenRes int trailingSizeRes) {
            // getDimensionPixelSize turns each dimension into whole pixels before it is handed to
            // setSize.
            return setSize(resources.getDimensionPixelSize(leadingSizeRes),
                     resources.getDimensionPixelSize(trailingSizeRes));
        }

        /**
         * Set size of dividers as a dimension resource id.
         *
         * @param sizeRes size of dividers.
         * @return this builder.
         * @throws android.content.res.Resources.NotFoundException
         * @see android.content.res.Resources#getDimensionPixelSize(int)
         */
        public Builder setSizeResource(@DimenRes int sizeRes) {
            return setSizeResource(sizeRes, sizeRes);
        }

        /**
         * Set size provider for this divider decoration.
         *
         * @param sizeProvider size provider.
         * @return this builder.
         */
        public Builder setSizeProvider(SizeProvider sizeProvider) {
            // The last call among setSize, setSizeResource and setSizeProvider wins, because each
            // one ends up here.
            this.sizeProvider = sizeProvider;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            checkParams();
            return new VerticalDividerItemDecoration(this);
        }
    }

    private SizeProvider sizeProvider;

    protected VerticalDividerItemDecoration(VerticalDividerItemDecoration.Builder builder) {
        super(builder);
        // Only the builder's current provider reference is kept, so later builder calls do not
        // affect an already built decoration.
        sizeProvider = builder.sizeProvider;
    }

    @Override
    protected Rect getDividerBounds(int position, RecyclerView parent, View child) {
        Rect bounds = new Rect(0, 0, 0, 0);
        // Translation is added to every edge so the divider follows a child that is being moved or
        // animated.
        final int transY = (int) ViewCompat.getTranslationY(child);
        final int transX = (int) ViewCompat.getTranslationX(child);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        bounds.top = child.getTop() + transY;
        bounds.bottom = child.getBottom() + transY;

        int dividerSize = getDividerSize(position, parent);
        if (dividerType == FlexibleDividerDecoration.DividerType.DRAWABLE || dividerType == DividerType.SPACE) {
            if (isFirstItem(parent, position)) {
                bounds.top += sizeProvider.getLeadingSize(position, parent);
            }
            if (isLastItem(parent, position)) {
                bounds.bottom -= sizeProvider.getTrailingSize(position, parent);
            }
            // Example: child right 200, right margin 8, no translation, size 4 gives left 208 and
            // right 212, filling the gap reserved by setItemOffsets.
            bounds.left = child.getRight() + params.rightMargin + transX;
            bounds.right = bounds.left + dividerSize;
        } else {
            // For other divider types the bounds have zero width at the middle of the gap. With
            // size 4, halfSize is 2, so left and right are both 210.
            int halfSize = dividerSize / 2;
            bounds.left = child.getRight() + params.rightMargin + halfSize + transX;
            bounds.right = bounds.left;
        }

        // Moving both edges left by the size puts the divider over the child's own right edge.
        // setItemOffsets reserves no gap in this mode. Example: 208..212 becomes 204..208.
        if (positionInsideItem) {
            bounds.left -= dividerSize;
            bounds.right -= dividerSize;
        }

        return bounds;
    }

    /**
     * Returns true when the item sits in the top row, where its divider's top is trimmed. Linear
     * managers always return true, and unknown managers return false.
     */
    private boolean isFirstItem(RecyclerView parent, int position) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            GridLayoutManager.SpanSizeLookup spanSizeLookup
                    = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int orientation = gridLayoutManager.getOrientation();
            if (orientation != GridLayoutManager.VERTICAL) {
                // In a horizontal grid, span index 0 is the top row.
                return spanSizeLookup.getSpanIndex(position, spanCount) == 0;
            } else if (!gridLayoutManager.getReverseLayout()) {
                return spanSizeLookup.getSpanGroupIndex(position, spanCount) == 0;
            } else {
                // With a reversed layout, first means sharing a span group with the last adapter item.
                int lastItemPosition = parent.getAdapter().getItemCount() - 1;
                return spanSizeLookup.getSpanGroupIndex(position, spanCount)
                        == spanSizeLookup.getSpanGroupIndex(lastItemPosition, spanCount);
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) staggeredGridLayoutManager.findViewByPosition(position).getLayoutParams();

            int spanCount = staggeredGridLayoutManager.getSpanCount();
            int spanIndex = layoutParams.getSpanIndex();

            int orientation = staggeredGridLayoutManager.getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // An item counts as first when no other position from findFirstVisibleItemPositions(null) has the same span
                // index. NO_POSITION entries and the item itself are skipped.
                if (staggeredGridLayoutManager.getReverseLayout()) {
                    boolean first = true;
                    int[] positions = staggeredGridLayoutManager.findFirstVisibleItemPositions((int[]) null);
                    for (int p : positions) {
                        if (p != position && p != RecyclerView.NO_POSITION) {
                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) staggeredGridLayoutManager
                                    .findViewByPosition(p).getLayoutParams();
                            if (lp.getSpanIndex() == spanIndex) {
                                first = false;
                                break;
                            }
                        }
                    }
                    return first;
                } else {
                    // Without reversal, the first spanCount positions start one column each. With
                    // a span count of 3, positions 0, 1 and 2 are first.
                    return position < spanCount;
                }
            } else {
                // In a horizontal staggered grid, span 0 is the top row.
                return layoutParams.getSpanIndex() == 0;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors isFirstItem for the bottom row, whose divider bottoms are trimmed. Linear managers
     * always return true, and unknown managers return false.
     */
    private boolean isLastItem(RecyclerView parent, int position) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            GridLayoutManager.SpanSizeLookup spanSizeLookup
                    = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int orientation = gridLayoutManager.getOrientation();
            int itemCount = parent.getAdapter().getItemCount();
            if (orientation == GridLayoutManager.VERTICAL) {
                if (gridLayoutManager.getReverseLayout()) {
                    // With a reversed vertical grid, span group 0 is drawn at the bottom.
                    return spanSizeLookup.getSpanGroupIndex(position, spanCount) == 0;
                }
                // 获取 spanIndex 为 0 的最后一个 position
                int lastSpanSizePosition = 0;
                // Scans backward for the last position that starts a row. Example: 7 single-span
                // items with span count 3 make position 6 the start, so only 6 is last. With an
                // empty adapter the scan never runs, the start stays 0 and every position counts
                // as last.
                for (int i = itemCount - 1; i >= 0; i--) {
                    if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) {
                        lastSpanSizePosition = i;
                        break;
                    }
                }
                return position >= lastSpanSizePosition;
            } else {
                return getSpanEnd(gridLayoutManager, position) == spanCount;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) staggeredGridLayoutManager.findViewByPosition(position).getLayoutParams();

            int spanCount = staggeredGridLayoutManager.getSpanCount();
            int spanIndex = layoutParams.getSpanIndex();

            int orientation = staggeredGridLayoutManager.getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (staggeredGridLayoutManager.getReverseLayout()) {
                    // A reversed vertical staggered grid puts the first spanCount positions at the
                    // bottom.
                    return position < spanCount;
                } else {
                    // An item is last when no other last-visible position shares its span index.
                    // NO_POSITION entries and the item itself are skipped.
                    boolean last = true;
                    int[] positions = staggeredGridLayoutManager.findLastVisibleItemPositions((int[]) null);
                    for (int p : positions) {
                        if (p != position && p != RecyclerView.NO_POSITION) {
                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) staggeredGridLayoutManager
                                    .findViewByPosition(p).getLayoutParams();
                            if (lp.getSpanIndex() == spanIndex) {
                                last = false;
                                break;
                            }
                        }
                    }
                    return last;
                }
            } else {
                // In a horizontal staggered grid, the highest span index is the bottom row.
                return spanIndex == spanCount - 1;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return true;
        }
        return false;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // Inside-item dividers overlap the child, so no extra space is reserved. Otherwise the
        // width of the divider is added on the right only.
        if (positionInsideItem) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, getDividerSize(position, parent), 0);
        }
    }

    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            // The stroke width is truncated to int, so a 2.5 px stroke reserves 2 px.
            return (int) paintProvider.dividerPaint(position, parent).getStrokeWidth();
        } else if (dividerSizeProvider != null) {
            return dividerSizeProvider.dividerSize(position, parent);
        } else if (drawableProvider != null) {
            Drawable drawable = drawableProvider.dividerDrawable(position, parent);
            // Drawable.getIntrinsicWidth returns -1 for drawables without an intrinsic size.
            return drawable.getIntrinsicWidth();
        }
        // Reached only when none of the three providers is set.
        throw new RuntimeException("failed to get size");
    }

}
