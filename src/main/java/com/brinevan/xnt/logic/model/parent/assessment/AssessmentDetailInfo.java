/*
 * Carries one assessment record as a Parcelable: class and course text, a score kept as a string,
 * a float star level, a creation date and three string lists. writeToParcel writes the nine fields
 * in a fixed sequence, and the protected constructor, called by CREATOR.createFromParcel, reads
 * them back in that same sequence, so the two methods must change together.
 */
package com.brinevan.xnt.logic.model.parent.assessment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description 课堂评价详情
 */

public class AssessmentDetailInfo implements Parcelable {
    private String className;
    private String courseName;
    private String courseDate;
    private String totalScore;
    /**
     * Unlike the text fields this travels with writeFloat and readFloat, and it stays 0.0f if
     * never set.
     */
    private float starLevel;
    private String createDate;
    private List<String> courseTimes;
    private List<String> addScoreItemList;
    private List<String> minuScoreItemList;


    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<String> getCourseTimes() {
        return courseTimes;
    }

    public void setCourseTimes(List<String> courseTimes) {
        this.courseTimes = courseTimes;
    }

    public List<String> getAddScoreItemList() {
        return addScoreItemList;
    }

    public void setAddScoreItemList(List<String> addScoreItemList) {
        this.addScoreItemList = addScoreItemList;
    }

    public List<String> getMinuScoreItemList() {
        return minuScoreItemList;
    }

    public void setMinuScoreItemList(List<String> minuScoreItemList) {
        this.minuScoreItemList = minuScoreItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeString(this.courseName);
        dest.writeString(this.courseDate);
        dest.writeString(this.totalScore);
        dest.writeFloat(this.starLevel);
        dest.writeString(this.createDate);
        // A null list is written as a marker and comes back null, while an empty list comes back
        // as a new empty ArrayList, so code reading a parcelled copy still needs a null check.
        dest.writeStringList(this.courseTimes);
        dest.writeStringList(this.addScoreItemList);
        dest.writeStringList(this.minuScoreItemList);
    }

    public AssessmentDetailInfo() {
    }

    protected AssessmentDetailInfo(Parcel in) {
        this.className = in.readString();
        this.courseName = in.readString();
        this.courseDate = in.readString();
        this.totalScore = in.readString();
        // readFloat must sit between the fourth and fifth string reads to mirror writeToParcel;
        // moving it would read string data as the float.
        this.starLevel = in.readFloat();
        this.createDate = in.readString();
        // createStringArrayList builds a new ArrayList, so the restored object does not share list
        // instances with the one that was written.
        this.courseTimes = in.createStringArrayList();
        this.addScoreItemList = in.createStringArrayList();
        this.minuScoreItemList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AssessmentDetailInfo> CREATOR = new Parcelable.Creator<AssessmentDetailInfo>() {
        @Override
        public AssessmentDetailInfo createFromParcel(Parcel source) {
            return new AssessmentDetailInfo(source);
        }

        @Override
        public AssessmentDetailInfo[] newArray(int size) {
            return new AssessmentDetailInfo[size];
        }
    };
}
