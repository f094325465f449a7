/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.LocalNim;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Team implements Serializable {

    private final String id;
    private final TeamTypeEnum type;
    private final String creator;
    private String name;
    private String icon;
    private String extension;
    private TeamBeInviteModeEnum beInviteMode;
    private final Set<String> members = new LinkedHashSet<>();
    private final Map<String, TeamMessageNotifyTypeEnum> notifyTypes = new HashMap<>();

    /**
     * Built by TeamService.createTeam; the creator is the first member.
     */
    public Team(String id, TeamTypeEnum type, String creator) {
        this.id = id;
        this.type = type;
        this.creator = creator;
        members.add(creator);
    }

    public String getId() {
        return id;
    }

    public String getCreator() {
        return creator;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtension() {
        return extension;
    }

    public int getMemberCount() {
        return members.size();
    }

    /**
     * The signed-in account's notify setting for this team; All until it mutes the team.
     */
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        TeamMessageNotifyTypeEnum type = notifyTypes.get(LocalNim.get().getAccount());
        return type == null ? TeamMessageNotifyTypeEnum.All : type;
    }

    /*
     * The rest is kept up to date by TeamService.
     */

    public void setField(TeamFieldEnum field, Object value) {
        switch (field) {
            case Name:
                name = (String) value;
                break;
            case ICON:
                icon = (String) value;
                break;
            case Extension:
                extension = (String) value;
                break;
            case BeInviteMode:
                beInviteMode = (TeamBeInviteModeEnum) value;
                break;
        }
    }

    public void setMessageNotifyType(String account, TeamMessageNotifyTypeEnum type) {
        notifyTypes.put(account, type);
    }

    public boolean hasMember(String account) {
        return members.contains(account);
    }

    public boolean addMember(String account) {
        return members.add(account);
    }

    public boolean removeMember(String account) {
        notifyTypes.remove(account);
        return members.remove(account);
    }

    public List<String> getMemberAccounts() {
        return new ArrayList<>(members);
    }
}
