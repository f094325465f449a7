/*
 * Groups one TWorkStuAnsTopInfo with three lists of TWorkStuDpInfo items and makes the whole tree
 * parcelable. Writing delegates to the nested types: stujobansData writes itself through
 * writeParcelable, and each list writes its elements through their own writeToParcel. A change to
 * the layout of either nested class therefore also changes the layout of this parcel.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TWorkStuAnsInfo implements Parcelable {
    private TWorkStuAnsTopInfo stujobansData;// 作业答案top
    private List<TWorkStuDpInfo> teacherEvalDataList;// 老师点评列表
    private List<TWorkStuDpInfo> headmanEvalDataList;// 班长点评列表
    private List<TWorkStuDpInfo> tutorEvalDataList;

    public TWorkStuAnsTopInfo getStujobansData() {
        return stujobansData;
    }

    public void setStujobansData(TWorkStuAnsTopInfo stujobansData) {
        this.stujobansData = stujobansData;
    }

    public List<TWorkStuDpInfo> getTeacherEvalDataList() {
        return teacherEvalDataList;
    }

    public void setTeacherEvalDataList(List<TWorkStuDpInfo> teacherEvalDataList) {
        this.teacherEvalDataList = teacherEvalDataList;
    }

    public List<TWorkStuDpInfo> getHeadmanEvalDataList() {
        return headmanEvalDataList;
    }

    public void setHeadmanEvalDataList(List<TWorkStuDpInfo> headmanEvalDataList) {
        this.headmanEvalDataList = headmanEvalDataList;
    }

    public List<TWorkStuDpInfo> getTutorEvalDataList() {
        return tutorEvalDataList;
    }

    public void setTutorEvalDataList(List<TWorkStuDpInfo> tutorEvalDataList) {
        this.tutorEvalDataList = tutorEvalDataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object's fields. As a result a null
        // stujobansData survives as null, and a subclass instance is restored as its own class.
        dest.writeParcelable(this.stujobansData, flags);
        // writeTypedList stores no class names, only a count and each element's fields, so on read
        // each element is rebuilt through TWorkStuDpInfo.CREATOR. The three lists must stay in
        // this order to match the constructor.
        dest.writeTypedList(this.teacherEvalDataList);
        dest.writeTypedList(this.headmanEvalDataList);
        dest.writeTypedList(this.tutorEvalDataList);
    }

    public TWorkStuAnsInfo() {
    }

    protected TWorkStuAnsInfo(Parcel in) {
        // The class loader is needed to resolve the class name written by writeParcelable;
        // TWorkStuAnsTopInfo's own loader can find that class.
        this.stujobansData = in.readParcelable(TWorkStuAnsTopInfo.class.getClassLoader());
        // Each call consumes one list written above, in the same teacher, headman, tutor sequence.
        // A null list comes back as null rather than as an empty list.
        this.teacherEvalDataList = in.createTypedArrayList(TWorkStuDpInfo.CREATOR);
        this.headmanEvalDataList = in.createTypedArrayList(TWorkStuDpInfo.CREATOR);
        this.tutorEvalDataList = in.createTypedArrayList(TWorkStuDpInfo.CREATOR);
    }

    public static final Parcelable.Creator<TWorkStuAnsInfo> CREATOR = new Parcelable.Creator<TWorkStuAnsInfo>() {
        @Override
        public TWorkStuAnsInfo createFromParcel(Parcel source) {
            return new TWorkStuAnsInfo(source);
        }

        @Override
        public TWorkStuAnsInfo[] newArray(int size) {
            return new TWorkStuAnsInfo[size];
        }
    };
}
