/*
 * Describes one area (name and id) together with the schools in it, and carries the whole tree
 * through an Android Parcel. The school list is written with writeTypedList and rebuilt with
 * createTypedArrayList using SchoolListInfo.CREATOR, so each element is parceled by
 * SchoolListInfo's own writeToParcel and constructor.
 */
package com.brinevan.xnt.logic.model.teacher.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AreaListInfo implements Parcelable {

    /**
     * AreaName : 区域名称
     * AreaId : 区域Id
     * SchoolList : [{"SchoolId":"学校ID","SchoolName":"学校名称"}]
     */

    private String areaName;
    private String areaId;
    /**
     * Starts as an empty list for instances built with the no-argument constructor; the Parcel
     * constructor and setSchoolList replace it.
     */
    private List<SchoolListInfo> schoolList = new ArrayList<>();

    public AreaListInfo() {
    }

    protected AreaListInfo(Parcel in) {
        this.areaName = in.readString();
        this.areaId = in.readString();
        // If a null list was written, createTypedArrayList returns null, so the field can be null
        // after unparceling.
        this.schoolList = in.createTypedArrayList(SchoolListInfo.CREATOR);
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Returns the live list, not a copy; callers that modify it change this object.
     */
    public List<SchoolListInfo> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<SchoolListInfo> schoolList) {
        this.schoolList = schoolList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.areaName);
        dest.writeString(this.areaId);
        // Writes the element count followed by each SchoolListInfo; must stay after the two
        // strings to match the read order.
        dest.writeTypedList(this.schoolList);
    }

    public static final Creator<AreaListInfo> CREATOR = new Creator<AreaListInfo>() {
        @Override
        public AreaListInfo createFromParcel(Parcel source) {
            return new AreaListInfo(source);
        }

        @Override
        public AreaListInfo[] newArray(int size) {
            return new AreaListInfo[size];
        }
    };
}
