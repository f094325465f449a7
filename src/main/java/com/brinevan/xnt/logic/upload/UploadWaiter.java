/*
 * Blocks one pool thread on the batch latch, then reports either that the count reached zero or
 * that the wait was interrupted, as happens when the pool is shut down with shutdownNow.
 */
package com.brinevan.xnt.logic.upload;

import java.util.concurrent.CountDownLatch;

/**
 * 等待所有视频上传结束
 */
public class UploadWaiter implements Runnable {

    private CountDownLatch latch;

    private WaitCallback callback;

    public UploadWaiter(CountDownLatch latch, WaitCallback callback) {
        this.latch = latch;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            latch.await();
            callback.onAllUploaded();
        } catch (InterruptedException e) {
            callback.onUploadError();
        }
    }
}
