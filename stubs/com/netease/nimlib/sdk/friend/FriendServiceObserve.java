/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 * The stand-in keeps no friend lists, so no friend change is ever reported.
 */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

public interface FriendServiceObserve {

    void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register);
}
