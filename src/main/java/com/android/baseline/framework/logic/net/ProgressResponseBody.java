/*
 * Wraps an OkHttp response body so that reading it feeds byte counts to a ProgressCallback tagged
 * with whichNum. Content type and length come straight from the wrapped body, and close() closes
 * whichever source was handed out.
 */
package com.android.baseline.framework.logic.net;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 *
 * 重写ResponseBody，用户获取下载的长度，下载的进度等等
 */
class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressCallback listener;
    private BufferedSource bufferedSource;
    private int whichNum;

    ProgressResponseBody(ResponseBody body, ProgressCallback listener, int whichNum) {
        this.body = body;
        this.listener = listener;
        this.whichNum = whichNum;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // With no listener, the raw source is returned and bufferedSource stays null. close() then
        // closes the wrapped body directly.
        if (listener == null) {
            return body.source();
        }

        // Each call builds a new counting wrapper over the body's input stream. It is given
        // contentLength(), which OkHttp reports as -1 when the length is unknown, together with
        // whichNum.
        bufferedSource = Okio.buffer(Okio.source(new CountingSource(body.source().inputStream(), listener, contentLength(), whichNum)));
        return bufferedSource;
    }

    @Override
    public void close() {
        if (bufferedSource != null){
            // A failure while closing is printed and swallowed, so close() never throws.
            try {
                bufferedSource.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // 未包装时直接关闭原始响应体
            body.close();
        }
    }
}
