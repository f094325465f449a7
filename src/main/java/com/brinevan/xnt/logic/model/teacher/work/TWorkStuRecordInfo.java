/*
 * Wraps two int counts and a list of TWorkStuRecordListInfo records and parcels them, rebuilding
 * the list through TWorkStuRecordListInfo.CREATOR. The counts are stored apart from the list, and
 * nothing in this class ties submitCount or evalCount to the size of the list.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TWorkStuRecordInfo implements Parcelable {
    private int submitCount;
    private int evalCount;
    private List<TWorkStuRecordListInfo> stuJobRecordList;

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

    public List<TWorkStuRecordListInfo> getStuJobRecordList() {
        return stuJobRecordList;
    }

    public void setStuJobRecordList(List<TWorkStuRecordListInfo> stuJobRecordList) {
        this.stuJobRecordList = stuJobRecordList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The counts are written first and then the list; the constructor reads them in the same
        // order.
        dest.writeInt(this.submitCount);
        dest.writeInt(this.evalCount);
        // Writes the element count and then each record's six fields, or -1 if the list is null.
        dest.writeTypedList(this.stuJobRecordList);
    }

    public TWorkStuRecordInfo() {
    }

    protected TWorkStuRecordInfo(Parcel in) {
        this.submitCount = in.readInt();
        this.evalCount = in.readInt();
        // Rebuilds each element with TWorkStuRecordListInfo.CREATOR; a list written as null stays
        // null.
        this.stuJobRecordList = in.createTypedArrayList(TWorkStuRecordListInfo.CREATOR);
    }

    public static final Parcelable.Creator<TWorkStuRecordInfo> CREATOR = new Parcelable.Creator<TWorkStuRecordInfo>() {
        @Override
        public TWorkStuRecordInfo createFromParcel(Parcel source) {
            return new TWorkStuRecordInfo(source);
        }

        @Override
        public TWorkStuRecordInfo[] newArray(int size) {
            return new TWorkStuRecordInfo[size];
        }
    };
}
