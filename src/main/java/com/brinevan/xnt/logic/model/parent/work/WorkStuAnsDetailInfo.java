/*
 * Bundles two int values with one nested ClassWorkStuListInfo and a list of GroupWorkStuListInfo
 * items, and parcels the whole tree so it can pass between Android components. Nested data is
 * handled by delegation: the single object goes through writeParcelable and readParcelable, and
 * the list goes through writeTypedList and createTypedArrayList with the element type's CREATOR.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkStuAnsDetailInfo implements Parcelable {
    private int isStudyMinister;
    private int isHeadman;
    /**
     * Both nested fields start non-null on the no-arg constructor, but reading from a Parcel or
     * calling the setters can make either of them null.
     */
    private ClassWorkStuListInfo classjobStuListData = new ClassWorkStuListInfo();
    private List<GroupWorkStuListInfo> groupjobStuListData = new ArrayList<>();

    public WorkStuAnsDetailInfo() {

    }

    protected WorkStuAnsDetailInfo(Parcel in) {
        isStudyMinister = in.readInt();
        isHeadman = in.readInt();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored;
        // a nested object written as null is read back as null.
        classjobStuListData = in.readParcelable(ClassWorkStuListInfo.class.getClassLoader());
        groupjobStuListData = in.createTypedArrayList(GroupWorkStuListInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isStudyMinister);
        dest.writeInt(isHeadman);
        // writeParcelable records the nested object's class name before its data, whereas
        // writeTypedList writes no class name and depends on the reader passing
        // GroupWorkStuListInfo.CREATOR.
        dest.writeParcelable(classjobStuListData, flags);
        dest.writeTypedList(groupjobStuListData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkStuAnsDetailInfo> CREATOR = new Creator<WorkStuAnsDetailInfo>() {
        @Override
        public WorkStuAnsDetailInfo createFromParcel(Parcel in) {
            return new WorkStuAnsDetailInfo(in);
        }

        @Override
        public WorkStuAnsDetailInfo[] newArray(int size) {
            return new WorkStuAnsDetailInfo[size];
        }
    };

    public int getIsStudyMinister() {
        return isStudyMinister;
    }

    public void setIsStudyMinister(int isStudyMinister) {
        this.isStudyMinister = isStudyMinister;
    }

    public int getIsHeadman() {
        return isHeadman;
    }

    public void setIsHeadman(int isHeadman) {
        this.isHeadman = isHeadman;
    }

    public ClassWorkStuListInfo getClassjobStuListData() {
        return classjobStuListData;
    }

    public void setClassjobStuListData(ClassWorkStuListInfo classjobStuListData) {
        this.classjobStuListData = classjobStuListData;
    }

    public List<GroupWorkStuListInfo> getGroupjobStuListData() {
        return groupjobStuListData;
    }

    public void setGroupjobStuListData(List<GroupWorkStuListInfo> groupjobStuListData) {
        this.groupjobStuListData = groupjobStuListData;
    }
}
