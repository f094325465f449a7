/*
 * Stand-in for Umeng Share's UMShareAPI (share-core is not served by the registry). Only what this
 * app calls: one instance per activity, which holds the share board that activity has open;
 * release() closes it.
 */
package com.umeng.socialize;

import android.app.Dialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class UMShareAPI {

    private static final Map<Context, UMShareAPI> INSTANCES = new WeakHashMap<>();

    Dialog board;

    public static synchronized UMShareAPI get(Context context) {
        UMShareAPI api = INSTANCES.get(context);
        if (api == null) {
            api = new UMShareAPI();
            INSTANCES.put(context, api);
        }
        return api;
    }

    public void release() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
        board = null;
        synchronized (UMShareAPI.class) {
            INSTANCES.values().remove(this);
        }
    }
}
