/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * Teams are read from the SDK stand-in's store, so there is nothing to cache.
 */
package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamDataCache implements TeamProvider {

    private static final TeamDataCache INSTANCE = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    @Override
    public Team getTeamById(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    @Override
    public void fetchTeamById(String teamId, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                callback.onResult(code == 200, team, code);
            }
        });
    }
}
