/*
 * Carries one patrol video waiting to be uploaded: its local video and cover paths, the account,
 * category and callback settings, and the progress, success and error state that the uploader
 * updates through the setters. It can be passed between components as a Parcelable, with
 * writeToParcel and the Parcel constructor moving the nine fields in one fixed order. Unlike
 * UploadVideoInfo, it holds no API key, description, class ids, public flag or SDK VideoInfo, and
 * it is not Serializable.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 智能巡堂待上传的视频及其上传状态
 */
public class ZnxtVideoInfo implements Parcelable {
    private int uploadId;
    private String videoPath;
    private String videoCoverPath;
    // CC 账号
    private String userID;
    private String categoryId;
    // 上传完成的回调地址
    private String callBack;
    /**
     * The setter does no range check, so any int passed in is stored and parcelled unchanged.
     */
    private int progress;
    /**
     * isSuccess and isError are set separately, so nothing here keeps them exclusive. Both are
     * false in a new object.
     */
    private boolean isSuccess;
    private boolean isError;

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order on the wire is one int, five strings, one int, then two bytes. The Parcel
        // constructor reads in exactly this order, so a new field must be added at the same
        // position in both.
        dest.writeInt(this.uploadId);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoCoverPath);
        dest.writeString(this.userID);
        dest.writeString(this.categoryId);
        dest.writeString(this.callBack);
        dest.writeInt(this.progress);
        // Each flag is written as one byte, 1 or 0; the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
    }

    public ZnxtVideoInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ZnxtVideoInfo(Parcel in) {
        this.uploadId = in.readInt();
        this.videoPath = in.readString();
        this.videoCoverPath = in.readString();
        this.userID = in.readString();
        this.categoryId = in.readString();
        this.callBack = in.readString();
        this.progress = in.readInt();
        this.isSuccess = in.readByte() != 0;
        this.isError = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel; newArray only
     * allocates null slots.
     */
    public static final Parcelable.Creator<ZnxtVideoInfo> CREATOR = new Parcelable.Creator<ZnxtVideoInfo>() {
        @Override
        public ZnxtVideoInfo createFromParcel(Parcel source) {
            return new ZnxtVideoInfo(source);
        }

        @Override
        public ZnxtVideoInfo[] newArray(int size) {
            return new ZnxtVideoInfo[size];
        }
    };
}
