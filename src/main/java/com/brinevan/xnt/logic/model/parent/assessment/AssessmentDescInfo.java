/*
 * Holds one pair of strings, an order value and a text, as a Parcelable; writeToParcel flattens
 * the two fields and the protected Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.brinevan.xnt.logic.model.parent.assessment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 课堂评价列表
 */

public class AssessmentDescInfo implements Parcelable {
    private String descOrder;
    private String descInfo;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position, not by name, so this write order must match the read
        // order in the constructor; swapping one side would load descOrder into descInfo.
        dest.writeString(this.descOrder);
        dest.writeString(this.descInfo);
    }

    public AssessmentDescInfo() {
    }

    protected AssessmentDescInfo(Parcel in) {
        this.descOrder = in.readString();
        this.descInfo = in.readString();
    }

    public static final Parcelable.Creator<AssessmentDescInfo> CREATOR = new Parcelable.Creator<AssessmentDescInfo>() {
        @Override
        public AssessmentDescInfo createFromParcel(Parcel source) {
            return new AssessmentDescInfo(source);
        }

        @Override
        public AssessmentDescInfo[] newArray(int size) {
            return new AssessmentDescInfo[size];
        }
    };
}
