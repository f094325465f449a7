/*
 * Builds a screen's view tree: a vertical LinearLayout root holding a toolbar row, then a
 * FrameLayout that wraps the inflated content layout. The constructor makes the root first because
 * every later step adds into it. The toolbar is added before the content frame so it comes first
 * in the vertical order. Callers take the root, toolbar and frame through the getters.
 */
package com.android.baseline.framework.ui.activity.base.helper;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.baseline.R;

public class TitleBarLayout {

    private Context context;
    private LayoutInflater inflater;

    private LinearLayout rootLayout;
    private FrameLayout contentFrame;
    private Toolbar toolbar;
    private View contentView;
    private boolean showToolbar;

    public TitleBarLayout(Context context, int contentLayoutId, boolean showToolbar) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.showToolbar = showToolbar;
        createRoot();
        createToolbar();
        createContent();
        createContentView(contentLayoutId);
    }

    /**
     * Overridable hook, called only when the toolbar is shown. It is applied to the inflated
     * toolbar layout's root so that view takes on system window insets.
     */
    protected void applyWindowInsets(View rootView) {
        rootView.setFitsSystemWindows(true);
    }

    private void createRoot(){
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
    }

    private void createToolbar(){
        // Inflated without a parent, so the layout's own root params are dropped and replaced by
        // the full-width, wrap-height params below.
        View root = inflater.inflate(R.layout.tool_bar,null,false);
        toolbar = root.findViewById(R.id.id_tool_bar);
        // When hidden as GONE the toolbar stays in the tree, and getToolbar still returns it.
        toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(root, linearLayoutParams);

        if(showToolbar)applyWindowInsets(root);
    }

    private void createContent(){
        contentFrame = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentFrame, layoutParams);
    }

    private void createContentView(int contentLayoutId){
        // Also inflated without a parent. It is sized to fill the frame both ways and has no
        // getter, so callers reach it through getContentFrame.
        contentView = inflater.inflate(contentLayoutId, null, false);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentFrame.addView(contentView,linearLayoutParams);
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getContentFrame() {
        return contentFrame;
    }
}
