/*
 * Carries a pair of strings, gradeId and gradeDesc, as a Parcelable, writing and reading them in
 * that order. The only constructor reads from a Parcel, so new instances come from CREATOR or from
 * code allowed to call a protected constructor.
 */
package com.brinevan.xnt.logic.model.parent.stufile;

import android.os.Parcel;
import android.os.Parcelable;

public class GradeInfo implements Parcelable {
    /**
     * "gradeId":"寄宿制小学","gradeDesc":"dd23a35369e95670c40b7ff08a090b44"
     */
    private String gradeId;
    private String gradeDesc;

    protected GradeInfo(Parcel in) {
        // Order must mirror writeToParcel; since both fields are strings, a swap would not fail
        // but would quietly exchange the two values.
        gradeId = in.readString();
        gradeDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeId);
        dest.writeString(gradeDesc);
    }

    public static final Creator<GradeInfo> CREATOR = new Creator<GradeInfo>() {
        @Override
        public GradeInfo createFromParcel(Parcel in) {
            return new GradeInfo(in);
        }

        @Override
        public GradeInfo[] newArray(int size) {
            return new GradeInfo[size];
        }
    };

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeDesc() {
        return gradeDesc;
    }

    public void setGradeDesc(String gradeDesc) {
        this.gradeDesc = gradeDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
