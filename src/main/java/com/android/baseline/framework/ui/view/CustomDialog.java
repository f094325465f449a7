/*
 * Wraps an Android Dialog behind chained setters. The setters only record a layout, click
 * handlers, cancel behaviour, a dismiss listener and screen-size ratios. createDialog copies the
 * dismiss and cancel settings into a new Dialog with CustomDialogStyle, so setters for those
 * called afterwards do not reach it. show() creates the dialog if needed, then on each call
 * resizes the window, sets the content layout and attaches the stored click handlers.
 */
package com.android.baseline.framework.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.baseline.R;

import java.util.HashMap;
import java.util.Map;

public class CustomDialog {
    private Context context;
    @LayoutRes
    private int layoutResId;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * A value of -1 means keep the style's window size rather than a fraction of the screen.
     */
    private float widthRatio = -1f, heightRatio = -1f;
    /**
     * Keyed by view id, so a second onClick for the same id replaces the first.
     */
    Map<Integer, ButtonClickListener> clickListeners = new HashMap<>();
    Dialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
    }

    /**
     * 自定义布局ID
     */
    public CustomDialog setLayoutResId(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    /**
     * 按钮事件
     */
    public CustomDialog onClick(@IdRes int viewId, ButtonClickListener listener) {
        clickListeners.put(viewId, listener);
        return this;
    }

    /**
     * 点击返回键是否关闭对话框
     */
    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 点击空白处是否关闭对话框
     */
    public CustomDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * 宽度比例
     */
    public CustomDialog setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    /**
     * 高度比例
     */
    public CustomDialog setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    /**
     * 设置 OnDismissListener
     */
    public CustomDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 创建 Dialog 对象
     */
    public CustomDialog createDialog() {
        // Every call builds a fresh Dialog and drops the previous reference.
        this.dialog = new Dialog(context, R.style.CustomDialogStyle);
        this.dialog.setOnDismissListener(this.dismissListener);
        this.dialog.setCancelable(this.cancelable);
        this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) dialog.getWindow().findViewById(id);
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // Does nothing before a dialog exists or while it is hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示对话框
     */
    public Window show() {
        if (dialog == null) createDialog();
        // 大小
        dialog.show();
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        WindowManager m = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Example: on a 1080 px wide display, a width ratio of 0.8 gives a window 864 px wide.
        int width = m.getDefaultDisplay().getWidth();
        int height = m.getDefaultDisplay().getHeight();
        if (widthRatio != -1) {
            params.width = (int) (width * widthRatio);
        }
        if (heightRatio != -1) {
            params.height = (int) (height * heightRatio);
        }
        window.setAttributes(params);
        // 设置布局
        window.setContentView(layoutResId);
        // 按钮事件
        for (final int viewId : this.clickListeners.keySet()) {
            // The content view is set just above, so the handler ids must exist in that layout.
            // The listener looks up its handler in the map at click time.
            window.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListeners.get(viewId).onClick(window, dialog);
                }
            });
        }
        return window;
    }

    public interface ButtonClickListener {
        void onClick(Window window, Dialog dialog);
    }
}
