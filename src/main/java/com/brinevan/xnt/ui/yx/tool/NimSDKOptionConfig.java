/*
 * Builds SDK options with a default status-bar notification config.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信SDK配置
 */
public class NimSDKOptionConfig {

    /**
     * NIMClient.init 启动所用的配置。状态栏通知配置也存入 APPCache，应用之后从那里读取。
     */
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig = config;
        // The same config object goes into both the options and APPCache, so both hold one shared
        // instance.
        APPCache.setNotificationConfig(config);
        return options;
    }
}
