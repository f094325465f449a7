/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat:mtj-sdk). The served 4.0.7.6 can't run
 * on the JVM under Robolectric: its classes lack the stack map frames the verifier requires
 * (java.lang.VerifyError: "Expecting a stackmap frame at branch target 12" in
 * StatService.getSdkVersion), and with verification off it fails inside (NullPointerException in
 * com.baidu.mobstat.dd); its reports need Baidu's servers. This keeps the channel and the session
 * starts on this machine. Only what this app calls.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private static String channel;
    private static int sessions;

    private StatService() {
    }

    public static synchronized void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        StatService.channel = channel;
    }

    /**
     * Starts a statistics session; pages (and web views, when asked) would be traced automatically.
     */
    public static synchronized void autoTrace(Context context, boolean autoTrace, boolean autoTrackWebView) {
        sessions++;
    }
}
