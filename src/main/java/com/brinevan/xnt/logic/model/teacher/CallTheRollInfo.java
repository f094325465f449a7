/*
 * Holds a roll-call result, an int value plus a list of per-student CallTheRollStuInfo entries,
 * and parcels it so it can pass between Android components. writeToParcel and the Parcel
 * constructor must use the same order, int first and then the list, or the reading side gets
 * shifted values.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CallTheRollInfo implements Parcelable {

    private int teacherCallRoll;
    /**
     * Starts empty, so getItems returns a list until setItems replaces it. setItems keeps the
     * caller's list itself, not a copy.
     */
    private List<CallTheRollStuInfo> items = new ArrayList<>();

    public int getTeacherCallRoll() {
        return teacherCallRoll;
    }

    public void setTeacherCallRoll(int teacherCallRoll) {
        this.teacherCallRoll = teacherCallRoll;
    }

    public List<CallTheRollStuInfo> getItems() {
        return items;
    }

    public void setItems(List<CallTheRollStuInfo> items) {
        this.items = items;
    }

    public CallTheRollInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.teacherCallRoll);
        dest.writeList(this.items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CallTheRollInfo(Parcel in) {
        this.teacherCallRoll = in.readInt();
        this.items = new ArrayList<CallTheRollStuInfo>();
        // writeList stores each element's type along with it, so readList needs this class loader
        // to rebuild the CallTheRollStuInfo items. It appends them into the fresh list made just
        // above.
        in.readList(this.items, CallTheRollStuInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CallTheRollInfo> CREATOR = new Parcelable.Creator<CallTheRollInfo>() {
        @Override
        public CallTheRollInfo createFromParcel(Parcel source) {
            return new CallTheRollInfo(source);
        }

        @Override
        public CallTheRollInfo[] newArray(int size) {
            return new CallTheRollInfo[size];
        }
    };
}
