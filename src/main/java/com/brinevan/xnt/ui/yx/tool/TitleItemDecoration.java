package com.brinevan.xnt.ui.yx.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;

import java.util.List;

/**
 * 字母分组标题: draws a title bar with the group letter above the first friend of each letter group.
 * The list must be the one the adapter shows, sorted by letter, so adapter positions index it; rows
 * past its end (a footer) get no title.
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
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        textPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.layout_bg));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.menu_txt));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The first row, and every row whose letter differs from the row above, starts a group.
     */
    private boolean isGroupStart(int position) {
        if (position < 0 || position >= friends.size()) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        String letters = friends.get(position).getLetters();
        return letters != null && !letters.equals(friends.get(position - 1).getLetters());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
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
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - titleHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
            String letters = friends.get(position).getLetters();
            String title = letters == null ? "" : letters;
            textPaint.getTextBounds(title, 0, title.length(), textBounds);
            c.drawText(title, left + textPaddingLeft, bottom - (titleHeight - textBounds.height()) / 2f, textPaint);
        }
    }
}
