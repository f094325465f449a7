/*
 * Groups three typed lists, one of DataInfo and two of AttendanceDataInfo, into one Parcelable.
 * writeTypedList calls each element's own writeToParcel, and the protected constructor restores
 * each list with createTypedArrayList and the element type's CREATOR, so the whole nested tree
 * travels in one parcel.
 */
package com.brinevan.xnt.logic.model.parent.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description 考勤考核情况
 */

public class AttendanceInfo implements Parcelable {
    private List<DataInfo> DateList;
    private List<AttendanceDataInfo> attendanceList;
    private List<AttendanceDataInfo> applicationList;


    public List<DataInfo> getDateList() {
        return DateList;
    }

    public void setDateList(List<DataInfo> dateList) {
        DateList = dateList;
    }

    public List<AttendanceDataInfo> getAttendanceList() {
        return attendanceList;
    }

    public void setAttendanceList(List<AttendanceDataInfo> attendanceList) {
        this.attendanceList = attendanceList;
    }

    public List<AttendanceDataInfo> getApplicationList() {
        return applicationList;
    }

    public void setApplicationList(List<AttendanceDataInfo> applicationList) {
        this.applicationList = applicationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.DateList);
        // attendanceList and applicationList share one element type, so only their order tells
        // them apart; swapping the two reads would exchange the lists without any error.
        dest.writeTypedList(this.attendanceList);
        dest.writeTypedList(this.applicationList);
    }

    public AttendanceInfo() {
    }

    protected AttendanceInfo(Parcel in) {
        // A list written as null comes back null, and each element is rebuilt by DataInfo.CREATOR,
        // which in turn reads its own nested list.
        this.DateList = in.createTypedArrayList(DataInfo.CREATOR);
        this.attendanceList = in.createTypedArrayList(AttendanceDataInfo.CREATOR);
        this.applicationList = in.createTypedArrayList(AttendanceDataInfo.CREATOR);
    }

    public static final Parcelable.Creator<AttendanceInfo> CREATOR = new Parcelable.Creator<AttendanceInfo>() {
        @Override
        public AttendanceInfo createFromParcel(Parcel source) {
            return new AttendanceInfo(source);
        }

        @Override
        public AttendanceInfo[] newArray(int size) {
            return new AttendanceInfo[size];
        }
    };
}
