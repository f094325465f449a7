/*
 * Shows a text line that collapses to maxLines and expands to its full height with a height
 * animation, toggled by tapping either the text or the arrow view. setText marks the layout for
 * remeasure. The next onMeasure lays out the full text, decides whether the toggle is needed, and
 * fills in hiddenHeight, collapsedHeight and collapsedOffset, some of them from posted runnables.
 * onClick flips expanded, stores it per list position in an optional SparseBooleanArray, and runs
 * an ExpandAnimation that resizes both this layout and the TextView, blocking child touches until
 * it ends. bindViews must have run on inflate before setText(text, states, position) or a click,
 * since both use the bound views and the indicator.
 */
package com.brinevan.xnt.ui.teacher.menu.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.xnt.R;

public class EsLinearLayout extends LinearLayout implements View.OnClickListener {
    private  static final String TAG = "EsLinearLayout";

    /**
     * One line is shown when expanded is true; texts with this many lines or fewer get no toggle.
     */
    private static final int DEFAULT_MAX_LINES = 1;
    private static final int DEFAULT_ORIENTATION = 1;
    private static final int DEFAULT_VISIBILITY_FLAG = 1;
    private static final int DEFAULT_ANIMATION_DURATION = 200;
    private static final float DEFAULT_ALPHA = 0.7f;

    protected TextView contentView;
    protected View toggleView;
    /**
     * Set by setText so the next onMeasure redoes the line-count check, and cleared as soon as
     * that pass starts.
     */
    private boolean needsMeasure;

    private int maxLines;
    /**
     * Measured height of this layout with the text limited to maxLines; it is the end height of
     * the animation when expanded becomes true.
     */
    private int collapsedHeight;
    /**
     * Full text height plus top and bottom compound padding, filled in later by the runnable
     * posted from measureCollapsedHeight.
     */
    private int hiddenHeight;
    /**
     * Height of this layout minus the TextView's height, so each animation frame can give the
     * TextView what remains of the row height.
     */
    private int collapsedOffset;

    private ExpandIndicator indicator;
    private int animationDuration;
    private float collapsedAlpha;
    /**
     * True means the text is limited to maxLines; onClick flips it, and the listener receives its
     * negation.
     */
    private boolean expanded = true;

    /**
     * Per-position state that lets recycled list rows restore their state; null until the
     * three-argument setText is called.
     */
    private SparseBooleanArray expandStates;
    private int itemPosition;

    /**
     * True from the click until the animation ends; onInterceptTouchEvent returns it, so children
     * get no touches mid-animation.
     */
    private boolean animating;
    private boolean textClickable;

    private OnExpandStateChangeListener expandListener;
    @IdRes
    private int expandableTextId = R.id.expandable_text;
    @IdRes
    private int expandCollapseId = R.id.expand_collapse;


    public EsLinearLayout(final Context context) {
        this(context, null);
    }

