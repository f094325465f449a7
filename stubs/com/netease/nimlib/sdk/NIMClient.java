/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.LocalNim;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    private NIMClient() {
    }

    /**
     * Given a LoginInfo, the account is signed in at once (as the SDK's auto login does).
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalNim.get().init(context, info, options);
    }

    public static <T> T getService(Class<T> service) {
        LocalNim nim = LocalNim.get();
        if (!service.isInstance(nim)) {
            throw new IllegalArgumentException("no such service: " + service.getName());
        }
        return service.cast(nim);
    }

    public static StatusCode getStatus() {
        return LocalNim.get().getStatus();
    }
}
