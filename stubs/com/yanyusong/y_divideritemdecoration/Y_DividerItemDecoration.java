/*
 * Stand-in for Y_DividerItemDecoration (not served by the registry): an item decoration that asks
 * the subclass for each item's Y_Divider, leaves room for its lines beside the item and draws them.
 * Only what this app calls or overrides.
 */
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Only an item's right and bottom lines are spaced and drawn here, whereas the library's
 * Y_DividerItemDecoration also handles left and top side lines.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    /** The lines of the item at this adapter position; null for none. */
    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    private static boolean has(Y_SideLine line) {
        return line != null && line.isHave;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, has(divider.rightSideLine) ? px(divider.rightSideLine.widthDp) : 0,
                has(divider.bottomSideLine) ? px(divider.bottomSideLine.widthDp) : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            Y_SideLine line = divider.rightSideLine;
            if (has(line)) {
                drawLine(c, line, right, top + px(line.startPaddingDp), right + px(line.widthDp), bottom - px(line.endPaddingDp));
            }
            line = divider.bottomSideLine;
            if (has(line)) {
                drawLine(c, line, left + px(line.startPaddingDp), bottom, right - px(line.endPaddingDp), bottom + px(line.widthDp));
            }
        }
    }

    private void drawLine(Canvas c, Y_SideLine line, int left, int top, int right, int bottom) {
        paint.setColor(line.color);
        c.drawRect(left, top, right, bottom, paint);
    }
}
