/*
 * Holds one reply to a feedback entry as three strings and moves it across Android Parcels:
 * writeToParcel writes content, date and user name in that order, and the Parcel constructor,
 * called by CREATOR, reads them back in the same order.
 */
package com.brinevan.xnt.logic.model.parent.my;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackReplyInfo implements Parcelable {
    private String fbreplyContent;
    private String fbreplyDate;
    private String fbreplyUserName;

    public String getFbreplyContent() {
        return fbreplyContent;
    }

    public void setFbreplyContent(String fbreplyContent) {
        this.fbreplyContent = fbreplyContent;
    }

    public String getFbreplyDate() {
        return fbreplyDate;
    }

    public void setFbreplyDate(String fbreplyDate) {
        this.fbreplyDate = fbreplyDate;
    }

    public String getFbreplyUserName() {
        return fbreplyUserName;
    }

    public void setFbreplyUserName(String fbreplyUserName) {
        this.fbreplyUserName = fbreplyUserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fbreplyContent);
        dest.writeString(this.fbreplyDate);
        dest.writeString(this.fbreplyUserName);
    }

    public FeedbackReplyInfo() {
    }

    protected FeedbackReplyInfo(Parcel in) {
        this.fbreplyContent = in.readString();
        this.fbreplyDate = in.readString();
        this.fbreplyUserName = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR; HeadMasterFeedBackInfo passes it
     * to createTypedArrayList to rebuild its reply list.
     */
    public static final Creator<FeedbackReplyInfo> CREATOR = new Creator<FeedbackReplyInfo>() {
        @Override
        public FeedbackReplyInfo createFromParcel(Parcel source) {
            return new FeedbackReplyInfo(source);
        }

        @Override
        public FeedbackReplyInfo[] newArray(int size) {
            return new FeedbackReplyInfo[size];
        }
    };
}
