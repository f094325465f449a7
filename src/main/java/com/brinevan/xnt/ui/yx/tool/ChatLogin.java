/*
 * Logs the current user into the IM service through the UI kit and, on success, records the
 * account in APPCache and in Preferences. Failures and exceptions only show a toast, and nothing
 * is reported back to the caller.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;

public class ChatLogin {

    /**
     * Does nothing unless the user's IM flag is 1. With isExit false it always logs in. With
     * isExit true it logs in only when the client status is not LOGINED.
     */
    public  static void  yxLogin(final Context context,boolean isExit, UserInfo userInfo) {
        if(userInfo.getUserIMFlag() == 1) {
            StatusCode status = NIMClient.getStatus();
            if (!isExit || status != StatusCode.LOGINED) {
                LoginInfo info = new LoginInfo(userInfo.getAccid(), "123456");
                NimUIKit.login(info, new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        APPCache.setAccount(param.getAccount());
                        // The same token literal passed to LoginInfo is the one saved, so
                        // Preferences holds the credentials actually used for this login.
                        saveLoginInfo(param.getAccount(), "123456");
                    }

                    @Override
                    public void onFailed(int code) {
                        if (code == 302 || code == 404) {
                            ToastHelper.showToast(context, "C聊账号或密码错误！");
                        } else {
                            ToastHelper.showToast(context, "C聊登录失败: ");
                        }

                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastHelper.showToast(context, "C聊登录失败: ");
                    }
                });
            }
        }
    }


    private static void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
}
