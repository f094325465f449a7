/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {

    /**
     * Messages that reach the signed-in account from another account. Only the signed-in account
     * sends on this machine, so none ever arrives.
     */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /**
     * Changed entries of the signed-in account's recent list.
     */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
