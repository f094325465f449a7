package com.brinevan.xnt.ui.yx.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.teacher.chat.team.TeamManageActivity;
import com.brinevan.xnt.ui.yx.helper.action.AckMessageAction;

import java.util.ArrayList;

/**
 * Opens NIM's one-to-one and team sessions through UIKit. A team's session gets the read-receipt
 * message in its input panel and, in its title bar, the team's management.
 */
public class SessionHelper {

    /**
     * Called once in the main process after NimUIKit.init.
     */
    public static void init() {
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());
    }

    private static SessionCustomization getTeamCustomization() {
        SessionCustomization customization = new SessionCustomization();
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new AckMessageAction());
        customization.actions = actions;
        SessionCustomization.OptionsButton manageButton = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                TeamManageActivity.start(context, sessionId);
            }
        };
        manageButton.iconId = R.drawable.nim_avatar_group;
        customization.buttons = new ArrayList<>();
        customization.buttons.add(manageButton);
        return customization;
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null, null);
    }

    /**
     * Opens the team session; when backToClass is given, leaving the session goes to that
     * activity instead of the caller. anchor is the message the session opens at; UIKit here
     * shows the whole session, so it has nothing to scroll to.
     */
    public static void startTeamSession(Context context, String tid, Class<? extends Activity> backToClass, IMMessage anchor) {
        NimUIKit.startTeamSession(context, tid, backToClass);
    }
}
