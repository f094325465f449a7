/*
 * A FrameLayout that resets its own bottom padding to 0 on every measure pass, keeping whatever
 * left, top and right padding it already has, so any bottom padding set on it never reaches
 * layout.
 */
package com.android.baseline.framework.ui.activity.base.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ImmerseGroup extends FrameLayout {

    public ImmerseGroup(Context context) {
        super(context);
    }

    public ImmerseGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmerseGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Done before super.onMeasure so this same pass already measures with the zeroed bottom
        // padding.
        setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