    public EsLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EsLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(attrs);
    }



    @Override
    public void onClick(final View view) {
        // Only texts longer than maxLines show the toggle, so clicks on short text do nothing.
        if (toggleView.getVisibility() != View.VISIBLE) {
            return;
        }

        this.expanded = !this.expanded;
        this.indicator.setExpanded(this.expanded);


        if (this.expandStates != null) {
            this.expandStates.put(this.itemPosition, this.expanded);
        }

        this.animating = true;
        final Animation animation;

        // Going to the short state shrinks the row to the stored collapsedHeight. Going to full
        // height grows it by the hidden part of the text: with layout 60, TextView 40 and
        // hiddenHeight 120, the target is 60 + 120 - 40 = 140.
        if (this.expanded) {
            animation = new ExpandAnimation(this, this.getHeight(), this.collapsedHeight);
        } else {
            // The full-height state gets this background, which setBackgroundStates removes when a
            // later animation returns to the short state.
            this.setBackgroundResource(R.drawable.shape_corner_white_black);
            animation = new ExpandAnimation(this, this.getHeight(), this.getHeight() + this.hiddenHeight - this.contentView.getHeight());
        }

        // Set a listener to be triggered at the end of the animation
        animation.setFillAfter(true);
        // At the end the animation is cleared, and the listener gets true when the full text is
        // now shown.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(final Animation animation) {
                EsLinearLayout.this.clearAnimation();
                EsLinearLayout.this.animating = false;
                if (EsLinearLayout.this.expandListener != null) {
                    expandListener.onExpandStateChanged(contentView, !EsLinearLayout.this.expanded);
                }
                if (EsLinearLayout.this.expanded) {
                    setBackgroundStates();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                // The text starts dimmed, and ExpandAnimation raises its alpha back toward 1 frame
                // by frame.
                setViewAlpha(contentView, EsLinearLayout.this.collapsedAlpha);
            }

        });

        // Clearing first drops any earlier fill-after animation before the new one starts from the
        // current height.
        this.clearAnimation();
        this.startAnimation(animation);
    }

    public void setBackgroundStates(){
        setBackgroundResource(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting while animating stops taps on the text or toggle from starting a second
        // animation over the first.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bindViews();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Without new text, or while hidden, a plain measure is enough and the stored heights stay
        // unchanged.
        if (!this.needsMeasure || this.getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        this.needsMeasure = false;
        // Measures once with the toggle hidden and no line limit, to get the true line count of
        // the full text.
        this.toggleView.setVisibility(GONE);
        this.contentView.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits in maxLines keeps the toggle GONE and the full layout.
        if (this.contentView.getLineCount() <= this.maxLines) {
            return;
        }

        // The measurement runs after layout, so hiddenHeight is only set once the text layout
        // exists.
        this.measureCollapsedHeight(contentView);

        if (this.expanded) {
            this.contentView.setMaxLines(this.maxLines);
        }

        // The second measure, with the toggle shown and the line limit applied when expanded,
        // gives the short height.
        this.toggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (this.expanded) {
            // Posted because getHeight is only valid after layout; the result is the non-text part
            // of the height used by ExpandAnimation.
            contentView.post(new Runnable() {

                @Override
                public void run() {
                    EsLinearLayout.this.collapsedOffset = EsLinearLayout.this.getHeight() - EsLinearLayout.this.contentView.getHeight();
                }
            });
            this.collapsedHeight = this.getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(@Nullable final OnExpandStateChangeListener listener) {
        this.expandListener = listener;
    }

    public void setText(@Nullable final CharSequence text) {
        this.needsMeasure = true;
        this.contentView.setText(text);
        // Empty or null text hides the whole layout, and onMeasure then skips the line check.
        this.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        this.clearAnimation();
        // Resets the fixed height left by a previous animation so the new text can size the row.
        // This needs layout params, so the view must already be in a parent.
        this.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        this.requestLayout();
    }

    public void setText(@Nullable final CharSequence text, @NonNull final SparseBooleanArray expandStates,
                        final int position) {
        this.expandStates = expandStates;
        this.itemPosition = position;
        // Positions with no stored state start limited to maxLines.
        final boolean isExpanded = expandStates.get(position, true);
        this.clearAnimation();
        this.expanded = isExpanded;
        this.indicator.setExpanded(this.expanded);
        this.setText(text);
    }

    @Nullable
    public CharSequence getText() {
        // Returns an empty string before the text view is bound.
        return this.contentView == null ? "" : this.contentView.getText();
    }

    /**
     * Ignores attrs and applies the defaults; the layout starts GONE until setText gives it
     * non-empty text.
     */
    private void initAttributes(final AttributeSet attrs) {
        this.maxLines = DEFAULT_MAX_LINES;
        this.animationDuration = DEFAULT_ANIMATION_DURATION;
        this.collapsedAlpha = DEFAULT_ALPHA;
        this.expandableTextId = R.id.expandable_text;
        this.expandCollapseId = R.id.expand_collapse;
        this.textClickable = true;
        this.indicator = createIndicator();

        this.setOrientation(HORIZONTAL);
        this.setVisibility(GONE);
    }



    private void bindViews() {
        // Both views are required children with these ids, and the toggle must be an ImageView
        // because ArrowIndicator casts it.
        this.contentView = (TextView) this.findViewById(this.expandableTextId);
        if (this.textClickable) {
            this.contentView.setOnClickListener(this); // 通过点击TextView展开
        } else {
            this.contentView.setOnClickListener(null);
        }
        this.toggleView = this.findViewById(this.expandCollapseId);
        // Binding must come before setExpanded, which sets the icon on the bound view.
        this.indicator.bindIndicator(this.toggleView);
        this.indicator.setExpanded(this.expanded);
        this.toggleView.setOnClickListener(EsLinearLayout.this); // 通过点击ImageView展开
    }

    private static boolean hasAlphaSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(final View v, final float alpha) {
        // API 11 and up set alpha directly; older versions hold it with a zero-length fill-after
        // AlphaAnimation.
        if (hasAlphaSupport()) {
            v.setAlpha(alpha);
        } else {
            // setAlpha at v8
            final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    private void measureCollapsedHeight(@NonNull final TextView textView) {
        textView.post(new Runnable() {

            @Override
            public void run() {
                final Layout layout = textView.getLayout();
                // The top of the line after the last one is the full text height. For example,
                // three 20-pixel lines give 60, and padding of 4 + 4 makes hiddenHeight 68.
                final int height = layout.getLineTop(textView.getLineCount());
                final int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
                EsLinearLayout.this.hiddenHeight = height + padding;
            }
        });
    }

    private static ExpandIndicator createIndicator() {
        return new ArrowIndicator(R.drawable.ic_keyboard_arrow_down_black_24dp, R.drawable.ic_keyboard_arrow_up_black_24dp);


    }

    public interface OnExpandStateChangeListener {

        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        public void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Expanding/collapsing animation
     */
    class ExpandAnimation extends Animation {

        private final View target;
        private final int fromHeight;
        private final int toHeight;

        public ExpandAnimation(final View target, final int fromHeight, final int toHeight) {
            this.target = target;
            this.fromHeight = fromHeight;
            this.toHeight = toHeight;
            this.setDuration(EsLinearLayout.this.animationDuration);
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            // Interpolates the layout height linearly: from 60 to 140 at interpolatedTime 0.5
            // gives 100. With collapsedOffset 20 the TextView may then be 80 high, and an alpha of
            // 0.7 becomes 0.85.
            final float newHeight = this.fromHeight + (this.toHeight - this.fromHeight) * interpolatedTime;
            EsLinearLayout.this.contentView.setMaxHeight((int) newHeight - EsLinearLayout.this.collapsedOffset);
            if (Float.compare(EsLinearLayout.this.collapsedAlpha, 1f) != 0) {
                EsLinearLayout.setViewAlpha(EsLinearLayout.this.contentView,
                        EsLinearLayout.this.collapsedAlpha + interpolatedTime * (1f - EsLinearLayout.this.collapsedAlpha));
            }
            // Setting the layout params height each frame and requesting layout is what actually
            // resizes the row.
            this.target.getLayoutParams().height = (int) newHeight;
            this.target.requestLayout();
        }

        @Override
        public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that the animation changes the view's size.
            return true;
        }
    }

    /**
     * Creates and controls an indicator to be used as expand/collapse button.
     */
    interface ExpandIndicator {
        public void setExpanded(boolean expanded);

        public void bindIndicator(View view);
    }

    /**
     * An indicator based on two arrow images.
     */
    static class ArrowIndicator implements ExpandIndicator {
        private final int expandedIcon;
        private final int collapsedIcon;
        private ImageView indicatorView;

        public ArrowIndicator(final int expandedIcon, final int collapsedIcon) {
            this.expandedIcon = expandedIcon;
            this.collapsedIcon = collapsedIcon;
        }

        @Override
        public void setExpanded(final boolean expanded) {
            // Uses the down arrow when expanded is true (text limited) and the up arrow otherwise;
            // bindIndicator must have been called first.
            this.indicatorView.setBackgroundResource(expanded ? this.expandedIcon : this.collapsedIcon);
        }

        @Override
        public void bindIndicator(final View view) {
            this.indicatorView = (ImageView) view;
        }
    }


}
