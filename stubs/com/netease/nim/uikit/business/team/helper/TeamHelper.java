/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 */
package com.netease.nim.uikit.business.team.helper;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamHelper {

    private TeamHelper() {
    }

    /**
     * Tells the user which accounts could not join because they are in too many teams.
     */
    public static void onMemberTeamNumOverrun(List<String> failedAccounts, Context context) {
        List<String> names = new ArrayList<>();
        for (NimUserInfo info : NIMClient.getService(UserService.class).getUserInfoList(failedAccounts)) {
            names.add(info.getName());
        }
        if (names.size() < failedAccounts.size()) {
            names = failedAccounts;
        }
        ToastHelper.showToast(context, TextUtils.join("、", names) + " 的群数量已达上限，邀请失败");
    }
}
