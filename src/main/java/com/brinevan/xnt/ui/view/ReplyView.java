package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;

import java.util.List;

/**
 * Compact comment list under a class-circle post: one text row per reply, "name：content" for a
 * comment and "name回复name：content" for a reply, names coloured. A tap on a row reports that
 * row's position and reply.
 */
public class ReplyView extends LinearLayout {
    private static final int NAME_COLOR = Color.parseColor("#FF4A6A8F");

    private List<DynamicReplyInfo> replies;
    private OnItemClickListener onItemClickListener;

    public ReplyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Takes effect on the next refresh().
     */
    public void setList(List<DynamicReplyInfo> list) {
        replies = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the rows from the list; with no replies there are no rows.
     */
    public void refresh() {
        removeAllViews();
        if (replies == null) {
            return;
        }
        for (int i = 0; i < replies.size(); i++) {
            addView(createRow(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createRow(final int position) {
        final DynamicReplyInfo replyInfo = replies.get(position);
        TextView row = new TextView(getContext());
        int padding = DimensionUtils.dpToPx(getContext(), 2);
        row.setPadding(0, padding, 0, padding);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, replyInfo.getCmAuname());
        // Type 0 is a comment on the post; any other type answers the user named in cmBuname.
        if (replyInfo.getCminfoType() != 0) {
            builder.append("回复");
            appendName(builder, replyInfo.getCmBuname());
        }
        builder.append("：");
        if (replyInfo.getCmContent() != null) {
            builder.append(replyInfo.getCmContent());
        }
        row.setText(builder);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, replyInfo);
                }
            }
        });
        return row;
    }

    private void appendName(SpannableStringBuilder builder, String name) {
        int start = builder.length();
        builder.append(name == null ? "" : name);
        builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DynamicReplyInfo replyInfo);
    }
}
