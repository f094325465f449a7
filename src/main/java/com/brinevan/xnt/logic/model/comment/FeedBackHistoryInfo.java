/*
 * Records one past feedback submission (type code, date, device model, OS version, text and
 * attached images) and can be passed as a Parcelable. The image list is written with
 * writeTypedList and read back with createTypedArrayList using FeedBackImgListInfo.CREATOR. Each
 * image therefore goes through FeedBackImgListInfo's own parcel methods, and both sides keep the
 * same field order.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 意见反馈记录
 */
public class FeedBackHistoryInfo implements Parcelable {
    // "1"、"2"、"3"：反馈类型
    private String suggestionType;
    private String createDate;
    private String mobileModel;
    private String OSVersion;
    private String descriptionContent;
    private List<FeedBackImgListInfo> imgList;

    public String getSuggestionType() {
        return suggestionType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getDescriptionContent() {
        return descriptionContent;
    }

    public List<FeedBackImgListInfo> getImgList() {
        return imgList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.suggestionType);
        dest.writeString(this.createDate);
        dest.writeString(this.mobileModel);
        dest.writeString(this.OSVersion);
        dest.writeString(this.descriptionContent);
        // A null imgList is written as a length of -1 and comes back as null, while an empty list
        // comes back empty, so readers of getImgList must still handle null.
        dest.writeTypedList(this.imgList);
    }

    public FeedBackHistoryInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FeedBackHistoryInfo(Parcel in) {
        this.suggestionType = in.readString();
        this.createDate = in.readString();
        this.mobileModel = in.readString();
        this.OSVersion = in.readString();
        this.descriptionContent = in.readString();
        // Must stay in the position that matches the writeTypedList call in writeToParcel, or the
        // reads would take bytes meant for another field.
        this.imgList = in.createTypedArrayList(FeedBackImgListInfo.CREATOR);
    }

    public static final Parcelable.Creator<FeedBackHistoryInfo> CREATOR = new Parcelable.Creator<FeedBackHistoryInfo>() {
        @Override
        public FeedBackHistoryInfo createFromParcel(Parcel source) {
            return new FeedBackHistoryInfo(source);
        }

        @Override
        public FeedBackHistoryInfo[] newArray(int size) {
            return new FeedBackHistoryInfo[size];
        }
    };
}
