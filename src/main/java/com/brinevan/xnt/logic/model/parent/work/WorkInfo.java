/*
 * Holds one work entry's course, assignment and count fields as plain mutable state, and moves
 * that state between Android components through Parcelable. writeToParcel writes the fields in one
 * fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads them back
 * in that same sequence, so the two must always change together. The accessors read and replace
 * fields directly, with no checks and no copying, so every holder of an instance sees the same
 * state.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkInfo implements Parcelable {
    private String stujobId;
    private String courseYearMonth;
    private String courseDay;
    /**
     * Starts as an empty list so a newly built instance returns a list here, not null. After
     * reading from a Parcel it holds whatever createStringArrayList produced, which is null if
     * null was written, and the setter can also store null.
     */
    private List<String> courseSedtTxtList = new ArrayList<>();
    private String stujobAssignTime;
    /**
     * The int fields from here onward default to 0 on the no-arg constructor, and their setters
     * store any int without a range check.
     */
    private int stujobCourseType;
    private int hasHandinStujob;
    private int hasReadStujob;
    private int stujobHandinCnt;
    private int stujobEvaledCnt;
    private int hasReadStujobEval;
    private int jobRecordSubCnt;
    private String courseName;
    private int stuCnt;
    private String stujobSubtitle;

    public WorkInfo() {

    }

    public String getStujobId() {
        return stujobId;
    }

    public void setStujobId(String stujobId) {
        this.stujobId = stujobId;
    }

    public String getCourseYearMonth() {
        return courseYearMonth;
    }

    public void setCourseYearMonth(String courseYearMonth) {
        this.courseYearMonth = courseYearMonth;
    }

    public String getCourseDay() {
        return courseDay;
    }

    public void setCourseDay(String courseDay) {
        this.courseDay = courseDay;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this object's
     * state and what it later writes to a Parcel.
     */
    public List<String> getCourseSedtTxtList() {
        return courseSedtTxtList;
    }

    /**
     * Keeps the passed reference as is; a null list is accepted and is written to the Parcel as
     * null.
     */
    public void setCourseSedtTxtList(List<String> courseSedtTxtList) {
        this.courseSedtTxtList = courseSedtTxtList;
    }

    public String getStujobAssignTime() {
        return stujobAssignTime;
    }

    public void setStujobAssignTime(String stujobAssignTime) {
        this.stujobAssignTime = stujobAssignTime;
    }

    public int getStujobCourseType() {
        return stujobCourseType;
    }

    public void setStujobCourseType(int stujobCourseType) {
        this.stujobCourseType = stujobCourseType;
    }

    public int getHasHandinStujob() {
        return hasHandinStujob;
    }

    public void setHasHandinStujob(int hasHandinStujob) {
        this.hasHandinStujob = hasHandinStujob;
    }

    public int getHasReadStujob() {
        return hasReadStujob;
    }

    public void setHasReadStujob(int hasReadStujob) {
        this.hasReadStujob = hasReadStujob;
    }

    public int getStujobHandinCnt() {
        return stujobHandinCnt;
    }

    public void setStujobHandinCnt(int stujobHandinCnt) {
        this.stujobHandinCnt = stujobHandinCnt;
    }

    public int getStujobEvaledCnt() {
        return stujobEvaledCnt;
    }

    public void setStujobEvaledCnt(int stujobEvaledCnt) {
        this.stujobEvaledCnt = stujobEvaledCnt;
    }

    public int getHasReadStujobEval() {
        return hasReadStujobEval;
    }

    public void setHasReadStujobEval(int hasReadStujobEval) {
        this.hasReadStujobEval = hasReadStujobEval;
    }

    public int getJobRecordSubCnt() {
        return jobRecordSubCnt;
    }

    public void setJobRecordSubCnt(int jobRecordSubCnt) {
        this.jobRecordSubCnt = jobRecordSubCnt;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getStuCnt() {
        return stuCnt;
    }

    public void setStuCnt(int stuCnt) {
        this.stuCnt = stuCnt;
    }

    public String getStujobSubtitle() {
        return stujobSubtitle;
    }

    public void setStujobSubtitle(String stujobSubtitle) {
        this.stujobSubtitle = stujobSubtitle;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so if one side adds, drops or swaps a field and the other does not, every later read takes
     * bytes meant for a different field.
     */
    protected WorkInfo(Parcel in) {
        stujobId = in.readString();
        courseYearMonth = in.readString();
        courseDay = in.readString();
        // Replaces the default empty list with a new list built from the Parcel, or with null when
        // the writer passed a null list.
        courseSedtTxtList = in.createStringArrayList();
        stujobAssignTime = in.readString();
        stujobCourseType = in.readInt();
        hasHandinStujob = in.readInt();
        hasReadStujob = in.readInt();
        stujobHandinCnt = in.readInt();
        stujobEvaledCnt = in.readInt();
        hasReadStujobEval = in.readInt();
        jobRecordSubCnt = in.readInt();
        courseName = in.readString();
        stuCnt = in.readInt();
        stujobSubtitle = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written, which matches the strings, string
        // list and ints that writeToParcel writes.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence is three strings, the string list, a string, seven ints, a string, an int, then
        // a string; the Parcel constructor above mirrors it step for step.
        dest.writeString(stujobId);
        dest.writeString(courseYearMonth);
        dest.writeString(courseDay);
        dest.writeStringList(courseSedtTxtList);
        dest.writeString(stujobAssignTime);
        dest.writeInt(stujobCourseType);
        dest.writeInt(hasHandinStujob);
        dest.writeInt(hasReadStujob);
        dest.writeInt(stujobHandinCnt);
        dest.writeInt(stujobEvaledCnt);
        dest.writeInt(hasReadStujobEval);
        dest.writeInt(jobRecordSubCnt);
        dest.writeString(courseName);
        dest.writeInt(stuCnt);
        dest.writeString(stujobSubtitle);
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds a WorkInfo
     * from a Parcel, for example from an Intent extra. newArray supplies correctly typed arrays
     * when an array of these objects is read.
     */
    public static final Creator<WorkInfo> CREATOR = new Creator<WorkInfo>() {
        @Override
        public WorkInfo createFromParcel(Parcel in) {
            return new WorkInfo(in);
        }

        @Override
        public WorkInfo[] newArray(int size) {
            return new WorkInfo[size];
        }
    };
}
