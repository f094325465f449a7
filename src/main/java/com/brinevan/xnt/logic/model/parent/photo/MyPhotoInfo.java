/*
 * Holds one photo or video entry (string ids and URLs, a numeric status, two flags and an integer
 * progress) and lets it pass between Android components as a Parcelable. writeToParcel flattens
 * the fields in a fixed order. The protected Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order, so the two must always be edited
 * together. The no-argument constructor and the setters serve code that builds entries directly.
 */
package com.brinevan.xnt.logic.model.parent.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：照片信息
 *
 */

public class MyPhotoInfo implements Parcelable {
    /**
     * photoId : 23e82d5ddadcfd0afb14ef7ba4810b42
     * photoType : 0
     * photoRemark : 游乐场游乐场[图片]
     * videoDuration : 99
     * checkStatus : 0   //审核状态
     * isCheck : true    //前端是否手动勾选此图片
     */
    private String photoId;
    private String photoUrl;
    private String photoType;
    private String photoRemark;
    private String videoDuration;
    private String videoImageUrl;
    private String photoThumbUrl;
    private int checkStatus;
    private boolean isCheck;
    private boolean isLocal;
    private int progress;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public String getPhotoRemark() {
        return photoRemark;
    }

    public void setPhotoRemark(String photoRemark) {
        this.photoRemark = photoRemark;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so 0 is reported as the content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout: seven strings, then checkStatus, the two flag
        // bytes and progress; a null string is written as a marker and reads back as null.
        dest.writeString(this.photoId);
        dest.writeString(this.photoUrl);
        dest.writeString(this.photoType);
        dest.writeString(this.photoRemark);
        dest.writeString(this.videoDuration);
        dest.writeString(this.videoImageUrl);
        dest.writeString(this.photoThumbUrl);
        dest.writeInt(this.checkStatus);
        // Each flag becomes one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
    }

    /**
     * Leaves every string null, checkStatus and progress at 0 and both flags false until setters
     * run.
     */
    public MyPhotoInfo() {
    }

    /**
     * Must read in exactly the write order, because strings carry no field names: swapping two
     * readString calls would put the URL into photoId without any error.
     */
    protected MyPhotoInfo(Parcel in) {
        this.photoId = in.readString();
        this.photoUrl = in.readString();
        this.photoType = in.readString();
        this.photoRemark = in.readString();
        this.videoDuration = in.readString();
        this.videoImageUrl = in.readString();
        this.photoThumbUrl = in.readString();
        this.checkStatus = in.readInt();
        this.isCheck = in.readByte() != 0;
        this.isLocal = in.readByte() != 0;
        this.progress = in.readInt();
    }

    /**
     * Android looks up this public static field to rebuild instances; newArray returns an array of
     * the given size with every slot null.
     */
    public static final Creator<MyPhotoInfo> CREATOR = new Creator<MyPhotoInfo>() {
        @Override
        public MyPhotoInfo createFromParcel(Parcel source) {
            return new MyPhotoInfo(source);
        }

        @Override
        public MyPhotoInfo[] newArray(int size) {
            return new MyPhotoInfo[size];
        }
    };
}
