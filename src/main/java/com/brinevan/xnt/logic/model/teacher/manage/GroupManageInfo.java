/*
 * Wraps an int flag and a list of GroupManageListInfo groups so the whole set can travel in one
 * Android Parcel. writeToParcel writes the flag, then the list. The Parcel constructor reads them
 * in the same order and rebuilds each group through GroupManageListInfo.CREATOR.
 */
package com.brinevan.xnt.logic.model.teacher.manage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupManageInfo implements Parcelable {

    /**
     * Kept as an int rather than a boolean; this class does not interpret its values.
     */
    private int isallowAdd;

    private List<GroupManageListInfo> items = new ArrayList<>();

    public GroupManageInfo() {
    }

    protected GroupManageInfo(Parcel in) {
        isallowAdd = in.readInt();
        items = in.createTypedArrayList(GroupManageListInfo.CREATOR);
    }

    public static final Creator<GroupManageInfo> CREATOR = new Creator<GroupManageInfo>() {
        @Override
        public GroupManageInfo createFromParcel(Parcel in) {
            return new GroupManageInfo(in);
        }

        @Override
        public GroupManageInfo[] newArray(int size) {
            return new GroupManageInfo[size];
        }
    };

    public int getIsallowAdd() {
        return isallowAdd;
    }

    public void setIsallowAdd(int isallowAdd) {
        this.isallowAdd = isallowAdd;
    }

    public List<GroupManageListInfo> getItems() {
        return items;
    }

    public void setItems(List<GroupManageListInfo> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(isallowAdd);
        parcel.writeTypedList(items);
    }
}
