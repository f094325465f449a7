/*
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common). The served 9.4.4 can't load on the JVM
 * under Robolectric: its UMConfigure fails bytecode verification (java.lang.VerifyError:
 * "Expecting a stackmap frame at branch target 18" in UMConfigure.checkShareSdk). Umeng's
 * statistics need Umeng's servers anyway; this keeps what the app configures it with on this
 * machine. Only what this app calls.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static String appKey;
    private static String channel;
    private static int deviceType;

    private UMConfigure() {
    }

    /**
     * Remembers the app key, channel and device type the statistics run under.
     */
    public static synchronized void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
    }
}
