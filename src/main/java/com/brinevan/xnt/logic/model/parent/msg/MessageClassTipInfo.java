/*
 * Groups class message tips: a list of MessageTipInfo entries, lists of class and school id
 * strings, and an int flag, all passed as a Parcelable. The lists start empty on a new object, but
 * the setters and the Parcel constructor can replace them, even with null. The parcel order is
 * items, classId, schoolId, then the int, and reading must follow it.
 */
package com.brinevan.xnt.logic.model.parent.msg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级消息提示
 */

public class MessageClassTipInfo implements Parcelable {
    /**
     * The getters return these list objects themselves, so a caller that adds to a returned list
     * changes this object.
     */
    private List<MessageTipInfo> items = new ArrayList<>();
    private List<String> classId = new ArrayList<>();
    private List<String> schoolId = new ArrayList<>();
    private int hasClassDynamic;

    public List<MessageTipInfo> getItems() {
        return items;
    }

    public void setItems(List<MessageTipInfo> items) {
        this.items = items;
    }

    public List<String> getClassId() {
        return classId;
    }

    public void setClassId(List<String> classId) {
        this.classId = classId;
    }

    public List<String> getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(List<String> schoolId) {
        this.schoolId = schoolId;
    }

    public int getHasClassDynamic() {
        return hasClassDynamic;
    }

    public void setHasClassDynamic(int hasClassDynamic) {
        this.hasClassDynamic = hasClassDynamic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeStringList(this.classId);
        dest.writeStringList(this.schoolId);
        dest.writeInt(this.hasClassDynamic);
    }

    public MessageClassTipInfo() {
    }

    protected MessageClassTipInfo(Parcel in) {
        // Each element is rebuilt with MessageTipInfo.CREATOR, so items must only hold that type;
        // a list that was null when written comes back as null rather than empty.
        this.items = in.createTypedArrayList(MessageTipInfo.CREATOR);
        this.classId = in.createStringArrayList();
        this.schoolId = in.createStringArrayList();
        this.hasClassDynamic = in.readInt();
    }

    public static final Creator<MessageClassTipInfo> CREATOR = new Creator<MessageClassTipInfo>() {
        @Override
        public MessageClassTipInfo createFromParcel(Parcel source) {
            return new MessageClassTipInfo(source);
        }

        @Override
        public MessageClassTipInfo[] newArray(int size) {
            return new MessageClassTipInfo[size];
        }
    };
}
