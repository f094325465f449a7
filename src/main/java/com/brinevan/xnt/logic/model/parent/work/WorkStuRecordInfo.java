/*
 * Holds a submit count, an eval count and a list of WorkStuRecordListInfo rows, and parcels them
 * as two ints followed by a typed list so the set can pass between Android components. The list
 * starts null on the no-arg constructor and is stored and returned by reference, without copying.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkStuRecordInfo implements Parcelable {
    private int submitCount;
    private int evalCount;
    private List<WorkStuRecordListInfo> stuJobRecordList;

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }

    public int getEvalCount() {
        return evalCount;
    }

    public void setEvalCount(int evalCount) {
        this.evalCount = evalCount;
    }

    public List<WorkStuRecordListInfo> getStuJobRecordList() {
        return stuJobRecordList;
    }

    public void setStuJobRecordList(List<WorkStuRecordListInfo> stuJobRecordList) {
        this.stuJobRecordList = stuJobRecordList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.submitCount);
        dest.writeInt(this.evalCount);
        // writeTypedList writes each row through its own writeToParcel, and the constructor
        // rebuilds the rows with WorkStuRecordListInfo.CREATOR. The two counts are stored
        // separately and are not computed from the list size.
        dest.writeTypedList(this.stuJobRecordList);
    }

    public WorkStuRecordInfo() {
    }

    protected WorkStuRecordInfo(Parcel in) {
        this.submitCount = in.readInt();
        this.evalCount = in.readInt();
        this.stuJobRecordList = in.createTypedArrayList(WorkStuRecordListInfo.CREATOR);
    }

    public static final Creator<WorkStuRecordInfo> CREATOR = new Creator<WorkStuRecordInfo>() {
        @Override
        public WorkStuRecordInfo createFromParcel(Parcel source) {
            return new WorkStuRecordInfo(source);
        }

        @Override
        public WorkStuRecordInfo[] newArray(int size) {
            return new WorkStuRecordInfo[size];
        }
    };
}
