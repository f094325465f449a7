package com.brinevan.xnt.ui.yx.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Opens NIM's one-to-one and team sessions through UIKit.
 */
public class SessionHelper {

    /**
     * Called once in the main process after NimUIKit.init. UIKit here has no session screen to
     * customise (input panel actions, custom attachment parsers), so nothing is registered yet.
     */
    public static void init() {
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null, null);
    }

    /**
     * Opens the team session; when backToClass is given, leaving the session goes to that
     * activity (brought to the front, with the screens above it closed) instead of the caller.
     * anchor is the message the session opens at; UIKit here keeps no message list to scroll.
     */
    public static void startTeamSession(Context context, String tid, Class<? extends Activity> backToClass, IMMessage anchor) {
        NimUIKit.startTeamSession(context, tid);
        if (backToClass != null) {
            Intent intent = new Intent(context, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
