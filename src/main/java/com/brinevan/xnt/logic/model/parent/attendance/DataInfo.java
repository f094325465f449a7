/*
 * Holds one date entry as a Parcelable: a date string, an int flag and a list of DataDetailInfo
 * items. It is the element type of AttendanceInfo's DateList. writeToParcel and the protected
 * Parcel constructor handle the string, then the int, then the nested list, in one shared order.
 */
package com.brinevan.xnt.logic.model.parent.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description 考勤考核列表日期
 */

public class DataInfo implements Parcelable {
    private String courseDate;
    private int courseDateFlag;
    private List<DataDetailInfo> courseDetail;

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public int getCourseDateFlag() {
        return courseDateFlag;
    }

    public void setCourseDateFlag(int courseDateFlag) {
        this.courseDateFlag = courseDateFlag;
    }

    public List<DataDetailInfo> getCourseDetail() {
        return courseDetail;
    }

    public void setCourseDetail(List<DataDetailInfo> courseDetail) {
        this.courseDetail = courseDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseDate);
        dest.writeInt(this.courseDateFlag);
        // Each DataDetailInfo element is written by writeTypedList and read back with
        // DataDetailInfo.CREATOR; a null list comes back null and an empty one comes back as an
        // empty ArrayList.
        dest.writeTypedList(this.courseDetail);
    }

    public DataInfo() {
    }

    protected DataInfo(Parcel in) {
        this.courseDate = in.readString();
        this.courseDateFlag = in.readInt();
        this.courseDetail = in.createTypedArrayList(DataDetailInfo.CREATOR);
    }

    public static final Parcelable.Creator<DataInfo> CREATOR = new Parcelable.Creator<DataInfo>() {
        @Override
        public DataInfo createFromParcel(Parcel source) {
            return new DataInfo(source);
        }

        @Override
        public DataInfo[] newArray(int size) {
            return new DataInfo[size];
        }
    };
}
