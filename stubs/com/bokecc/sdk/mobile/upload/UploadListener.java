/*
 * Stand-in for the CC video SDK's UploadListener (the bokecc SDK is a vendor jar that no registry
 * serves): the upload reports this app implements. Status 200 = the file is uploaded, 400 = the
 * upload is finished.
 */
package com.bokecc.sdk.mobile.upload;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface UploadListener {

    void handleProcess(long uploadedSize, long totalSize, String videoId);

    void handleException(DreamwinException e, int retryCount);

    void handleStatus(VideoInfo videoInfo, int status);

    void handleCancel(String videoId);

    void onVideoInfoUpdate(VideoInfo videoInfo);
}
