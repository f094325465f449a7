/*
 * Groups photo entries under one album date with photo and video counts and a select-all flag. It
 * serves both as a Parcelable and as a list row whose view type comes from getItemType. The nested
 * MyPhotoInfo list is parcelled through that class's CREATOR, so each class's write order must
 * stay in step with its own reader.
 */
package com.brinevan.xnt.logic.model.parent.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class PhotoAlbumInfo implements Parcelable,MultiItemEntity {
    /**
     * photoAlbumDate : 2017-09-12
     * photoCount : 8
     * videoCount : 1
     * photoList : [...]
     */

    private String photoAlbumDate;
    private int photoCount;
    private int videoCount;
    private boolean isSelectAll;
    private List<MyPhotoInfo> photoList;

    public String getPhotoAlbumDate() {
        return photoAlbumDate;
    }

    public void setPhotoAlbumDate(String photoAlbumDate) {
        this.photoAlbumDate = photoAlbumDate;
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

    public List<MyPhotoInfo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<MyPhotoInfo> photoList) {
        this.photoList = photoList;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    @Override
    public int getItemType() {
        // Type 1 is chosen only when the album holds no photos and exactly one video. For example,
        // photoCount 0 with videoCount 1 gives 1, while 0 and 2, or 1 and 1, give 0. The counts
        // are used as stored, not derived from photoList.
        if (photoCount == 0 && videoCount == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photoAlbumDate);
        dest.writeInt(this.photoCount);
        dest.writeInt(this.videoCount);
        dest.writeByte(this.isSelectAll ? (byte) 1 : (byte) 0);
        // writeTypedList stores a size and then each entry; a null list is written as size -1 and
        // read back as null rather than as an empty list.
        dest.writeTypedList(this.photoList);
    }

    public PhotoAlbumInfo() {
    }

    protected PhotoAlbumInfo(Parcel in) {
        this.photoAlbumDate = in.readString();
        this.photoCount = in.readInt();
        this.videoCount = in.readInt();
        // Any nonzero byte restores isSelectAll as true, mirroring the 1 or 0 written above.
        this.isSelectAll = in.readByte() != 0;
        this.photoList = in.createTypedArrayList(MyPhotoInfo.CREATOR);
    }

    public static final Creator<PhotoAlbumInfo> CREATOR = new Creator<PhotoAlbumInfo>() {
        @Override
        public PhotoAlbumInfo createFromParcel(Parcel source) {
            return new PhotoAlbumInfo(source);
        }

        @Override
        public PhotoAlbumInfo[] newArray(int size) {
            return new PhotoAlbumInfo[size];
        }
    };
}
