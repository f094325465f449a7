/*
 * Describes one class with its course name and a client-side selection flag, and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must list
 * the fields in the same order. CREATOR is what Parcel readers such as SchoolInfo use to rebuild
 * each instance.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级信息
 */
public class ClassInfo implements Parcelable {
    private String classId;
    private String className;
    private String courseName;
    // 选择状态，只在客户端使用
    private boolean isSelected;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getCourseName() {
        return courseName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        dest.writeString(this.className);
        dest.writeString(this.courseName);
        // A boolean is stored as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public ClassInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ClassInfo(Parcel in) {
        this.classId = in.readString();
        this.className = in.readString();
        this.courseName = in.readString();
        // Any nonzero byte reads back as true, so the byte 1 written for a selected class restores
        // isSelected as true.
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ClassInfo> CREATOR = new Parcelable.Creator<ClassInfo>() {
        @Override
        public ClassInfo createFromParcel(Parcel source) {
            return new ClassInfo(source);
        }

        @Override
        public ClassInfo[] newArray(int size) {
            return new ClassInfo[size];
        }
    };
}
