/*
 * Holds one teacher work item as ten plain fields with getters and setters, and implements
 * Parcelable so it can be written into an android.os.Parcel and rebuilt from one. writeToParcel
 * and the Parcel constructor form a pair: a Parcel stores no field names, so each value is read
 * back purely by position. Both methods must therefore list the fields in the same order and with
 * matching String, int and list types. CREATOR is the entry point the platform calls to rebuild
 * single instances or arrays of them.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TWorkInfo implements Parcelable {
    private String jobId;
    private String day;
    private String month;
    private String courseDate;
    private int stuSubmitCount;
    private String publishDate;
    private int unReadCnt;
    private String courseName;
    private String courseType;

    /**
     * Parcelled as a list of strings: a null list stays null after the round trip, and an empty
     * list comes back as an empty ArrayList.
     */
    private List<String> stuImgList;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public int getStuSubmitCount() {
        return stuSubmitCount;
    }

    public void setStuSubmitCount(int stuSubmitCount) {
        this.stuSubmitCount = stuSubmitCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public List<String> getStuImgList() {
        return stuImgList;
    }

    public void setStuImgList(List<String> stuImgList) {
        this.stuImgList = stuImgList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: four strings, then stuSubmitCount as an int, then
        // publishDate, and so on. Moving or inserting a line means changing the matching read in
        // the Parcel constructor as well, or each later field is read from the wrong position.
        dest.writeString(this.jobId);
        dest.writeString(this.day);
        dest.writeString(this.month);
        dest.writeString(this.courseDate);
        dest.writeInt(this.stuSubmitCount);
        dest.writeString(this.publishDate);
        dest.writeInt(this.unReadCnt);
        dest.writeString(this.courseName);
        dest.writeString(this.courseType);
        // Writes the element count and then each string, so a list of two entries becomes 2
        // followed by both strings, while a null list is written as -1.
        dest.writeStringList(this.stuImgList);
    }

    /**
     * Leaves every string and the list null and both counts at 0 until the setters fill them in.
     */
    public TWorkInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. It is protected so a subclass can chain to
     * it before reading its own extra fields.
     */
    protected TWorkInfo(Parcel in) {
        this.jobId = in.readString();
        this.day = in.readString();
        this.month = in.readString();
        this.courseDate = in.readString();
        this.stuSubmitCount = in.readInt();
        this.publishDate = in.readString();
        this.unReadCnt = in.readInt();
        this.courseName = in.readString();
        this.courseType = in.readString();
        // createStringArrayList turns the -1 written for a null list back into null, so callers of
        // getStuImgList must still handle null.
        this.stuImgList = in.createStringArrayList();
    }

    /**
     * Must be public, static and named CREATOR, because the Parcelable contract looks the field up
     * by that name when rebuilding this type.
     */
    public static final Creator<TWorkInfo> CREATOR = new Creator<TWorkInfo>() {
        @Override
        public TWorkInfo createFromParcel(Parcel source) {
            return new TWorkInfo(source);
        }

        @Override
        public TWorkInfo[] newArray(int size) {
            // Only allocates an array of the requested length filled with nulls; the elements are
            // filled in separately.
            return new TWorkInfo[size];
        }
    };
}
