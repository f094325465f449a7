/*
 * Stand-in for PictureSelector 2.x (not served by the registry): one picked image or video and the
 * files made from it (crop, compression, video cover). Only what this app calls.
 */
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {

    private String path;
    private String compressPath;
    private String cutPath;
    private String videoThumbnailPath;
    private String pictureType;
    private long duration;
    private boolean cut;
    private boolean compressed;

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        videoThumbnailPath = in.readString();
        pictureType = in.readString();
        duration = in.readLong();
        cut = in.readByte() != 0;
        compressed = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /** Cover image of a video, made from one of its frames. */
    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the library's LocalMedia, which also parcels fields such as width, height and
        // position, this stub sends only these eight, and the Parcel constructor reads them back
        // in the same order.
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeString(videoThumbnailPath);
        dest.writeString(pictureType);
        dest.writeLong(duration);
        dest.writeByte((byte) (cut ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
