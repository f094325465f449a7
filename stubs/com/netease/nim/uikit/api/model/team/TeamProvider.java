/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 */
package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamProvider {

    Team getTeamById(String teamId);

    void fetchTeamById(String teamId, SimpleCallback<Team> callback);
}
