/*
 * Holds one video upload record as LocalUploadDao saves and loads it: the SDK id used as the key,
 * the uploader status and progress, the video kind, the uploader's phone number, the cover path,
 * the API key and the SDK's VideoInfo. Every field has a plain getter and setter with no checks,
 * so values are stored exactly as given. Each field except uploadStatus maps to one column of the
 * table.
 */
package com.brinevan.xnt.logic.upload.db;

import com.bokecc.sdk.mobile.upload.VideoInfo;

/**
 * 本地保存的视频上传记录（LocalUploadDao），上传失败后可在上传列表中重新上传
 */
public class LocalUploadInfo {
    // CC 视频 id
    private String uploadId;
    // 上传器报告的状态（200：上传中，400：完成）
    private int status;
    // 0：相册视频，1：任务视频，2：智能巡堂视频，3：班级圈视频
    private int videoType;
    // 上传用户的手机号
    private String tel;
    private String videoCoverPath;
    /**
     * This is saved as Gson JSON in one text column, so only what Gson can read from VideoInfo
     * survives a save and reload. A null value stays null.
     */
    private VideoInfo videoInfo;
    private String apiKey;
    // 上传进度（百分比）
    private int progress;
    // 例如 "1.50M / 10.00M"
    private String progressText;
    // 上传列表中的显示状态：0 上传失败，1 上传中，2 等待上传；只在界面上使用，不保存
    private int uploadStatus;

    /**
     * The key column is NOT NULL, so a record with a null id cannot be stored.
     */
    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * LocalUploadDao.clear deletes rows whose progress is above 99, so a record saved at 100 is
     * removed on the next clear.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * A record loaded from the database is not given this value, so it starts at 0, which the list
     * reads as failed until the caller sets it.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
