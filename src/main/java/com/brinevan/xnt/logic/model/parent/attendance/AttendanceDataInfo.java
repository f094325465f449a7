/*
 * Holds a date, a time and a type as strings and makes them Parcelable; AttendanceInfo uses this
 * type for the elements of two of its lists and rebuilds each element through this CREATOR.
 */
package com.brinevan.xnt.logic.model.parent.attendance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 考勤、考核界面详情
 */

public class AttendanceDataInfo implements Parcelable {
    private String coureDate;
    private String courseTime;
    private String courseType;
    public String getCoureDate() {
        return coureDate;
    }

    public void setCoureDate(String coureDate) {
        this.coureDate = coureDate;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in declaration order and read back in that same order by
        // the Parcel constructor; a null field is written as null and read back as null.
        dest.writeString(this.coureDate);
        dest.writeString(this.courseTime);
        dest.writeString(this.courseType);
    }

    public AttendanceDataInfo() {
    }

    protected AttendanceDataInfo(Parcel in) {
        this.coureDate = in.readString();
        this.courseTime = in.readString();
        this.courseType = in.readString();
    }

    public static final Parcelable.Creator<AttendanceDataInfo> CREATOR = new Parcelable.Creator<AttendanceDataInfo>() {
        @Override
        public AttendanceDataInfo createFromParcel(Parcel source) {
            return new AttendanceDataInfo(source);
        }

        @Override
        public AttendanceDataInfo[] newArray(int size) {
            return new AttendanceDataInfo[size];
        }
    };
}
