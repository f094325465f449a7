/*
 * Adjusts an activity's content view for the on-screen keyboard and offers static keyboard
 * helpers. An instance pairs the window's decor view with a content view. attach registers
 * layoutListener on the decor view's tree observer, which pads the content view after each global
 * layout, and detach removes that same listener instance. The static methods hide or toggle the
 * keyboard through InputMethodManager, or report keyboard state by comparing the root height with
 * the visible frame.
 */
package com.android.baseline.framework.ui.activity.base.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputHelper {


    /**
     * Taken from the activity window at construction; it supplies both the visible frame and the
     * layout events.
     */
    private View decorView;
    /**
     * The only view whose padding the listener changes.
     */
    private View contentView;

    // pads the content view at the bottom by the height the window's visible frame is missing
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // The missing height is the screen height minus the visible frame bottom. For example,
            // screen 1920 with frame 0..1100 gives 820 bottom padding.
            int keyboardHeight = screenHeight - r.bottom;
            if (keyboardHeight != 0) {
                // Padding is set only when it differs from the current value, so layout passes
                // that change nothing leave the view untouched.
                if (contentView.getPaddingBottom() != keyboardHeight) {
                    // The value is negative when the visible frame ends below heightPixels,
                    // and padding then stays at 0. Note that every setPadding here also zeroes
                    // left, top and right.
                    if (keyboardHeight < 0) {
                        contentView.setPadding(0, 0, 0, 0);
                    } else {
                        contentView.setPadding(0, 0, 0, keyboardHeight);
                    }
                }
            } else {
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };


    public SoftInputHelper(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void attach() {
        // Below KITKAT neither attach nor detach registers anything, so the padding is never
        // adjusted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void detach() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }


    /**
     * description:隐藏键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        // The window token comes from the focused view, so with no focus there is nothing to hide
        // and the method returns.
        if(activity.getCurrentFocus() == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void setKeyboardListener(final Activity activity, final View activityRootView, final KeyboardListener listener) {
        // Each call adds a separate listener to activityRootView's observer. That view only
        // supplies the layout events, while all measurements come from the decor view.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Example: root height 1920 with frame 72..1100 gives 1920 - 1028 = 892, which is
                // above 1920 / 3 = 640, so onKeyboardShown runs. Frame 72..1920 gives 72, so
                // onKeyboardHidden runs. Exactly one callback fires per layout pass.
                int heightDiff = activity.getWindow().getDecorView().getRootView().getHeight() - (r.bottom - r.top);
                Log.e("TAG",r.bottom+"#"+ activity.getWindow().getDecorView().getRootView().getHeight());
                // a hidden part taller than a third of the root view is taken as the keyboard
                if (heightDiff > activity.getWindow().getDecorView().getRootView().getHeight()/3) {
                    listener.onKeyboardShown();
                } else {
                    listener.onKeyboardHidden();
                }
            }
        });
    }

    public static void showSoftInput(Activity context,final EditText et) {
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the service is unavailable nothing happens, not even the focus request.
        if(inputMethodManager != null) {
            et.requestFocus();
            // This toggles rather than forces the keyboard, so with the keyboard already open the
            // call can close it. HIDE_NOT_ALWAYS is passed as the hide flags.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses et's own window token, so unlike hideSoftInput it needs no focused view.
     */
    public static void hideSoftInputFor(Activity context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //隐藏键盘
        }
    }
}
