/*
 * Holds one image address of a feedback record as a Parcelable with a single string.
 * FeedBackHistoryInfo uses its CREATOR to rebuild each item of its image list.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 意见反馈的图片
 */
public class FeedBackImgListInfo implements Parcelable {
    private String img;

    public String getImg() {
        return img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, so the constructor below reads exactly one string back;
        // a new field must be added at the same place on both sides.
        dest.writeString(this.img);
    }

    public FeedBackImgListInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FeedBackImgListInfo(Parcel in) {
        this.img = in.readString();
    }

    public static final Parcelable.Creator<FeedBackImgListInfo> CREATOR = new Parcelable.Creator<FeedBackImgListInfo>() {
        @Override
        public FeedBackImgListInfo createFromParcel(Parcel source) {
            return new FeedBackImgListInfo(source);
        }

        @Override
        public FeedBackImgListInfo[] newArray(int size) {
            return new FeedBackImgListInfo[size];
        }
    };
}
