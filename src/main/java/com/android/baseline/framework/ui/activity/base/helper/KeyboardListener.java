/*
 * Receives the shown or hidden result that SoftInputHelper.setKeyboardListener computes on each
 * layout pass.
 */
package com.android.baseline.framework.ui.activity.base.helper;

public interface KeyboardListener {
    void onKeyboardShown();
    void onKeyboardHidden();
}
