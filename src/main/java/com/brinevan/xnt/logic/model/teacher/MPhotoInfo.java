/*
 * Summarises one student's media for a photo list: identity and gender strings, a head icon, a
 * cover photo and its thumbnail, photo and video counts, a video cover and an int photo type. All
 * ten fields are parcelled, but the parcel order is not the declaration order, because
 * coverThumbPhoto is written right after coverPhoto. writeToParcel and the Parcel constructor both
 * follow that order, and any change must be made in both.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

public class MPhotoInfo implements Parcelable {

    private String studentId;
    private String stuName;
    private String gender;
    private String headIcon;
    private String coverPhoto;
    /**
     * photoCount and videoCount are plain ints written with writeInt. Nothing here ties them to
     * whether the cover fields are set.
     */
    private int photoCount;
    private int videoCount;
    private String videoCover;
    private int photoType;
    /**
     * 封面图片缩略图
     */
    private String coverThumbPhoto;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getCoverThumbPhoto() {
        return coverThumbPhoto;
    }

    public void setCoverThumbPhoto(String coverThumbPhoto) {
        this.coverThumbPhoto = coverThumbPhoto;
    }

    public MPhotoInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studentId);
        dest.writeString(this.stuName);
        dest.writeString(this.gender);
        dest.writeString(this.headIcon);
        dest.writeString(this.coverPhoto);
        // coverThumbPhoto goes here, between coverPhoto and photoCount, not at its declared place
        // after photoType. The constructor reads it at this same position.
        dest.writeString(this.coverThumbPhoto);
        dest.writeInt(this.photoCount);
        dest.writeInt(this.videoCount);
        dest.writeString(this.videoCover);
        dest.writeInt(this.photoType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MPhotoInfo(Parcel in) {
        this.studentId = in.readString();
        this.stuName = in.readString();
        this.gender = in.readString();
        this.headIcon = in.readString();
        this.coverPhoto = in.readString();
        // Must stay directly after coverPhoto to match the write order. Moving only this read
        // would misalign it and every field read after it.
        this.coverThumbPhoto = in.readString();
        this.photoCount = in.readInt();
        this.videoCount = in.readInt();
        this.videoCover = in.readString();
        this.photoType = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name when unparceling one MPhotoInfo or, through
     * newArray, an array of them.
     */
    public static final Parcelable.Creator<MPhotoInfo> CREATOR = new Parcelable.Creator<MPhotoInfo>() {
        @Override
        public MPhotoInfo createFromParcel(Parcel source) {
            return new MPhotoInfo(source);
        }

        @Override
        public MPhotoInfo[] newArray(int size) {
            return new MPhotoInfo[size];
        }
    };
}
