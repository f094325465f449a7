/*
 * Carries one urge tip as four strings: a time, content text, a job id and a sender value. As a
 * Parcelable it is flattened by writeToParcel and rebuilt by the Parcel constructor, both in the
 * order urgeDtime, urgeContent, urgeJobId, urgeFrom.
 */
package com.brinevan.xnt.logic.model.parent.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 催促提示模型
 */

public class UrgeTipInfo implements Parcelable {

    private String urgeDtime;
    private String urgeContent;
    private String urgeJobId;
    private String urgeFrom;

    public String getUrgeDtime() {
        return urgeDtime;
    }

    public void setUrgeDtime(String urgeDtime) {
        this.urgeDtime = urgeDtime;
    }

    public String getUrgeContent() {
        return urgeContent;
    }

    public void setUrgeContent(String urgeContent) {
        this.urgeContent = urgeContent;
    }

    public String getUrgeJobId() {
        return urgeJobId;
    }

    public void setUrgeJobId(String urgeJobId) {
        this.urgeJobId = urgeJobId;
    }

    public String getUrgeFrom() {
        return urgeFrom;
    }

    public void setUrgeFrom(String urgeFrom) {
        this.urgeFrom = urgeFrom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are Strings, so a read in the wrong order would not fail but would
        // quietly swap values such as the content and the job id.
        dest.writeString(this.urgeDtime);
        dest.writeString(this.urgeContent);
        dest.writeString(this.urgeJobId);
        dest.writeString(this.urgeFrom);
    }

    public UrgeTipInfo() {
    }

    /**
     * Fields that were null when written read back as null, so code that receives this object
     * cannot assume non-null text.
     */
    protected UrgeTipInfo(Parcel in) {
        this.urgeDtime = in.readString();
        this.urgeContent = in.readString();
        this.urgeJobId = in.readString();
        this.urgeFrom = in.readString();
    }

    public static final Creator<UrgeTipInfo> CREATOR = new Creator<UrgeTipInfo>() {
        @Override
        public UrgeTipInfo createFromParcel(Parcel source) {
            return new UrgeTipInfo(source);
        }

        @Override
        public UrgeTipInfo[] newArray(int size) {
            return new UrgeTipInfo[size];
        }
    };
}
