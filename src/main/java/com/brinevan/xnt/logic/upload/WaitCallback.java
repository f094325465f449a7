/*
 * The two outcomes of the batch wait: the latch reached zero, or the wait was interrupted.
 */
package com.brinevan.xnt.logic.upload;

/**
 * 控制上传线程在所有视频上传结束的时候的回调
 */
public interface WaitCallback {

    /**
     * 所有视频上传结束
     */
    void onAllUploaded();

    void onUploadError();

}
