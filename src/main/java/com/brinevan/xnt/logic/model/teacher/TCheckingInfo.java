/*
 * Holds a teacher's attendance summary: attendance and absence counts kept as strings, and a
 * StudentInfo list for each group, all parcelled together. The counts are separate fields, so
 * nothing keeps them equal to the list sizes. Code that changes a list has to set the matching
 * count itself if the two should agree.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.StudentInfo;

import java.util.ArrayList;
import java.util.List;

public class TCheckingInfo implements Parcelable {
    /**
     * attendstuNum	string
     * 出勤人数
     * absentstuNum	string
     * 缺勤人数
     * attendstuInfoList	array
     * 出勤学生
     * absentstuInfoList	array
     * 缺勤学生
     */

    private String attendstuNum;

    private String absentstuNum;

    /**
     * Both lists start empty, so a new object parcels two zero-length lists. The setters store the
     * caller's list itself.
     */
    private List<StudentInfo> attendstuInfoList = new ArrayList<>();
    private List<StudentInfo> absentstuInfoList  = new ArrayList<>();

    public String getAbsentstuNum() {
        return absentstuNum;
    }

    public void setAbsentstuNum(String absentstuNum) {
        this.absentstuNum = absentstuNum;
    }

    public List<StudentInfo> getAttendstuInfoList() {
        return attendstuInfoList;
    }

    public void setAttendstuInfoList(List<StudentInfo> attendstuInfoList) {
        this.attendstuInfoList = attendstuInfoList;
    }

    public List<StudentInfo> getAbsentstuInfoList() {
        return absentstuInfoList;
    }

    public void setAbsentstuInfoList(List<StudentInfo> absentstuInfoList) {
        this.absentstuInfoList = absentstuInfoList;
    }

    public String getAttendstuNum() {
        return attendstuNum;
    }

    public void setAttendstuNum(String attendstuNum) {
        this.attendstuNum = attendstuNum;
    }

    public TCheckingInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attendstuNum);
        dest.writeString(this.absentstuNum);
        // The attend list is written before the absent list, and the constructor reads them in
        // that same order. Both use typed lists, so StudentInfo has to be Parcelable with a
        // CREATOR.
        dest.writeTypedList(this.attendstuInfoList);
        dest.writeTypedList(this.absentstuInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected TCheckingInfo(Parcel in) {
        this.attendstuNum = in.readString();
        this.absentstuNum = in.readString();
        // Each call builds a new ArrayList, or returns null if a null list was written. Either way
        // it replaces the default empty list.
        this.attendstuInfoList = in.createTypedArrayList(StudentInfo.CREATOR);
        this.absentstuInfoList = in.createTypedArrayList(StudentInfo.CREATOR);
    }

    public static final Parcelable.Creator<TCheckingInfo> CREATOR = new Parcelable.Creator<TCheckingInfo>() {
        @Override
        public TCheckingInfo createFromParcel(Parcel source) {
            return new TCheckingInfo(source);
        }

        @Override
        public TCheckingInfo[] newArray(int size) {
            return new TCheckingInfo[size];
        }
    };
}
