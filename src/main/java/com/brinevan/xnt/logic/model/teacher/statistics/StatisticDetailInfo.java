package com.brinevan.xnt.logic.model.teacher.statistics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one row of a statistics detail list: a teacher's name and head icon, a class name and four
 * generic column values, all kept as strings. Every value is parceled with writeString and read
 * back with readString in declaration order, so writeToParcel and the Parcel constructor must stay
 * aligned field for field; CREATOR rebuilds rows on the receiving side.
 */
public class StatisticDetailInfo implements Parcelable {

    /**
     * TeacherName : 教师名称
     * TeacherHeadicon : 教师头像
     * ClassName : 班级名称
     * Col1 : 栏目1
     * Col2 : 栏目2
     * Col3 : 栏目3
     * Col4 : 栏目4
     */

    private String teacherName;
    private String teacherHeadicon;
    private String className;
    /**
     * The four column values are stored as plain strings; no numeric parsing or formatting happens
     * in this class.
     */
    private String col1;
    private String col2;
    private String col3;
    private String col4;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherHeadicon() {
        return teacherHeadicon;
    }

    public void setTeacherHeadicon(String teacherHeadicon) {
        this.teacherHeadicon = teacherHeadicon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCol1() {
        return col1;
    }

    public void setCol1(String col1) {
        this.col1 = col1;
    }

    public String getCol2() {
        return col2;
    }

    public void setCol2(String col2) {
        this.col2 = col2;
    }

    public String getCol3() {
        return col3;
    }

    public void setCol3(String col3) {
        this.col3 = col3;
    }

    public String getCol4() {
        return col4;
    }

    public void setCol4(String col4) {
        this.col4 = col4;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings in fixed order; because all share one type, a mismatch with the
        // constructor's order would not raise an error but would put values in the wrong fields,
        // for example col2's text appearing as col3.
        dest.writeString(this.teacherName);
        dest.writeString(this.teacherHeadicon);
        dest.writeString(this.className);
        dest.writeString(this.col1);
        dest.writeString(this.col2);
        dest.writeString(this.col3);
        dest.writeString(this.col4);
    }

    public StatisticDetailInfo() {
    }

    /**
     * Reads the seven strings in the same order they were written; null strings round-trip as
     * null.
     */
    protected StatisticDetailInfo(Parcel in) {
        this.teacherName = in.readString();
        this.teacherHeadicon = in.readString();
        this.className = in.readString();
        this.col1 = in.readString();
        this.col2 = in.readString();
        this.col3 = in.readString();
        this.col4 = in.readString();
    }

    /**
     * Public static CREATOR field required by the Parcelable contract.
     */
    public static final Creator<StatisticDetailInfo> CREATOR = new Creator<StatisticDetailInfo>() {
        @Override
        public StatisticDetailInfo createFromParcel(Parcel source) {
            return new StatisticDetailInfo(source);
        }

        @Override
        public StatisticDetailInfo[] newArray(int size) {
            return new StatisticDetailInfo[size];
        }
    };
}
