/*
 * Holds one detail item of a template work entry as three strings (a value, an id and a sort code)
 * and makes it Parcelable, so it can be flattened into an Android Parcel and rebuilt from one.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR is
 * the entry point Android uses to rebuild instances.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

public class TempalteWorkDetailInfo implements Parcelable {
    /**
     * 明细值
     */
    private String itemValue;
    /**
     * 主键ID
     */
    private String itemDetailId;
    /**
     * 顺序
     */
    private String sortCode;

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getItemDetailId() {
        return itemDetailId;
    }

    public void setItemDetailId(String itemDetailId) {
        this.itemDetailId = itemDetailId;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional and carries no field names, so this order (value, id, sort
        // code) must match the reads in the Parcel constructor. A null string round-trips as null.
        dest.writeString(this.itemValue);
        dest.writeString(this.itemDetailId);
        dest.writeString(this.sortCode);
    }

    public TempalteWorkDetailInfo() {
    }

    protected TempalteWorkDetailInfo(Parcel in) {
        this.itemValue = in.readString();
        this.itemDetailId = in.readString();
        this.sortCode = in.readString();
    }

    public static final Parcelable.Creator<TempalteWorkDetailInfo> CREATOR = new Parcelable.Creator<TempalteWorkDetailInfo>() {
        @Override
        public TempalteWorkDetailInfo createFromParcel(Parcel source) {
            return new TempalteWorkDetailInfo(source);
        }

        @Override
        public TempalteWorkDetailInfo[] newArray(int size) {
            return new TempalteWorkDetailInfo[size];
        }
    };
}
