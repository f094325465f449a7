/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 * One conversation in an account's recent list: its latest message and how many are unread.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class RecentContact implements Serializable {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage recentMessage;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getRecentMessageId() {
        return recentMessage == null ? null : recentMessage.getUuid();
    }

    public String getContent() {
        return recentMessage == null ? null : recentMessage.getContent();
    }

    public MsgTypeEnum getMsgType() {
        return recentMessage == null ? null : recentMessage.getMsgType();
    }

    public MsgAttachment getAttachment() {
        return recentMessage == null ? null : recentMessage.getAttachment();
    }

    public long getTime() {
        return recentMessage == null ? 0 : recentMessage.getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Kept up to date by MsgService.
     */
    public void update(IMMessage message, int unreadCount) {
        if (message != null) {
            this.recentMessage = message;
        }
        this.unreadCount = unreadCount;
    }
}
