/*
 * Part of the NetEase NIM SDK stand-in (see LocalNim): the future every service call answers. The
 * outcome is handed to the callback on the main thread once both are there, unless aborted first.
 */
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Holds one service-call outcome. Only the first result counts, and it is posted once to the
 * callback on the main thread when both result and callback are set. After delivery, abort()
 * returns false.
 */
public class LocalFuture<T> implements AbortableFuture<T> {

    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private boolean delivered;
    private int code;
    private T result;
    private Throwable exception;

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        deliver();
    }

    @Override
    public synchronized boolean abort() {
        if (delivered) {
            return false;
        }
        aborted = true;
        return true;
    }

    LocalFuture<T> success(T result) {
        finish(200, result, null);
        return this;
    }

    LocalFuture<T> failed(int code) {
        finish(code, null, null);
        return this;
    }

    LocalFuture<T> exception(Throwable exception) {
        finish(1000, null, exception);
        return this;
    }

    private synchronized void finish(int code, T result, Throwable exception) {
        if (done) {
            return;
        }
        done = true;
        this.code = code;
        this.result = result;
        this.exception = exception;
        deliver();
    }

    private void deliver() {
        if (!done || aborted || delivered || callback == null) {
            return;
        }
        delivered = true;
        final RequestCallback<T> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    cb.onException(exception);
                } else if (code == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
