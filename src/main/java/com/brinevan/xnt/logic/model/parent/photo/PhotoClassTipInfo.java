/*
 * Bundles a list of album groups with a list of class id strings into one Parcelable, writing the
 * albums first and the ids second and reading them back in that order.
 */
package com.brinevan.xnt.logic.model.parent.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotoClassTipInfo implements Parcelable {

    /**
     * Both lists start empty, so a freshly built object returns empty lists. A setter given null,
     * or a parcel that held a null list, leaves the field null instead.
     */
    private List<PhotoAlbumInfo> items = new ArrayList<>();

    private List<String> classId = new ArrayList<>();

    public PhotoClassTipInfo() {
    }

    protected PhotoClassTipInfo(Parcel in) {
        // Album entries are rebuilt through PhotoAlbumInfo.CREATOR, which in turn rebuilds each
        // photo through MyPhotoInfo.CREATOR.
        this.items = in.createTypedArrayList(PhotoAlbumInfo.CREATOR);
        this.classId = in.createStringArrayList();
    }

    public List<PhotoAlbumInfo> getItems() {
        return items;
    }

    public void setItems(List<PhotoAlbumInfo> items) {
        this.items = items;
    }

    public List<String> getClassId() {
        return classId;
    }

    public void setClassId(List<String> classId) {
        this.classId = classId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeStringList(this.classId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoClassTipInfo> CREATOR = new Creator<PhotoClassTipInfo>() {
        @Override
        public PhotoClassTipInfo createFromParcel(Parcel source) {
            return new PhotoClassTipInfo(source);
        }

        @Override
        public PhotoClassTipInfo[] newArray(int size) {
            return new PhotoClassTipInfo[size];
        }
    };
}
