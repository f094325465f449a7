/*
 * Carries one video waiting to be uploaded, together with what the upload needs: the local video
 * and cover paths, the account, API key, category and callback settings, and the description,
 * class ids and public flag. It also holds the progress, success and error state that the uploader
 * updates through the setters. The object can move between components as a Parcelable, using the
 * fixed field order in writeToParcel and the Parcel constructor, or through Java serialization.
 * The nested SDK VideoInfo travels inside the parcel as a Serializable blob.
 */
package com.brinevan.xnt.logic.model.teacher.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.bokecc.sdk.mobile.upload.VideoInfo;

import java.io.Serializable;

/**
 * 待上传的视频及其上传状态
 */
public class UploadVideoInfo implements Parcelable, Serializable {
    private int uploadId;
    private String videoPath;
    private String videoCoverPath;
    // CC 账号
    private String userID;
    private String apiKey;
    private String categoryId;
    // 上传完成的回调地址
    private String callBack;
    private String desc;
    private String classIds;
    private int isPublic;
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
    /**
     * writeSerializable takes this object directly, so VideoInfo must be Serializable. It is also
     * serialized along with this class when the Serializable route is used.
     */
    private VideoInfo videoInfo;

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

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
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

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order on the wire is one int, eight strings, two ints, two bytes, then the
        // serializable. The Parcel constructor reads in exactly this order, so a new field must be
        // added at the same position in both.
        dest.writeInt(this.uploadId);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoCoverPath);
        dest.writeString(this.userID);
        dest.writeString(this.apiKey);
        dest.writeString(this.categoryId);
        dest.writeString(this.callBack);
        dest.writeString(this.desc);
        dest.writeString(this.classIds);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.progress);
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
        // A null videoInfo is written as null and comes back as null from readSerializable.
        dest.writeSerializable(this.videoInfo);
    }

    public UploadVideoInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UploadVideoInfo(Parcel in) {
        this.uploadId = in.readInt();
        this.videoPath = in.readString();
        this.videoCoverPath = in.readString();
        this.userID = in.readString();
        this.apiKey = in.readString();
        this.categoryId = in.readString();
        this.callBack = in.readString();
        this.desc = in.readString();
        this.classIds = in.readString();
        this.isPublic = in.readInt();
        this.progress = in.readInt();
        // Each flag was written as one byte, 1 or 0, and any nonzero byte reads back as true.
        this.isSuccess = in.readByte() != 0;
        this.isError = in.readByte() != 0;
        // The cast restores the SDK type. If the parcel layout has shifted and another object sits
        // here, it throws ClassCastException instead of returning wrong data.
        this.videoInfo = (VideoInfo) in.readSerializable();
    }

    /**
     * Android finds this static field by name to rebuild the object from a Parcel; newArray only
     * allocates null slots.
     */
    public static final Parcelable.Creator<UploadVideoInfo> CREATOR = new Parcelable.Creator<UploadVideoInfo>() {
        @Override
        public UploadVideoInfo createFromParcel(Parcel source) {
            return new UploadVideoInfo(source);
        }

        @Override
        public UploadVideoInfo[] newArray(int size) {
            return new UploadVideoInfo[size];
        }
    };
}
