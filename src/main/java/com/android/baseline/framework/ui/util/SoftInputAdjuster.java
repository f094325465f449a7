/*
 * Makes a view's height follow the bottom edge of the window's visible frame, so the view shrinks
 * when something such as the soft keyboard covers the lower part of the window. attach registers a
 * global layout listener, and that listener keeps the instance reachable. A null view registers
 * nothing.
 */
package com.android.baseline.framework.ui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 监听布局变化，把视图高度调整到窗口可见区域的底部
 */
public class SoftInputAdjuster {

	public static void attach(View contentView) {
		new SoftInputAdjuster(contentView);
	}

	private int visibleHeight;
	private View contentView;
	private ViewGroup.LayoutParams layoutParams;

	private SoftInputAdjuster(View contentView) {
		if (contentView != null) {
			this.contentView = contentView;
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					adjustHeight();
				}

			});
			layoutParams = contentView.getLayoutParams();
		}

	}

	private void adjustHeight() {
		int visibleHeight = getVisibleFrameHeight();
		// Setting the height triggers another layout pass; this equality check stops that pass
		// from requesting layout again. Example: a bottom edge of 1920 that drops to 1120 sets the
		// height once to 1120.
		if (visibleHeight != this.visibleHeight) {
			layoutParams.height = visibleHeight;
			contentView.requestLayout();
			this.visibleHeight = visibleHeight;
		}
	}

	private int getVisibleFrameHeight() {
		Rect frame = new Rect();
		contentView.getWindowVisibleDisplayFrame(frame);
		// This is the bottom coordinate of the visible frame, not its height, so a frame starting
		// below the top still gives its bottom edge.
		return frame.bottom;
	}
}
