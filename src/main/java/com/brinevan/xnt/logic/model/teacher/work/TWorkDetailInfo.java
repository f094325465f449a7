/*
 * Groups a TWorkDetailTopInfo header with two lists of TWorkStuSubmitInfo, one named for
 * statistics and one for students who have not submitted. It also holds an int flag, a next date
 * and a message about urging, and passes all of them through an Android Parcel. The header is
 * parcelled as a nested Parcelable along with its class name, and the lists as typed lists. The
 * constructor reads everything back in the same order.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TWorkDetailInfo implements Parcelable {
    private TWorkDetailTopInfo stuJobDetail;
    private List<TWorkStuSubmitInfo> stuJobStatisticsInfo;
    private List<TWorkStuSubmitInfo> unSubmitStudentInfoList;

    /**
     * 催交作业
     */

    private int urgeFlag;
    /**
     * urgeFlag is an int that is 0 by default. This class gives no meaning to its values and only
     * stores and parcels it.
     */
    private String nextUrgeDate;
    private String urgeMsg;

    public TWorkDetailTopInfo getStuJobDetail() {
        return stuJobDetail;
    }

    public void setStuJobDetail(TWorkDetailTopInfo stuJobDetail) {
        this.stuJobDetail = stuJobDetail;
    }

    public List<TWorkStuSubmitInfo> getStuJobStatisticsInfo() {
        return stuJobStatisticsInfo;
    }

    public void setStuJobStatisticsInfo(List<TWorkStuSubmitInfo> stuJobStatisticsInfo) {
        this.stuJobStatisticsInfo = stuJobStatisticsInfo;
    }

    public List<TWorkStuSubmitInfo> getUnSubmitStudentInfoList() {
        return unSubmitStudentInfoList;
    }

    public void setUnSubmitStudentInfoList(List<TWorkStuSubmitInfo> unSubmitStudentInfoList) {
        this.unSubmitStudentInfoList = unSubmitStudentInfoList;
    }

    public int getUrgeFlag() {
        return urgeFlag;
    }

    public void setUrgeFlag(int urgeFlag) {
        this.urgeFlag = urgeFlag;
    }

    public String getNextUrgeDate() {
        return nextUrgeDate;
    }

    public void setNextUrgeDate(String nextUrgeDate) {
        this.nextUrgeDate = nextUrgeDate;
    }

    public String getUrgeMsg() {
        return urgeMsg;
    }

    public void setUrgeMsg(String urgeMsg) {
        this.urgeMsg = urgeMsg;
    }

    public TWorkDetailInfo() {
    }

    protected TWorkDetailInfo(Parcel in) {
        // readParcelable needs a class loader that can see TWorkDetailTopInfo, so it can rebuild
        // the object from the class name that writeParcelable stored. A null header written out
        // comes back as null.
        stuJobDetail = in.readParcelable(TWorkDetailTopInfo.class.getClassLoader());
        stuJobStatisticsInfo = in.createTypedArrayList(TWorkStuSubmitInfo.CREATOR);
        unSubmitStudentInfoList = in.createTypedArrayList(TWorkStuSubmitInfo.CREATOR);
        urgeFlag = in.readInt();
        nextUrgeDate = in.readString();
        urgeMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags on to the nested header's own writeToParcel.
        dest.writeParcelable(stuJobDetail, flags);
        dest.writeTypedList(stuJobStatisticsInfo);
        dest.writeTypedList(unSubmitStudentInfoList);
        dest.writeInt(urgeFlag);
        dest.writeString(nextUrgeDate);
        dest.writeString(urgeMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TWorkDetailInfo> CREATOR = new Creator<TWorkDetailInfo>() {
        @Override
        public TWorkDetailInfo createFromParcel(Parcel in) {
            return new TWorkDetailInfo(in);
        }

        @Override
        public TWorkDetailInfo[] newArray(int size) {
            return new TWorkDetailInfo[size];
        }
    };
}
