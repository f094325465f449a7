/*
 * Describes one lesson in an attendance check (whether the student attended, the time, room,
 * teacher and course type) and can be passed as a Parcelable.
 */
package com.brinevan.xnt.logic.model.parent.attendance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考勤考核一节课的详情
 */
public class DataDetailInfo implements Parcelable {
    // 0：缺勤
    private int attendance;
    private String courseTime;
    private String classRoom;
    private String teacherName;
    private String courseType;

    public int getAttendance() {
        return attendance;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getCourseType() {
        return courseType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Attendance goes first as an int, then four strings, and the constructor reads them in
        // the same order. Because the strings share one type, swapping two of them would exchange
        // their values without any error.
        dest.writeInt(this.attendance);
        dest.writeString(this.courseTime);
        dest.writeString(this.classRoom);
        dest.writeString(this.teacherName);
        dest.writeString(this.courseType);
    }

    public DataDetailInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected DataDetailInfo(Parcel in) {
        // Only 0 has a stated meaning; any other value comes back exactly as it was written.
        this.attendance = in.readInt();
        this.courseTime = in.readString();
        this.classRoom = in.readString();
        this.teacherName = in.readString();
        this.courseType = in.readString();
    }

    public static final Parcelable.Creator<DataDetailInfo> CREATOR = new Parcelable.Creator<DataDetailInfo>() {
        @Override
        public DataDetailInfo createFromParcel(Parcel source) {
            return new DataDetailInfo(source);
        }

        @Override
        public DataDetailInfo[] newArray(int size) {
            return new DataDetailInfo[size];
        }
    };
}
