/*
 * Represents one group with its id, name, a student count, an int flag and its student list, and
 * parcels them for Android. writeToParcel and the Parcel constructor share one field order. The
 * nested GroupManageStuInfo items are written and read by their own methods, so a GroupManageInfo
 * parcel carries every group and every student inside it.
 */
package com.brinevan.xnt.logic.model.teacher.manage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupManageListInfo implements Parcelable {

    private String groupId;

    private String groupName;

    /**
     * Count stored as given. Nothing here keeps it equal to the size of groupStuItems.
     */
    private int groupStuCnt;

    private int isEnabled;

    /**
     * Empty until set or unparceled. After unparceling it may be null if a null list was written.
     */
    private List<GroupManageStuInfo> groupStuItems = new ArrayList<>();

    public GroupManageListInfo() {
    }

    protected GroupManageListInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        groupStuCnt = in.readInt();
        isEnabled = in.readInt();
        groupStuItems = in.createTypedArrayList(GroupManageStuInfo.CREATOR);
    }

    public static final Creator<GroupManageListInfo> CREATOR = new Creator<GroupManageListInfo>() {
        @Override
        public GroupManageListInfo createFromParcel(Parcel in) {
            return new GroupManageListInfo(in);
        }

        @Override
        public GroupManageListInfo[] newArray(int size) {
            return new GroupManageListInfo[size];
        }
    };

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupStuCnt() {
        return groupStuCnt;
    }

    public void setGroupStuCnt(int groupStuCnt) {
        this.groupStuCnt = groupStuCnt;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Returns the list itself, so a caller adding or removing students changes this group
     * directly.
     */
    public List<GroupManageStuInfo> getGroupStuItems() {
        return groupStuItems;
    }

    public void setGroupStuItems(List<GroupManageStuInfo> groupStuItems) {
        this.groupStuItems = groupStuItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupStuCnt);
        dest.writeInt(isEnabled);
        dest.writeTypedList(groupStuItems);
    }
}
