/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * Starting a session opens its screen (MessageActivity), with the customization set for teams.
 */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NimUIKit {

    private static Context context;

    private static String account;

    private static TeamChangedObservable teamChangedObservable;

    private static SessionCustomization commonTeamSessionCustomization;

    private NimUIKit() {
    }

    /**
     * Call after NIMClient.init.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        account = null;
        teamChangedObservable = new TeamChangedObservable();
    }

    public static Context getContext() {
        return context;
    }

    public static AbortableFuture<LoginInfo> login(LoginInfo info, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(info);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
        return future;
    }

    /**
     * Clears UIKit's account; the SDK's login is left as it is.
     */
    public static void logout() {
        account = null;
    }

    public static void setAccount(String newAccount) {
        account = newAccount;
    }

    public static TeamProvider getTeamProvider() {
        return TeamDataCache.getInstance();
    }

    public static synchronized TeamChangedObservable getTeamChangedObservable() {
        if (teamChangedObservable == null) {
            teamChangedObservable = new TeamChangedObservable();
        }
        return teamChangedObservable;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P, null, null);
    }

    public static void startTeamSession(Context context, String teamId) {
        startTeamSession(context, teamId, null);
    }

    /**
     * Leaving the session goes to backToClass, when one is given, instead of the screen below.
     */
    public static void startTeamSession(Context context, String teamId, Class<? extends Activity> backToClass) {
        MessageActivity.start(context, teamId, SessionTypeEnum.Team, commonTeamSessionCustomization, backToClass);
    }
}
