/*
 * Stand-in for Tencent X5's WebView (see QbSdk for why): only what this app calls.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView {

    private WebView() {
    }

    /**
     * What the X5 core recorded about its own crashes; there is no core on this machine.
     */
    public static String getCrashExtraMessage(Context context) {
        return "";
    }
}
