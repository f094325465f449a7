/*
 * Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush is not served by the registry, and the
 * push service needs JPush's servers). Only what this app calls: it keeps the debug flag, the
 * application context and the alias on this machine; no push connection is made, so nothing is
 * broadcast to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    private static Context appContext;

    private static String alias;

    private static int aliasSequence;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (debugMode) {
            Log.d(TAG, "init " + appContext.getPackageName() + " (local stand-in, no push connection)");
        }
    }

    /**
     * Keeps the alias under the caller's sequence number; a later call replaces it.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        alias = newAlias;
        aliasSequence = sequence;
        if (debugMode) {
            Log.d(TAG, "alias " + alias + " (sequence " + aliasSequence + ")");
        }
    }
}
