/*
 * Holds one message record: a name, a head icon string, a time text, the id of a related entry,
 * message text, an int, content text and a cover string. It passes these through Parcel, with
 * writeToParcel writing the seven strings and one int in field order and the Parcel constructor
 * reading them back in the same order. CREATOR is how the framework, or a typed list inside
 * another parcelable, reaches that constructor.
 */
package com.brinevan.xnt.logic.model.teacher.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicMessageInfo implements Parcelable {

    private String dusrName;

    private String dusrHeadicon;

    private String dtimeTxt;

    /**
     * Shares its name with the field in DynamicListInfo, but nothing here links the two objects,
     * so matching a message to its entry is left to callers.
     */
    private String dynamicId;

    private String dmsgTxt;

    private int isonlyTxt;

    private String dcontentTxt;

    private String dfCover;

    public String getDusrName() {
        return dusrName;
    }

    public void setDusrName(String dusrName) {
        this.dusrName = dusrName;
    }

    public String getDusrHeadicon() {
        return dusrHeadicon;
    }

    public void setDusrHeadicon(String dusrHeadicon) {
        this.dusrHeadicon = dusrHeadicon;
    }

    public String getDtimeTxt() {
        return dtimeTxt;
    }

    public void setDtimeTxt(String dtimeTxt) {
        this.dtimeTxt = dtimeTxt;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getDmsgTxt() {
        return dmsgTxt;
    }

    public void setDmsgTxt(String dmsgTxt) {
        this.dmsgTxt = dmsgTxt;
    }

    public int getIsonlyTxt() {
        return isonlyTxt;
    }

    public void setIsonlyTxt(int isonlyTxt) {
        this.isonlyTxt = isonlyTxt;
    }

    public String getDcontentTxt() {
        return dcontentTxt;
    }

    public void setDcontentTxt(String dcontentTxt) {
        this.dcontentTxt = dcontentTxt;
    }

    public String getDfCover() {
        return dfCover;
    }

    public void setDfCover(String dfCover) {
        this.dfCover = dfCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dusrName);
        dest.writeString(this.dusrHeadicon);
        dest.writeString(this.dtimeTxt);
        dest.writeString(this.dynamicId);
        dest.writeString(this.dmsgTxt);
        // The only int in the record sits sixth, and the constructor reads it with readInt at the
        // same position. Moving it on one side only would misread it and both strings after it.
        dest.writeInt(this.isonlyTxt);
        dest.writeString(this.dcontentTxt);
        dest.writeString(this.dfCover);
    }

    public DynamicMessageInfo() {
    }

    protected DynamicMessageInfo(Parcel in) {
        this.dusrName = in.readString();
        this.dusrHeadicon = in.readString();
        this.dtimeTxt = in.readString();
        this.dynamicId = in.readString();
        this.dmsgTxt = in.readString();
        this.isonlyTxt = in.readInt();
        this.dcontentTxt = in.readString();
        this.dfCover = in.readString();
    }

    public static final Parcelable.Creator<DynamicMessageInfo> CREATOR = new Parcelable.Creator<DynamicMessageInfo>() {
        @Override
        public DynamicMessageInfo createFromParcel(Parcel source) {
            return new DynamicMessageInfo(source);
        }

        @Override
        public DynamicMessageInfo[] newArray(int size) {
            return new DynamicMessageInfo[size];
        }
    };
}
