/*
 * Holds one assessment entry as a Parcelable: a star level, a teacher name, course and creation
 * dates, a class-times string and an id. writeToParcel flattens the fields and the protected
 * Parcel constructor, reached through CREATOR, rebuilds them, both following one fixed order.
 */
package com.brinevan.xnt.logic.model.parent.assessment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 课堂评价
 */

public class AssessmentInfo implements Parcelable {
    private float starLevel;
    private String teacherName;
    private String courseDate;
    private String classTimes;
    private String createDate;
    /**
     * Written and read last, so a new field added after it must be appended at the end of both
     * writeToParcel and the Parcel constructor.
     */
    private String classEvalId;

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getClassTimes() {
        return classTimes;
    }

    public void setClassTimes(String classTimes) {
        this.classTimes = classTimes;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getClassEvalId() {
        return classEvalId;
    }

    public void setClassEvalId(String classEvalId) {
        this.classEvalId = classEvalId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The float goes first here and is read first in the constructor; the parcel keeps no
        // field names, so position alone links each write to its read.
        dest.writeFloat(this.starLevel);
        dest.writeString(this.teacherName);
        dest.writeString(this.courseDate);
        dest.writeString(this.classTimes);
        dest.writeString(this.createDate);
        dest.writeString(this.classEvalId);
    }

    public AssessmentInfo() {
    }

    protected AssessmentInfo(Parcel in) {
        this.starLevel = in.readFloat();
        this.teacherName = in.readString();
        this.courseDate = in.readString();
        this.classTimes = in.readString();
        this.createDate = in.readString();
        this.classEvalId = in.readString();
    }

    /**
     * Android finds this public static final field by the name CREATOR when unparcelling; newArray
     * returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<AssessmentInfo> CREATOR = new Parcelable.Creator<AssessmentInfo>() {
        @Override
        public AssessmentInfo createFromParcel(Parcel source) {
            return new AssessmentInfo(source);
        }

        @Override
        public AssessmentInfo[] newArray(int size) {
            return new AssessmentInfo[size];
        }
    };
}
