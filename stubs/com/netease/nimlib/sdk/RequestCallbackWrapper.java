/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 * One callback for every outcome: code 200 with the result, an error code, or 1000 with the
 * exception.
 */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
