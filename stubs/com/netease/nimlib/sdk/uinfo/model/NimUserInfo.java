/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 * A user record exists for every account the stand-in has seen (signed in or put in a team);
 * nothing sets a user's name, so the name shown is the account itself.
 */
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public class NimUserInfo implements Serializable {

    private final String account;

    public NimUserInfo(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return account;
    }

    public String getAvatar() {
        return null;
    }

    public String getMobile() {
        return null;
    }
}
