/*
 * Holds a class's id and name together with a list of its teacher entries, and makes the group
 * Parcelable. writeToParcel sends the two strings and then the list, and the protected
 * constructor, called through CREATOR, reads them back in that order. lstTeacherInfo has no
 * initializer, so a fresh instance returns null from getLstTeacherInfo until a list is set.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * ClassName: ZnxtClassInfo.java <br/>
 * Description: 智能巡堂执教老师班级信息. <br/>
 *
 */
public class ZnxtClassInfo implements Parcelable {

    /**
     * 班级ID
     */
    private String classId;
    /**
     * 班级名称
     */
    private String className;
    /**
     * 班级老师信息
     */
    private List<ZnxtTeacherInfo> lstTeacherInfo;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ZnxtTeacherInfo> getLstTeacherInfo() {
        return lstTeacherInfo;
    }

    public void setLstTeacherInfo(List<ZnxtTeacherInfo> lstTeacherInfo) {
        this.lstTeacherInfo = lstTeacherInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        dest.writeString(this.className);
        // Each teacher entry is written by ZnxtTeacherInfo's own writeToParcel, and a null list
        // round-trips as null. The list comes last, so changing the teacher layout cannot shift
        // the two strings before it.
        dest.writeTypedList(this.lstTeacherInfo);
    }

    public ZnxtClassInfo() {
    }

    protected ZnxtClassInfo(Parcel in) {
        this.classId = in.readString();
        this.className = in.readString();
        this.lstTeacherInfo = in.createTypedArrayList(ZnxtTeacherInfo.CREATOR);
    }

    public static final Parcelable.Creator<ZnxtClassInfo> CREATOR = new Parcelable.Creator<ZnxtClassInfo>() {
        @Override
        public ZnxtClassInfo createFromParcel(Parcel source) {
            return new ZnxtClassInfo(source);
        }

        @Override
        public ZnxtClassInfo[] newArray(int size) {
            return new ZnxtClassInfo[size];
        }
    };
}
