/*
 * Creates IM teams through the SDK's TeamService while a progress dialog is shown. It turns the
 * asynchronous result into toasts and, for normal teams, opens the new team's session. Both
 * creators open the dialog before sending the request and close it from the callbacks. Accounts
 * the server could not invite are passed to TeamHelper instead of showing the success toast. Only
 * createNormalTeam reports back to a callback supplied by the caller.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.content.Context;
import android.util.Log;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.yx.helper.SessionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamCreateHelper {
	private static final String TAG = TeamCreateHelper.class.getSimpleName();

	// 普通群建群时的默认容量
	private static final int DEFAULT_TEAM_CAPACITY = 200;

	/**
	 * 创建普通群
	 */
	public static void createNormalTeam(final Context context, List<String> memberAccounts,
			final boolean needBack,
			final RequestCallback<CreateTeamResult> callback) {
		// Creates a Normal team under a fixed name. The caller's callback receives onSuccess,
		// after navigation, and onException. It is not called from onFailed, which only shows a
		// toast.
		DialogMaker.showProgressDialog(context, context.getString(R.string.empty), true);
		TeamTypeEnum type = TeamTypeEnum.Normal;
		HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
		fields.put(TeamFieldEnum.Name, "讨论组");

		NIMClient.getService(TeamService.class)
				.createTeam(fields, type, "", memberAccounts)
				.setCallback(new RequestCallback<CreateTeamResult>() {
					@Override
					public void onSuccess(CreateTeamResult result) {
						DialogMaker.dismissProgressDialog();
						ArrayList<String> accounts = result.getFailedInviteAccounts();
						// A non-empty list of failed invites takes the overrun path and replaces
						// the success toast. The team still exists and its session still opens.
						if (accounts != null && !accounts.isEmpty()) {
							TeamHelper.onMemberTeamNumOverrun(accounts, context);
						} else {
							// 创建成功，
							ToastHelper.showToast(APPCache.getContext(), R.string.create_team_success);
						}
						// When needBack is true, MainBottomTeacherTabActivity is passed to
						// startTeamSession. Otherwise the two-argument overload is used.
						if (needBack) {
							SessionHelper.startTeamSession(context, result.getTeam().getId(), MainBottomTeacherTabActivity.class,null);
						} else {
							// 进入创建成功后的群会话界面
							SessionHelper.startTeamSession(context, result.getTeam().getId());
						}

						// 通知回调
						if (callback != null) {
							callback.onSuccess(result);
						}
					}

					@Override
					public void onFailed(int code) {
						DialogMaker.dismissProgressDialog();
						// 创建失败，提示错误。
						if (code == 801) {
							// Code 801 maps to the capacity message filled with 200. Every other
							// code gets the generic failure string.
							String tip = context.getString(R.string.over_team_member_capacity,
									DEFAULT_TEAM_CAPACITY);
							ToastHelper.showToast(APPCache.getContext(), tip);
						} else {
							ToastHelper.showToast(APPCache.getContext(), R.string.create_team_failed);
						}
					}

					@Override
					public void onException(Throwable exception) {
						DialogMaker.dismissProgressDialog();
						ToastHelper.showToast(APPCache.getContext(), R.string.create_team_failed);
						if (callback != null) {
							callback.onException(exception);
						}
					}
				});
	}

	public static void createAdvancedTeam(final Context context, List<String> memberAccounts,
			String tName,
			String desc) {
		DialogMaker.showProgressDialog(context, context.getString(R.string.empty), true);
		// Names longer than 64 characters are cut to their first 64, so a 70-character name loses
		// its last 6. A null name throws here.
		if (tName.length() > 64) {
			tName = tName.substring(0, 64);
		}
		TeamTypeEnum type = TeamTypeEnum.Advanced;
		HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
		fields.put(TeamFieldEnum.Name, tName);
		fields.put(TeamFieldEnum.Extension, desc);

		// desc goes into the team's Extension field, and the invite mode is set to NoAuth in the
		// same creation request.
		fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);

		NIMClient.getService(TeamService.class)
				.createTeam(fields, type, "", memberAccounts)
				.setCallback(new RequestCallback<CreateTeamResult>() {
					@Override
					public void onSuccess(CreateTeamResult result) {
						Log.i(TAG, "create team success, team id =" + result.getTeam().getId()
								+ ", now begin to update property...");
						onCreateSuccess(context, result);
					}

					@Override
					public void onFailed(int code) {
						DialogMaker.dismissProgressDialog();

						// 创建失败，显示错误码。
						String msg;
						if (code == 801) {
							msg = context.getString(R.string.over_team_member_capacity,
									DEFAULT_TEAM_CAPACITY);
						} else if (code == 806) {
							msg = context.getString(R.string.over_team_capacity);
						} else {
							// Codes other than 801 and 806 get the generic failure text with ",
							// code=" and the number appended.
							msg = context.getString(R.string.create_team_failed) + ", code=" + code;
						}
						ToastHelper.showToast(context, msg);
					}

					@Override
					public void onException(Throwable exception) {
						DialogMaker.dismissProgressDialog();
						ToastHelper.showToast(context, R.string.create_team_failed);
					}
				});
	}

	/**
	 * Returns without any action when the result or its team is null. Otherwise it closes the
	 * dialog and shows either the overrun handling or the success toast, and it opens no session.
	 */
	private static void onCreateSuccess(Context context, CreateTeamResult result) {
		if (result == null) {
			return;
		}
		Team team = result.getTeam();
		if (team == null) {
			return;
		}

		DialogMaker.dismissProgressDialog();

		ArrayList<String> accounts = result.getFailedInviteAccounts();
		if (accounts != null && !accounts.isEmpty()) {
			TeamHelper.onMemberTeamNumOverrun(accounts, context);
		} else {
			// 创建成功，
			ToastHelper.showToast(APPCache.getContext(), R.string.create_team_success);
		}
	}

}
