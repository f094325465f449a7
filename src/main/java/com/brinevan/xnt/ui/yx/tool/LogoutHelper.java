/*
 * Ends the IM UI kit session, then clears APPCache state.
 */
package com.brinevan.xnt.ui.yx.tool;

import com.netease.nim.uikit.api.NimUIKit;

public class LogoutHelper {
    public static void logout() {
        // 清理缓存&注销监听&清除状态
        NimUIKit.logout();
        APPCache.clear();
    }
}
