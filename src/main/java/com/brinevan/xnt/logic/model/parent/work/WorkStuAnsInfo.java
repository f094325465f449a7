/*
 * Groups an int, one TWorkStuAnsTopInfo and three lists of TWorkStuDpInfo, reusing those types
 * from the teacher work model package, and parcels them for transfer between Android components.
 * writeToParcel and the protected Parcel constructor walk the same sequence: the int, then the
 * nested object, then the three lists in teacher, headman and tutor order.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.teacher.work.TWorkStuAnsTopInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuDpInfo;

import java.util.List;

public class WorkStuAnsInfo implements Parcelable {
    private int isHeadMan;
    private TWorkStuAnsTopInfo stujobansData;
    /**
     * None of the object or list fields is initialized, so on a no-arg instance their getters
     * return null until a setter runs.
     */
    private List<TWorkStuDpInfo> teacherEvalDataList;
    private List<TWorkStuDpInfo> headmanEvalDataList;
    private List<TWorkStuDpInfo> tutorEvalDataList;

    public int getIsHeadMan() {
        return isHeadMan;
    }

    public void setIsHeadMan(int isHeadMan) {
        this.isHeadMan = isHeadMan;
    }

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
        dest.writeInt(this.isHeadMan);
        dest.writeParcelable(this.stujobansData, flags);
        // The three lists share one element type and are told apart only by position, so swapping
        // two writes without swapping the matching reads exchanges their contents without any
        // error.
        dest.writeTypedList(this.teacherEvalDataList);
        dest.writeTypedList(this.headmanEvalDataList);
        dest.writeTypedList(this.tutorEvalDataList);
    }

    public WorkStuAnsInfo() {
    }

    protected WorkStuAnsInfo(Parcel in) {
        this.isHeadMan = in.readInt();
        // A null nested object or null list is read back as null, and createTypedArrayList builds
        // each list element through TWorkStuDpInfo.CREATOR.
        this.stujobansData = in.readParcelable(TWorkStuAnsTopInfo.class.getClassLoader());
        this.teacherEvalDataList = in.createTypedArrayList(TWorkStuDpInfo.CREATOR);
        this.headmanEvalDataList = in.createTypedArrayList(TWorkStuDpInfo.CREATOR);
        this.tutorEvalDataList = in.createTypedArrayList(TWorkStuDpInfo.CREATOR);
    }

    public static final Creator<WorkStuAnsInfo> CREATOR = new Creator<WorkStuAnsInfo>() {
        @Override
        public WorkStuAnsInfo createFromParcel(Parcel source) {
            return new WorkStuAnsInfo(source);
        }

        @Override
        public WorkStuAnsInfo[] newArray(int size) {
            return new WorkStuAnsInfo[size];
        }
    };
}
