/*
 * Serves as the element type of the record list in TWorkStuRecordInfo: an id string, a date string
 * and four int fields, parcelled in a fixed order. As an element of a typed list it is rebuilt
 * through CREATOR, so its write and read methods also define the per-element layout inside the
 * parent parcel.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

public class TWorkStuRecordListInfo implements Parcelable {
    private String jobRecordId;
    private String jobRecordDate;
    /**
     * The four has values are ints. They start at 0 on a new instance and pass through the parcel
     * unchanged.
     */
    private int hasRead;
    private int hasAssistantEval;
    private int hasStudentEval;
    private int hasTeacherEval;

    public String getJobRecordId() {
        return jobRecordId;
    }

    public void setJobRecordId(String jobRecordId) {
        this.jobRecordId = jobRecordId;
    }

    public String getJobRecordDate() {
        return jobRecordDate;
    }

    public void setJobRecordDate(String jobRecordDate) {
        this.jobRecordDate = jobRecordDate;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getHasAssistantEval() {
        return hasAssistantEval;
    }

    public void setHasAssistantEval(int hasAssistantEval) {
        this.hasAssistantEval = hasAssistantEval;
    }

    public int getHasStudentEval() {
        return hasStudentEval;
    }

    public void setHasStudentEval(int hasStudentEval) {
        this.hasStudentEval = hasStudentEval;
    }

    public int getHasTeacherEval() {
        return hasTeacherEval;
    }

    public void setHasTeacherEval(int hasTeacherEval) {
        this.hasTeacherEval = hasTeacherEval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the two strings, then hasRead, hasAssistantEval, hasStudentEval and
        // hasTeacherEval. The constructor must read them in this order, since readInt gives no
        // hint of which field a value belongs to.
        dest.writeString(this.jobRecordId);
        dest.writeString(this.jobRecordDate);
        dest.writeInt(this.hasRead);
        dest.writeInt(this.hasAssistantEval);
        dest.writeInt(this.hasStudentEval);
        dest.writeInt(this.hasTeacherEval);
    }

    public TWorkStuRecordListInfo() {
    }

    /**
     * Protected, so that CREATOR and any subclass can use it. It reads exactly six values,
     * matching writeToParcel.
     */
    protected TWorkStuRecordListInfo(Parcel in) {
        this.jobRecordId = in.readString();
        this.jobRecordDate = in.readString();
        this.hasRead = in.readInt();
        this.hasAssistantEval = in.readInt();
        this.hasStudentEval = in.readInt();
        this.hasTeacherEval = in.readInt();
    }

    /**
     * TWorkStuRecordInfo passes this field to createTypedArrayList to rebuild the elements of its
     * list.
     */
    public static final Parcelable.Creator<TWorkStuRecordListInfo> CREATOR = new Parcelable.Creator<TWorkStuRecordListInfo>() {
        @Override
        public TWorkStuRecordListInfo createFromParcel(Parcel source) {
            return new TWorkStuRecordListInfo(source);
        }

        @Override
        public TWorkStuRecordListInfo[] newArray(int size) {
            return new TWorkStuRecordListInfo[size];
        }
    };
}
