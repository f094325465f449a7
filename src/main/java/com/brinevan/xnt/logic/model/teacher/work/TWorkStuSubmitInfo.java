/*
 * Holds one student's summary as seven strings and one int and parcels it field by field. Most
 * count-like fields are strings, while jobRecordUnreadCount is an int, so both the write and read
 * methods switch between the string and int forms at that position. The two methods must agree on
 * both the order and the type of each value.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

public class TWorkStuSubmitInfo implements Parcelable {
    /**
     * Kept as a string, so the parcel carries the text as it was set, including null. Any
     * arithmetic on the value needs parsing by the caller.
     */
    private String jobEvalCount;
    private String jobEvalUnreadCount;
    private String jobRecordCount;
    private String jobRecordDate;
    /**
     * The only int among the fields; it defaults to 0 and cannot be null.
     */
    private int jobRecordUnreadCount;
    private String stuHeadIcon;
    private String stuId;
    private String stuName;

    public String getJobEvalCount() {
        return jobEvalCount;
    }

    public void setJobEvalCount(String jobEvalCount) {
        this.jobEvalCount = jobEvalCount;
    }

    public String getJobEvalUnreadCount() {
        return jobEvalUnreadCount;
    }

    public void setJobEvalUnreadCount(String jobEvalUnreadCount) {
        this.jobEvalUnreadCount = jobEvalUnreadCount;
    }

    public String getJobRecordCount() {
        return jobRecordCount;
    }

    public void setJobRecordCount(String jobRecordCount) {
        this.jobRecordCount = jobRecordCount;
    }

    public String getJobRecordDate() {
        return jobRecordDate;
    }

    public void setJobRecordDate(String jobRecordDate) {
        this.jobRecordDate = jobRecordDate;
    }

    public int getJobRecordUnreadCount() {
        return jobRecordUnreadCount;
    }

    public void setJobRecordUnreadCount(int jobRecordUnreadCount) {
        this.jobRecordUnreadCount = jobRecordUnreadCount;
    }

    public String getStuHeadIcon() {
        return stuHeadIcon;
    }

    public void setStuHeadIcon(String stuHeadIcon) {
        this.stuHeadIcon = stuHeadIcon;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, then the int, then three strings. If jobRecordUnreadCount were
        // written with writeString instead, the reader's readInt would consume string data, and
        // each later field would be misaligned.
        dest.writeString(this.jobEvalCount);
        dest.writeString(this.jobEvalUnreadCount);
        dest.writeString(this.jobRecordCount);
        dest.writeString(this.jobRecordDate);
        dest.writeInt(this.jobRecordUnreadCount);
        dest.writeString(this.stuHeadIcon);
        dest.writeString(this.stuId);
        dest.writeString(this.stuName);
    }

    /**
     * The strings start out null and jobRecordUnreadCount starts at 0.
     */
    public TWorkStuSubmitInfo() {
    }

    /**
     * Reads back with the same order and types as writeToParcel, using readInt only at the fifth
     * position.
     */
    protected TWorkStuSubmitInfo(Parcel in) {
        this.jobEvalCount = in.readString();
        this.jobEvalUnreadCount = in.readString();
        this.jobRecordCount = in.readString();
        this.jobRecordDate = in.readString();
        this.jobRecordUnreadCount = in.readInt();
        this.stuHeadIcon = in.readString();
        this.stuId = in.readString();
        this.stuName = in.readString();
    }

    /**
     * The public static CREATOR field the Parcelable contract requires for rebuilding instances
     * and arrays of them.
     */
    public static final Parcelable.Creator<TWorkStuSubmitInfo> CREATOR = new Parcelable.Creator<TWorkStuSubmitInfo>() {
        @Override
        public TWorkStuSubmitInfo createFromParcel(Parcel source) {
            return new TWorkStuSubmitInfo(source);
        }

        @Override
        public TWorkStuSubmitInfo[] newArray(int size) {
            return new TWorkStuSubmitInfo[size];
        }
    };
}
