/*
 * Holds a student's result for one paper together with score statistics and the QuestionDetailInfo
 * that carries the questions themselves. The statistics are the total number of students and the
 * student's, maximum, minimum and average scores, all kept as Strings. Parceling writes the five
 * Strings and then the nested question group. The Parcel constructor reads them in that order and
 * restores the group with QuestionDetailInfo's class loader.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 习题信息
 */
public class QuestionInfo implements Parcelable {
    //总人数
    private String totalStudent;
    //学生分数
    private String testScore;
    //最大分数
    private String MaxScore;
    //最小分数
    private String MinScore;
    //平均分数
    private String AvgScore;
    //试题内容
    private QuestionDetailInfo questions;

    public String getTotalStudent() {
        return totalStudent;
    }

    public void setTotalStudent(String totalStudent) {
        this.totalStudent = totalStudent;
    }

    public String getTestScore() {
        return testScore;
    }

    public void setTestScore(String testScore) {
        this.testScore = testScore;
    }

    public String getMaxScore() {
        return MaxScore;
    }

    public void setMaxScore(String maxScore) {
        MaxScore = maxScore;
    }

    public String getMinScore() {
        return MinScore;
    }

    public void setMinScore(String minScore) {
        MinScore = minScore;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(String avgScore) {
        AvgScore = avgScore;
    }

    /**
     * May return null, since both constructors leave questions null until it is set or read from a
     * Parcel.
     */
    public QuestionDetailInfo getQuestions() {
        return questions;
    }

    public void setQuestions(QuestionDetailInfo questions) {
        this.questions = questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalStudent);
        dest.writeString(this.testScore);
        dest.writeString(this.MaxScore);
        dest.writeString(this.MinScore);
        dest.writeString(this.AvgScore);
        // writeParcelable records the class name before the object's own data and writes a null
        // marker when questions is null, so a missing question group comes back as null.
        dest.writeParcelable(this.questions, flags);
    }

    public QuestionInfo() {}

    protected QuestionInfo(Parcel in) {
        this.totalStudent = in.readString();
        this.testScore = in.readString();
        this.MaxScore = in.readString();
        this.MinScore = in.readString();
        this.AvgScore = in.readString();
        // The class loader lets readParcelable resolve the recorded class name and locate
        // QuestionDetailInfo.CREATOR.
        this.questions = in.readParcelable(QuestionDetailInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestionInfo> CREATOR = new Parcelable.Creator<QuestionInfo>() {
        @Override
        public QuestionInfo createFromParcel(Parcel source) {
            return new QuestionInfo(source);
        }

        @Override
        public QuestionInfo[] newArray(int size) {
            return new QuestionInfo[size];
        }
    };
}
