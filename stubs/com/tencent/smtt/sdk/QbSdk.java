/*
 * Stand-in for Tencent X5 (com.tencent.tbs:tbssdk). The X5 core is downloaded from Tencent's
 * servers at run time, which can't be had here; without a core, X5 falls back to the system
 * WebView, which is what this reports. Only what this app calls.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private QbSdk() {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        // No X5 core on this machine: pages show in the system WebView.
        callback.onViewInitFinished(false);
    }
}
