package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that folds to its first lines with a "全文" link once it runs longer than that, and shows a
 * "收起" link after the full text when unfolded. Tapping a link toggles the state and tells the
 * ExpandListener.
 */
public class ExpandableTextView extends TextView {

    private static final int STATE_SHRINK = 0;
    private static final int STATE_EXPAND = 1;

    /**
     * Lines shown while folded.
     */
    private static final int MAX_LINES = 5;
    private static final String ELLIPSIS = "...";
    private static final String EXPAND_TEXT = "全文";
    private static final String SHRINK_TEXT = "  收起";

    private CharSequence content;
    private int layoutWidth;
    private int expandState = STATE_SHRINK;
    private ExpandListener expandListener;

    public ExpandableTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public int getExpandState() {
        return expandState;
    }

    /**
     * Shows the text folded or unfolded as state says (STATE_SHRINK or STATE_EXPAND). width is
     * the view's width in px, which the fold is measured against; with 0 the fold waits until
     * this view has been laid out and uses its own width.
     */
    public void setContent(CharSequence text, int width, int state) {
        content = text == null ? "" : text;
        layoutWidth = width;
        expandState = state;
        if (layoutWidth <= 0) {
            // Shown whole until the width is known.
            setText(content);
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) {
                        layoutWidth = getWidth();
                        updateText();
                    }
                }
            });
            return;
        }
        updateText();
    }

    private void updateText() {
        int textWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
        if (textWidth <= 0) {
            setText(content);
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(content, paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= MAX_LINES) {
            // Short enough to show whole, with no link.
            setText(content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (expandState == STATE_EXPAND) {
            builder.append(content);
            appendLink(builder, SHRINK_TEXT);
        } else {
            // The last shown line keeps as many characters as leave room for "...全文".
            int lastLineStart = layout.getLineStart(MAX_LINES - 1);
            int lastLineEnd = layout.getLineEnd(MAX_LINES - 1);
            float room = textWidth - paint.measureText(ELLIPSIS + EXPAND_TEXT);
            CharSequence lastLine = content.subSequence(lastLineStart, lastLineEnd);
            int fit = paint.breakText(lastLine.toString(), true, Math.max(room, 0), null);
            // A line break at the end of the kept part would push the link onto a line of its own.
            while (fit > 0 && (lastLine.charAt(fit - 1) == '\n' || lastLine.charAt(fit - 1) == '\r')) {
                fit--;
            }
            builder.append(content.subSequence(0, lastLineStart));
            builder.append(lastLine.subSequence(0, fit));
            builder.append(ELLIPSIS);
            appendLink(builder, EXPAND_TEXT);
        }
        setText(builder);
    }

    private void appendLink(SpannableStringBuilder builder, String linkText) {
        int start = builder.length();
        builder.append(linkText);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A6A8F"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        if (expandState == STATE_EXPAND) {
            expandState = STATE_SHRINK;
            updateText();
            if (expandListener != null) {
                expandListener.onCollapse(this);
            }
        } else {
            expandState = STATE_EXPAND;
            updateText();
            if (expandListener != null) {
                expandListener.onExpand(this);
            }
        }
    }

    public interface ExpandListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }
}
