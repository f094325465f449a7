/*
 * Carries one record's sort code, submit time, subject text, four int values and a record id, and
 * makes the record transferable between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkRecordInfo implements Parcelable {
    private String sortCode;
    private String submitDtime;
    private String subjectTxt;
    /**
     * The four int fields default to 0 on the no-arg constructor, and their setters store any int
     * without validation.
     */
    private int hasAssistantEval;
    private int hasStudentEval;
    private int hasTeacherEval;
    private int hasReadeval;
    private String jobrecordId;

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getSubmitDtime() {
        return submitDtime;
    }

    public void setSubmitDtime(String submitDtime) {
        this.submitDtime = submitDtime;
    }

    public String getSubjectTxt() {
        return subjectTxt;
    }

    public void setSubjectTxt(String subjectTxt) {
        this.subjectTxt = subjectTxt;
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

    public int getHasReadeval() {
        return hasReadeval;
    }

    public void setHasReadeval(int hasReadeval) {
        this.hasReadeval = hasReadeval;
    }

    public String getJobrecordId() {
        return jobrecordId;
    }

    public void setJobrecordId(String jobrecordId) {
        this.jobrecordId = jobrecordId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written, with no file descriptors among
        // them.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is three strings, four ints, then one string; the Parcel constructor reads them
        // back by position alone, so reordering either side without the other corrupts every field
        // after the change.
        dest.writeString(this.sortCode);
        dest.writeString(this.submitDtime);
        dest.writeString(this.subjectTxt);
        dest.writeInt(this.hasAssistantEval);
        dest.writeInt(this.hasStudentEval);
        dest.writeInt(this.hasTeacherEval);
        dest.writeInt(this.hasReadeval);
        dest.writeString(this.jobrecordId);
    }

    /**
     * Leaves every field at its Java default: strings null and ints 0.
     */
    public WorkRecordInfo() {
    }

    /**
     * A string written as null comes back as null from readString, so unset fields survive the
     * round trip unchanged.
     */
    protected WorkRecordInfo(Parcel in) {
        this.sortCode = in.readString();
        this.submitDtime = in.readString();
        this.subjectTxt = in.readString();
        this.hasAssistantEval = in.readInt();
        this.hasStudentEval = in.readInt();
        this.hasTeacherEval = in.readInt();
        this.hasReadeval = in.readInt();
        this.jobrecordId = in.readString();
    }

    /**
     * Required under this exact name for Android to rebuild a WorkRecordInfo from a Parcel;
     * newArray supplies typed arrays.
     */
    public static final Creator<WorkRecordInfo> CREATOR = new Creator<WorkRecordInfo>() {
        @Override
        public WorkRecordInfo createFromParcel(Parcel source) {
            return new WorkRecordInfo(source);
        }

        @Override
        public WorkRecordInfo[] newArray(int size) {
            return new WorkRecordInfo[size];
        }
    };
}
