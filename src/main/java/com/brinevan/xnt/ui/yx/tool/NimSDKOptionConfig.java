package com.brinevan.xnt.ui.yx.tool;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信SDK配置
 */
public class NimSDKOptionConfig {

    /**
     * The options NIMClient.init starts with. The status bar notification config is also kept in
     * APPCache, where the app reads it later.
     */
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig = config;
        APPCache.setNotificationConfig(config);
        return options;
    }
}
