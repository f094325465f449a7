/*
 * Represents one time span of a course: its name, course id, classroom name and id, a string
 * course type, two int values and a boolean isCheck. Entries are parcelled in field order with
 * isCheck as a single byte at the end. They are rebuilt through CREATOR when CourseInfo restores
 * its list.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseTspanInfo implements Parcelable {
    private String tspanName;
    private int isHighlight;
    private String courseId;
    private String classroomName;
    private String classroomId;
    /**
     * A String here, written with writeString, while CourseInfo keeps its courseType as an int.
     */
    private String courseType;
    private int isEnable;

    /**
     * A plain boolean with isCheck and setCheck accessors, unlike the other fields. It is still
     * parcelled, so a checked state survives passing the object through a Parcel.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getTspanName() {
        return tspanName;
    }

    public void setTspanName(String tspanName) {
        this.tspanName = tspanName;
    }

    public int getIsHighlight() {
        return isHighlight;
    }

    public void setIsHighlight(int isHighlight) {
        this.isHighlight = isHighlight;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public CourseTspanInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tspanName);
        dest.writeInt(this.isHighlight);
        dest.writeString(this.courseId);
        dest.writeString(this.classroomName);
        dest.writeString(this.classroomId);
        dest.writeString(this.courseType);
        dest.writeInt(this.isEnable);
        // The boolean goes out as a byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CourseTspanInfo(Parcel in) {
        this.tspanName = in.readString();
        this.isHighlight = in.readInt();
        this.courseId = in.readString();
        this.classroomName = in.readString();
        this.classroomId = in.readString();
        this.courseType = in.readString();
        this.isEnable = in.readInt();
        // Any nonzero byte reads as true, so the 1 or 0 written above restores the flag exactly.
        this.isCheck = in.readByte() != 0;
    }

    /**
     * Used by CourseInfo's createTypedArrayList to rebuild each span.
     */
    public static final Parcelable.Creator<CourseTspanInfo> CREATOR = new Parcelable.Creator<CourseTspanInfo>() {
        @Override
        public CourseTspanInfo createFromParcel(Parcel source) {
            return new CourseTspanInfo(source);
        }

        @Override
        public CourseTspanInfo[] newArray(int size) {
            return new CourseTspanInfo[size];
        }
    };
}
