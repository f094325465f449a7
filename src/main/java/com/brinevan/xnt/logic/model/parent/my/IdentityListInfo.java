/*
 * Wraps one entry of three strings, descOrder, descInfo and isChecked, and parcels them in that
 * order, reading them back in the same order through the protected constructor that CREATOR calls.
 */
package com.brinevan.xnt.logic.model.parent.my;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentityListInfo implements Parcelable {
    private String descOrder;
    private String descInfo;
    /**
     * Stored as a String, not a boolean, and passed through parceling unchanged, so null stays
     * null.
     */
    private String isChecked;

    public String getDescOrder() {
        return descOrder;
    }

    public void setDescOrder(String descOrder) {
        this.descOrder = descOrder;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descOrder);
        dest.writeString(this.descInfo);
        dest.writeString(this.isChecked);
    }

    public IdentityListInfo() {
    }

    protected IdentityListInfo(Parcel in) {
        this.descOrder = in.readString();
        this.descInfo = in.readString();
        this.isChecked = in.readString();
    }

    public static final Creator<IdentityListInfo> CREATOR = new Creator<IdentityListInfo>() {
        @Override
        public IdentityListInfo createFromParcel(Parcel source) {
            return new IdentityListInfo(source);
        }

        @Override
        public IdentityListInfo[] newArray(int size) {
            return new IdentityListInfo[size];
        }
    };
}
