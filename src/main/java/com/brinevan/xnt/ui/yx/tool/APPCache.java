/*
 * Static, process-wide storage for the application context, the current account, the notification
 * config and a launch flag. The account is filled lazily from MyDroid's user info when it is
 * empty. Setting the account also passes it to NimUIKit.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;

/**
 * APP缓存
 */
public class APPCache {

    // context
    private static Context context;

    // 用户帐号
    private static String account;

    // notification config 缓存
    private static StatusBarNotificationConfig notificationConfig;

    // 主进程标记
    private static boolean mainTaskLaunching;

    /**
     * Resets only the local copy, not NimUIKit's account; the next getAccount reloads it from user
     * info.
     */
    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        // Both null and "" trigger the reload.
        if (TextUtils.isEmpty(account)) {
            UserInfo userInfo = MyDroid.getInstance().getUserInfo();
            if (userInfo != null) {
                // When there is no user info, the account stays empty and is returned as it is.
                account = userInfo.getAccid();
            }
        }
        return account;
    }

    public static void setAccount(String account) {
        APPCache.account = account;
        // Keeps the UIKit account in step with the cached one.
        NimUIKit.setAccount(account);
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        APPCache.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context, so a passed Activity is not held by this static field;
        // the argument must not be null.
        APPCache.context = context.getApplicationContext();
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }

}
