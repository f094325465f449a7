/*
 * Describes a school and its classes and can be passed as a Parcelable. Its parcel form nests each
 * ClassInfo through ClassInfo's own writeToParcel and CREATOR, so a whole school with its class
 * list, including each class's selection flag, survives a trip between components.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学校信息及其班级列表
 */
public class SchoolInfo implements Parcelable {
    private String schoolId;
    private String schoolName;
    private List<ClassInfo> classInfoList;

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.schoolId);
        dest.writeString(this.schoolName);
        // A null list is written as -1 and read back as null. The three writes must keep the order
        // the constructor reads them in.
        dest.writeTypedList(this.classInfoList);
    }

    public SchoolInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SchoolInfo(Parcel in) {
        this.schoolId = in.readString();
        this.schoolName = in.readString();
        this.classInfoList = in.createTypedArrayList(ClassInfo.CREATOR);
    }

    public static final Parcelable.Creator<SchoolInfo> CREATOR = new Parcelable.Creator<SchoolInfo>() {
        @Override
        public SchoolInfo createFromParcel(Parcel source) {
            return new SchoolInfo(source);
        }

        @Override
        public SchoolInfo[] newArray(int size) {
            return new SchoolInfo[size];
        }
    };
}
