/*
 * Holds four strings for one user, the element type of DynamicListInfo's thumbUserInfoList, and
 * passes them through Parcel by writing and reading them in one fixed order. Because all four
 * fields are strings, swapping the order on one side only raises no error but silently exchanges
 * values, for example putting the name into tuId.
 */
package com.brinevan.xnt.logic.model.teacher.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicPraiseInfo implements Parcelable {

    private String tuId;

    private String tuName;

    /**
     * Kept as a String and written with writeString, so the constructor must read it with
     * readString at the same position to stay aligned.
     */
    private String tuIdtype;

    private String tuHeadicon;

    public String getTuId() {
        return tuId;
    }

    public void setTuId(String tuId) {
        this.tuId = tuId;
    }

    public String getTuName() {
        return tuName;
    }

    public void setTuName(String tuName) {
        this.tuName = tuName;
    }

    public String getTuIdtype() {
        return tuIdtype;
    }

    public void setTuIdtype(String tuIdtype) {
        this.tuIdtype = tuIdtype;
    }

    public String getTuHeadicon() {
        return tuHeadicon;
    }

    public void setTuHeadicon(String tuHeadicon) {
        this.tuHeadicon = tuHeadicon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tuId);
        dest.writeString(this.tuName);
        dest.writeString(this.tuIdtype);
        // A null string is written and read back as null, so unset fields survive the round trip
        // unchanged.
        dest.writeString(this.tuHeadicon);
    }

    public DynamicPraiseInfo() {
    }

    protected DynamicPraiseInfo(Parcel in) {
        this.tuId = in.readString();
        this.tuName = in.readString();
        this.tuIdtype = in.readString();
        this.tuHeadicon = in.readString();
    }

    public static final Parcelable.Creator<DynamicPraiseInfo> CREATOR = new Parcelable.Creator<DynamicPraiseInfo>() {
        @Override
        public DynamicPraiseInfo createFromParcel(Parcel source) {
            return new DynamicPraiseInfo(source);
        }

        @Override
        public DynamicPraiseInfo[] newArray(int size) {
            return new DynamicPraiseInfo[size];
        }
    };
}
