/*
 * Holds the header data of a work detail: an assignment time, an int course type, a teacher ID,
 * four text fields, a course date and time, and three media lists of image, audio and video
 * entries. It implements Parcelable so TWorkDetailInfo can nest it with writeParcelable and
 * readParcelable. writeToParcel and the Parcel constructor walk the fields in one identical order,
 * nine scalars then the three lists. That order is the whole wire format, so it can only change in
 * both places at once.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;

import java.util.List;

public class TWorkDetailTopInfo implements Parcelable {
    private String stujobAssignTime;
    /**
     * The only int field. It defaults to 0 and is read with readInt right after the assignment
     * time.
     */
    private int stujobCourseType;
    private String stujobTeacherId;
    private String stuPenjob;
    private String stuPreviewjob;
    private String stuRemark;
    private String stuReturncontent;
    private String courseDate;
    private String courseTime;
    /**
     * The three lists start null, so a header built with the default constructor and never filled
     * returns null from each getter.
     */
    private List<WorkImageInfo> uf_imageInfoList;
    private List<WorkAudioInfo> uf_audioInfoList;
    private List<WorkVideoInfo> uf_videoInfoList;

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

    public String getStujobTeacherId() {
        return stujobTeacherId;
    }

    public void setStujobTeacherId(String stujobTeacherId) {
        this.stujobTeacherId = stujobTeacherId;
    }

    public String getStuPenjob() {
        return stuPenjob;
    }

    public void setStuPenjob(String stuPenjob) {
        this.stuPenjob = stuPenjob;
    }

    public String getStuPreviewjob() {
        return stuPreviewjob;
    }

    public void setStuPreviewjob(String stuPreviewjob) {
        this.stuPreviewjob = stuPreviewjob;
    }

    public String getStuRemark() {
        return stuRemark;
    }

    public void setStuRemark(String stuRemark) {
        this.stuRemark = stuRemark;
    }

    public String getStuReturncontent() {
        return stuReturncontent;
    }

    public void setStuReturncontent(String stuReturncontent) {
        this.stuReturncontent = stuReturncontent;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public List<WorkImageInfo> getUf_imageInfoList() {
        return uf_imageInfoList;
    }

    /**
     * Stores the given list itself, with no copy.
     */
    public void setUf_imageInfoList(List<WorkImageInfo> uf_imageInfoList) {
        this.uf_imageInfoList = uf_imageInfoList;
    }

    public List<WorkAudioInfo> getUf_audioInfoList() {
        return uf_audioInfoList;
    }

    public void setUf_audioInfoList(List<WorkAudioInfo> uf_audioInfoList) {
        this.uf_audioInfoList = uf_audioInfoList;
    }

    public List<WorkVideoInfo> getUf_videoInfoList() {
        return uf_videoInfoList;
    }

    public void setUf_videoInfoList(List<WorkVideoInfo> uf_videoInfoList) {
        this.uf_videoInfoList = uf_videoInfoList;
    }

    public TWorkDetailTopInfo() {
    }

    /**
     * Reading one field out of order would not fail at once, but it would hand later fields the
     * wrong bytes, for example a string read where stujobCourseType's int was written.
     */
    protected TWorkDetailTopInfo(Parcel in) {
        stujobAssignTime = in.readString();
        stujobCourseType = in.readInt();
        stujobTeacherId = in.readString();
        stuPenjob = in.readString();
        stuPreviewjob = in.readString();
        stuRemark = in.readString();
        stuReturncontent = in.readString();
        courseDate = in.readString();
        courseTime = in.readString();
        // Each list is rebuilt by its element type's CREATOR. A null list, written as the
        // typed-list null marker, comes back as null rather than empty.
        uf_imageInfoList = in.createTypedArrayList(WorkImageInfo.CREATOR);
        uf_audioInfoList = in.createTypedArrayList(WorkAudioInfo.CREATOR);
        uf_videoInfoList = in.createTypedArrayList(WorkVideoInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stujobAssignTime);
        dest.writeInt(stujobCourseType);
        dest.writeString(stujobTeacherId);
        dest.writeString(stuPenjob);
        dest.writeString(stuPreviewjob);
        dest.writeString(stuRemark);
        dest.writeString(stuReturncontent);
        dest.writeString(courseDate);
        dest.writeString(courseTime);
        // Lists go last, in image, audio, video order, matching the three createTypedArrayList
        // calls.
        dest.writeTypedList(uf_imageInfoList);
        dest.writeTypedList(uf_audioInfoList);
        dest.writeTypedList(uf_videoInfoList);
    }

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors in the content.
        return 0;
    }

    public static final Creator<TWorkDetailTopInfo> CREATOR = new Creator<TWorkDetailTopInfo>() {
        @Override
        public TWorkDetailTopInfo createFromParcel(Parcel in) {
            return new TWorkDetailTopInfo(in);
        }

        @Override
        public TWorkDetailTopInfo[] newArray(int size) {
            return new TWorkDetailTopInfo[size];
        }
    };
}
