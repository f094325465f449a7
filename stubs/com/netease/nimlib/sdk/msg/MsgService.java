/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    /**
     * Sends from the signed-in account: the message is kept, and the recent lists of the sender
     * and of every recipient are updated (a recipient's unread count goes up).
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    int getTotalUnreadCount();

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);
}
