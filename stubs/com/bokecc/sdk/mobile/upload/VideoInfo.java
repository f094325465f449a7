/*
 * Stand-in for the CC video SDK's upload VideoInfo (the bokecc SDK is a vendor jar that no registry
 * serves): what an upload is given and what it hands back (video id, file size). Only what this
 * app calls.
 */
package com.bokecc.sdk.mobile.upload;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    private int id;
    private String videoId;
    private String title;
    private String tags;
    private String description;
    private String filePath;
    private String userId;
    private String categoryId;
    private String notifyUrl;
    private String fileByteSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * The file's size in bytes, as text; null until an upload has read the file.
     */
    public String getFileByteSize() {
        return fileByteSize;
    }

    void setFileByteSize(String fileByteSize) {
        this.fileByteSize = fileByteSize;
    }
}
