/*
 * Groups a new-message count, a cover string, a total count and a list of DynamicListInfo entries,
 * and moves them through Parcel. The list is written with writeTypedList, which hands each element
 * to DynamicListInfo.writeToParcel. It is read back with createTypedArrayList using
 * DynamicListInfo.CREATOR, so the nested entries, including their own file, praise and reply
 * lists, are rebuilt in one pass.
 */
package com.brinevan.xnt.logic.model.teacher.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DynamicInfo implements Parcelable {

    private int dynamicNewmsgCnt;

    private String dynamicCover;

    /**
     * Kept apart from dynamicInfoList. Nothing here ties this count to the list's size, so callers
     * set both.
     */
    private int dynamicCnt;

    private List<DynamicListInfo> dynamicInfoList;

    public int getDynamicNewmsgCnt() {
        return dynamicNewmsgCnt;
    }

    public void setDynamicNewmsgCnt(int dynamicNewmsgCnt) {
        this.dynamicNewmsgCnt = dynamicNewmsgCnt;
    }

    public String getDynamicCover() {
        return dynamicCover;
    }

    public void setDynamicCover(String dynamicCover) {
        this.dynamicCover = dynamicCover;
    }

    public int getDynamicCnt() {
        return dynamicCnt;
    }

    public void setDynamicCnt(int dynamicCnt) {
        this.dynamicCnt = dynamicCnt;
    }

    public List<DynamicListInfo> getDynamicInfoList() {
        return dynamicInfoList;
    }

    public void setDynamicInfoList(List<DynamicListInfo> dynamicInfoList) {
        this.dynamicInfoList = dynamicInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dynamicNewmsgCnt);
        dest.writeString(this.dynamicCover);
        dest.writeInt(this.dynamicCnt);
        // A null list is written as length -1 and comes back as null rather than an empty list,
        // while an empty list comes back empty.
        dest.writeTypedList(this.dynamicInfoList);
    }

    public DynamicInfo() {
    }

    protected DynamicInfo(Parcel in) {
        this.dynamicNewmsgCnt = in.readInt();
        this.dynamicCover = in.readString();
        this.dynamicCnt = in.readInt();
        this.dynamicInfoList = in.createTypedArrayList(DynamicListInfo.CREATOR);
    }

    public static final Parcelable.Creator<DynamicInfo> CREATOR = new Parcelable.Creator<DynamicInfo>() {
        @Override
        public DynamicInfo createFromParcel(Parcel source) {
            return new DynamicInfo(source);
        }

        @Override
        public DynamicInfo[] newArray(int size) {
            return new DynamicInfo[size];
        }
    };
}
