/*
 * Reserves a header gap above the first row of each letter group and paints the group's letter
 * into that gap. getItemOffsets and onDraw both call isGroupStart with the view's layout position,
 * so the gap and the painted header always belong to the same rows. The friend list is held by
 * reference and supplies the letters.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;

import java.util.List;

/**
 * 字母分组标题：在每个字母分组的第一个好友上方画一条带分组字母的标题栏。列表须是适配器显示的那个，
 * 按字母排好序，适配器位置才能直接索引它；超出其末尾的行（如 footer）没有标题。
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private List<ChatFriendInfo> friends;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Rect textBounds = new Rect();
    private int titleHeight;
    private int textPaddingLeft;

    public TitleItemDecoration(Context context, List<ChatFriendInfo> friends) {
        this.friends = friends;
        titleHeight = DimensionUtils.dpToPx(context, 30);
        textPaddingLeft = DimensionUtils.dpToPx(context, 16);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.layout_bg));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.menu_txt));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 第一行，以及字母与上一行不同的每一行，都开始一个分组。
     */
    private boolean isGroupStart(int position) {
        // Rows outside the list, such as footers past its end, never start a group.
        if (position < 0 || position >= friends.size()) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        String letters = friends.get(position).getLetters();
        // Example: the letters A, A, B start groups at positions 0 and 2. Past position 0, a row
        // with null letters never starts a group, while a non-null row that follows it always
        // does.
        return letters != null && !letters.equals(friends.get(position - 1).getLetters());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Only the top offset is set, to titleHeight pixels, which pushes the row down to make
        // room for the header.
        outRect.set(0, isGroupStart(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (!isGroupStart(position)) {
                continue;
            }
            // The header fills the gap just above the child's top margin; headers are drawn only
            // for children currently attached to the RecyclerView.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - titleHeight;
            // ItemDecoration.onDraw paints before the item views, so the rows draw over this
            // background.
            c.drawRect(left, top, right, bottom, backgroundPaint);
            String letters = friends.get(position).getLetters();
            String title = letters == null ? "" : letters;
            textPaint.getTextBounds(title, 0, title.length(), textBounds);
            // Example: a 90 px header with text bounds 30 px tall puts the baseline (90 - 30) / 2
            // = 30 px above the header's bottom, which centres the text vertically. The text
            // starts textPaddingLeft in from the padded left edge.
            c.drawText(title, left + textPaddingLeft, bottom - (titleHeight - textBounds.height()) / 2f, textPaint);
        }
    }
}
