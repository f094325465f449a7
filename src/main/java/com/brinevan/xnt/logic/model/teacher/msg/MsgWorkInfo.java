/*
 * Holds one student's homework reply record (record and job identifiers, student name and head
 * icon, reply text, review flag, creation date) and carries it through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the seven values in the same order, and
 * CREATOR is what the framework calls to rebuild an instance from a Parcel.
 */
package com.brinevan.xnt.logic.model.teacher.msg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgWorkInfo implements Parcelable {

    /**
     * JobRecordID : 作业记录ID
     * JobID : 作业编号
     * StuName : 学生姓名
     * StuHeadIcon : 学生头像
     * WordsAnswer : 回执内容
     * HasRead : 是否已讲评0：否 1：是
     * CreateDate : 创建时间
     */

    private String jobRecordID;
    private String jobID;
    private String stuName;
    private String stuHeadIcon;
    private String wordsAnswer;
    /**
     * The setter accepts any int and nothing here restricts it to 0 or 1; whatever is stored
     * survives parceling unchanged.
     */
    private int hasRead;
    private String createDate;

    public String getJobRecordID() {
        return jobRecordID;
    }

    public void setJobRecordID(String jobRecordID) {
        this.jobRecordID = jobRecordID;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuHeadIcon() {
        return stuHeadIcon;
    }

    public void setStuHeadIcon(String stuHeadIcon) {
        this.stuHeadIcon = stuHeadIcon;
    }

    public String getWordsAnswer() {
        return wordsAnswer;
    }

    public void setWordsAnswer(String wordsAnswer) {
        this.wordsAnswer = wordsAnswer;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the seven fields is a file descriptor needing special
        // handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: string, string, string, string, string, int, string. The
        // Parcel constructor reads positionally, so adding, removing or reordering a field here
        // without the same change there shifts every later value.
        dest.writeString(this.jobRecordID);
        dest.writeString(this.jobID);
        dest.writeString(this.stuName);
        dest.writeString(this.stuHeadIcon);
        dest.writeString(this.wordsAnswer);
        dest.writeInt(this.hasRead);
        dest.writeString(this.createDate);
    }

    public MsgWorkInfo() {
    }

    /**
     * Mirrors writeToParcel step for step; a null string written comes back as null.
     */
    protected MsgWorkInfo(Parcel in) {
        this.jobRecordID = in.readString();
        this.jobID = in.readString();
        this.stuName = in.readString();
        this.stuHeadIcon = in.readString();
        this.wordsAnswer = in.readString();
        this.hasRead = in.readInt();
        this.createDate = in.readString();
    }

    /**
     * Parcelable lookup requires a public static field named CREATOR; without it the framework
     * cannot unmarshal this type.
     */
    public static final Creator<MsgWorkInfo> CREATOR = new Creator<MsgWorkInfo>() {
        @Override
        public MsgWorkInfo createFromParcel(Parcel source) {
            return new MsgWorkInfo(source);
        }

        @Override
        public MsgWorkInfo[] newArray(int size) {
            // Used by the framework when a whole array of these is unparceled; it only allocates
            // empty slots.
            return new MsgWorkInfo[size];
        }
    };
}
