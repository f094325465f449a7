/*
 * Bundles a profile summary: an id and balance and date strings, two float balances, three ints,
 * and a list of SchoolInfo. It travels as a Parcelable, with writeToParcel and the Parcel
 * constructor handling the nine fields in one fixed order: three strings, two floats, three ints,
 * then the school list. The list field has no initial value, so it is null until it is set or read
 * from a parcel.
 */
package com.brinevan.xnt.logic.model.parent.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.SchoolInfo;

import java.util.List;

/**
 * 我的资料
 */

public class MyMessageInfo implements Parcelable {

    private String highestClassId;
    /**
     * stuBalance is a String while weekBalance and holidayBlance are floats, so any arithmetic
     * across them needs a conversion first.
     */
    private String stuBalance;
    private String nextPayDate;
    /**
     * writeFloat and readFloat copy the float exactly, so a round trip returns the stored value,
     * within the usual float precision.
     */
    private float weekBalance;
    private float holidayBlance;
    private int stuCount;
    private int stuGender;
    private int parentCount;
    private List<SchoolInfo> schoolInfoList;

    public String getHighestClassId() {
        return highestClassId;
    }

    public void setHighestClassId(String highestClassId) {
        this.highestClassId = highestClassId;
    }

    public String getStuBalance() {
        return stuBalance;
    }

    public void setStuBalance(String stuBalance) {
        this.stuBalance = stuBalance;
    }

    public String getNextPayDate() {
        return nextPayDate;
    }

    public void setNextPayDate(String nextPayDate) {
        this.nextPayDate = nextPayDate;
    }

    public float getWeekBalance() {
        return weekBalance;
    }

    public void setWeekBalance(float weekBalance) {
        this.weekBalance = weekBalance;
    }

    public float getHolidayBlance() {
        return holidayBlance;
    }

    public void setHolidayBlance(float holidayBlance) {
        this.holidayBlance = holidayBlance;
    }

    public int getStuCount() {
        return stuCount;
    }

    public void setStuCount(int stuCount) {
        this.stuCount = stuCount;
    }

    public int getStuGender() {
        return stuGender;
    }

    public void setStuGender(int stuGender) {
        this.stuGender = stuGender;
    }

    public int getParentCount() {
        return parentCount;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }

    public List<SchoolInfo> getSchoolInfoList() {
        return schoolInfoList;
    }

    public void setSchoolInfoList(List<SchoolInfo> schoolInfoList) {
        this.schoolInfoList = schoolInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.highestClassId);
        dest.writeString(this.stuBalance);
        dest.writeString(this.nextPayDate);
        dest.writeFloat(this.weekBalance);
        dest.writeFloat(this.holidayBlance);
        dest.writeInt(this.stuCount);
        dest.writeInt(this.stuGender);
        dest.writeInt(this.parentCount);
        // The list is written last with a length prefix; SchoolInfo must be Parcelable for this
        // call to compile, and a null list is written as a marker that reads back as null.
        dest.writeTypedList(this.schoolInfoList);
    }

    public MyMessageInfo() {
    }

    protected MyMessageInfo(Parcel in) {
        this.highestClassId = in.readString();
        this.stuBalance = in.readString();
        this.nextPayDate = in.readString();
        this.weekBalance = in.readFloat();
        this.holidayBlance = in.readFloat();
        this.stuCount = in.readInt();
        this.stuGender = in.readInt();
        this.parentCount = in.readInt();
        // SchoolInfo.CREATOR rebuilds each element, so how each element is read is set by that
        // class and must agree with how it writes itself.
        this.schoolInfoList = in.createTypedArrayList(SchoolInfo.CREATOR);
    }

    public static final Parcelable.Creator<MyMessageInfo> CREATOR = new Parcelable.Creator<MyMessageInfo>() {
        @Override
        public MyMessageInfo createFromParcel(Parcel source) {
            return new MyMessageInfo(source);
        }

        @Override
        public MyMessageInfo[] newArray(int size) {
            return new MyMessageInfo[size];
        }
    };
}
