/*
 * Holds a login flag, a class URL, a list of tab names, a resource URL and a message string, and
 * carries them between Android components through Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel stores values by position with no
 * field names. CREATOR is the entry point the framework uses to call that constructor.
 */
package com.brinevan.xnt.logic.model.teacher.bk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BkInfo implements Parcelable {

    private boolean LoginFlag;

    private String ClassUrl;

    /**
     * Starts as an empty list, so a freshly built object returns a non-null list. setResourceTabs
     * still accepts null, and a null list comes back as null after a parcel round trip.
     */
    private List<String> ResourceTabs = new ArrayList<>();

    private String ResourceUrl;

    private String msg;

    public BkInfo() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isLoginFlag() {
        return LoginFlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        LoginFlag = loginFlag;
    }

    public String getClassUrl() {
        return ClassUrl;
    }

    public void setClassUrl(String classUrl) {
        ClassUrl = classUrl;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getResourceTabs() {
        return ResourceTabs;
    }

    public void setResourceTabs(List<String> resourceTabs) {
        ResourceTabs = resourceTabs;
    }

    public String getResourceUrl() {
        return ResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        ResourceUrl = resourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as byte 1 and false as byte 0.
        dest.writeByte(this.LoginFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.ClassUrl);
        dest.writeStringList(this.ResourceTabs);
        dest.writeString(this.ResourceUrl);
        dest.writeString(this.msg);
    }

    protected BkInfo(Parcel in) {
        // Any non-zero byte reads as true, so 1 restores true and 0 restores false.
        this.LoginFlag = in.readByte() != 0;
        this.ClassUrl = in.readString();
        // Replaces the field's initial empty list with whatever was written; if a null list was
        // written, the field becomes null.
        this.ResourceTabs = in.createStringArrayList();
        this.ResourceUrl = in.readString();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<BkInfo> CREATOR = new Parcelable.Creator<BkInfo>() {
        @Override
        public BkInfo createFromParcel(Parcel source) {
            return new BkInfo(source);
        }

        @Override
        public BkInfo[] newArray(int size) {
            return new BkInfo[size];
        }
    };
}
