/*
 * Describes one row of the list held by WorkStuRecordInfo: a record id, a date string and six int
 * values. It is Parcelable so that list can be written with writeTypedList and rebuilt through
 * this class's CREATOR, and writeToParcel and the protected Parcel constructor must keep the same
 * field order.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkStuRecordListInfo implements Parcelable {
    private String jobRecordId;
    private String jobRecordDate;
    /**
     * The six int fields are plain values that default to 0 on the no-arg constructor; their
     * setters accept any int.
     */
    private int hasRead;
    private int hasEval;
    private int evalEnable;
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

    public int getHasEval() {
        return hasEval;
    }

    public void setHasEval(int hasEval) {
        this.hasEval = hasEval;
    }

    public int getEvalEnable() {
        return evalEnable;
    }

    public void setEvalEnable(int evalEnable) {
        this.evalEnable = evalEnable;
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
        // Returns 0 since only strings and ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two strings, then six ints, and the Parcel constructor mirrors that order; a new
        // field has to go in at the same position on both sides.
        dest.writeString(this.jobRecordId);
        dest.writeString(this.jobRecordDate);
        dest.writeInt(this.hasRead);
        dest.writeInt(this.hasEval);
        dest.writeInt(this.evalEnable);
        dest.writeInt(this.hasAssistantEval);
        dest.writeInt(this.hasStudentEval);
        dest.writeInt(this.hasTeacherEval);
    }

    public WorkStuRecordListInfo() {
    }

    /**
     * Called through CREATOR, including once per element when WorkStuRecordInfo's constructor runs
     * createTypedArrayList; a null id or date read here stays null.
     */
    protected WorkStuRecordListInfo(Parcel in) {
        this.jobRecordId = in.readString();
        this.jobRecordDate = in.readString();
        this.hasRead = in.readInt();
        this.hasEval = in.readInt();
        this.evalEnable = in.readInt();
        this.hasAssistantEval = in.readInt();
        this.hasStudentEval = in.readInt();
        this.hasTeacherEval = in.readInt();
    }

    /**
     * Must be public, static and named CREATOR; WorkStuRecordInfo refers to it directly when
     * reading its list, and newArray supplies typed arrays.
     */
    public static final Creator<WorkStuRecordListInfo> CREATOR = new Creator<WorkStuRecordListInfo>() {
        @Override
        public WorkStuRecordListInfo createFromParcel(Parcel source) {
            return new WorkStuRecordListInfo(source);
        }

        @Override
        public WorkStuRecordListInfo[] newArray(int size) {
            return new WorkStuRecordListInfo[size];
        }
    };
}
