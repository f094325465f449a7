/*
 * Holds one identity record of five strings (id, title, name, mobile and ismainParentacc) and
 * copies it to and from a Parcel. writeToParcel and the Parcel constructor handle the fields in
 * the same fixed order, and CREATOR exposes that constructor to the framework.
 */
package com.brinevan.xnt.logic.model.parent.my;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentityInfo implements Parcelable {
    private String identifyId;
    private String identifyTitle;
    private String identifyName;
    private String identifyMobile;
    /**
     * Kept as a String rather than a boolean, so it may be null and any interpretation of its
     * value is up to callers.
     */
    private String ismainParentacc;

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getIdentifyTitle() {
        return identifyTitle;
    }

    public void setIdentifyTitle(String identifyTitle) {
        this.identifyTitle = identifyTitle;
    }

    public String getIdentifyName() {
        return identifyName;
    }

    public void setIdentifyName(String identifyName) {
        this.identifyName = identifyName;
    }

    public String getIdentifyMobile() {
        return identifyMobile;
    }

    public void setIdentifyMobile(String identifyMobile) {
        this.identifyMobile = identifyMobile;
    }

    public String getIsmainParentacc() {
        return ismainParentacc;
    }

    public void setIsmainParentacc(String ismainParentacc) {
        this.ismainParentacc = ismainParentacc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifyId);
        dest.writeString(this.identifyTitle);
        dest.writeString(this.identifyName);
        dest.writeString(this.identifyMobile);
        dest.writeString(this.ismainParentacc);
    }

    public IdentityInfo() {
    }

    protected IdentityInfo(Parcel in) {
        this.identifyId = in.readString();
        this.identifyTitle = in.readString();
        this.identifyName = in.readString();
        this.identifyMobile = in.readString();
        this.ismainParentacc = in.readString();
    }

    public static final Creator<IdentityInfo> CREATOR = new Creator<IdentityInfo>() {
        @Override
        public IdentityInfo createFromParcel(Parcel source) {
            return new IdentityInfo(source);
        }

        @Override
        public IdentityInfo[] newArray(int size) {
            return new IdentityInfo[size];
        }
    };
}
