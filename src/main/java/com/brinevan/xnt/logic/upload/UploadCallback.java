/*
 * Reports one task's upload progress, outcome or cancellation from its worker thread.
 */
package com.brinevan.xnt.logic.upload;

/**
 * 在上传线程中回调给管理类，然后将消息发送到Handler来更新UI
 */
public interface UploadCallback {
    void onProgress(int percent, String message);

    void onSuccess(String infoId, int id);

    void onFailure(String infoId, int id);

    void onCancel();
}
