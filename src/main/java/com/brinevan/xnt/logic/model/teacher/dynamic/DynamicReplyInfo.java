/*
 * Holds one element of DynamicListInfo's commentInfoList: a type and id, a time text, two groups
 * of user fields prefixed cmAu and cmBu, the content, and two further int values. writeToParcel
 * writes all thirteen fields in declaration order, and the Parcel constructor reads them in the
 * same order. DynamicListInfo rebuilds whole lists of these through CREATOR.
 */
package com.brinevan.xnt.logic.model.teacher.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicReplyInfo implements Parcelable {

    private int cminfoType;

    private String cminfoId;

    private String cminfoDtimeTxt;

    /**
     * The cmAu group carries an id, name, int type and head icon, while the cmBu group starting at
     * cmBuid has no head icon field, so the two groups are not interchangeable.
     */
    private String cmAuid;

    private String cmAuname;

    private int cmAuIdtype;

    private String cmAuheadicon;

    /**
     * Nothing here requires the cmBu fields to be set; null strings are written and read back as
     * null.
     */
    private String cmBuid;

    private String cmBuname;

    private int cmBuIdtype;

    private String cmContent;

    private int isAllowDel;

    private int isAllowReply;

    public int getCminfoType() {
        return cminfoType;
    }

    public void setCminfoType(int cminfoType) {
        this.cminfoType = cminfoType;
    }

    public String getCminfoId() {
        return cminfoId;
    }

    public void setCminfoId(String cminfoId) {
        this.cminfoId = cminfoId;
    }

    public String getCminfoDtimeTxt() {
        return cminfoDtimeTxt;
    }

    public void setCminfoDtimeTxt(String cminfoDtimeTxt) {
        this.cminfoDtimeTxt = cminfoDtimeTxt;
    }

    public String getCmAuid() {
        return cmAuid;
    }

    public void setCmAuid(String cmAuid) {
        this.cmAuid = cmAuid;
    }

    public String getCmAuname() {
        return cmAuname;
    }

    public void setCmAuname(String cmAuname) {
        this.cmAuname = cmAuname;
    }

    public int getCmAuIdtype() {
        return cmAuIdtype;
    }

    public void setCmAuIdtype(int cmAuIdtype) {
        this.cmAuIdtype = cmAuIdtype;
    }

    public String getCmAuheadicon() {
        return cmAuheadicon;
    }

    public void setCmAuheadicon(String cmAuheadicon) {
        this.cmAuheadicon = cmAuheadicon;
    }

    public String getCmBuid() {
        return cmBuid;
    }

    public void setCmBuid(String cmBuid) {
        this.cmBuid = cmBuid;
    }

    public String getCmBuname() {
        return cmBuname;
    }

    public void setCmBuname(String cmBuname) {
        this.cmBuname = cmBuname;
    }

    public int getCmBuIdtype() {
        return cmBuIdtype;
    }

    public void setCmBuIdtype(int cmBuIdtype) {
        this.cmBuIdtype = cmBuIdtype;
    }

    public String getCmContent() {
        return cmContent;
    }

    public void setCmContent(String cmContent) {
        this.cmContent = cmContent;
    }

    public int getIsAllowDel() {
        return isAllowDel;
    }

    public void setIsAllowDel(int isAllowDel) {
        this.isAllowDel = isAllowDel;
    }

    public int getIsAllowReply() {
        return isAllowReply;
    }

    public void setIsAllowReply(int isAllowReply) {
        this.isAllowReply = isAllowReply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, so the constructor reads an int first. The order then follows the field
        // declarations, which lets the two methods be compared line by line.
        dest.writeInt(this.cminfoType);
        dest.writeString(this.cminfoId);
        dest.writeString(this.cminfoDtimeTxt);
        dest.writeString(this.cmAuid);
        dest.writeString(this.cmAuname);
        dest.writeInt(this.cmAuIdtype);
        dest.writeString(this.cmAuheadicon);
        dest.writeString(this.cmBuid);
        dest.writeString(this.cmBuname);
        dest.writeInt(this.cmBuIdtype);
        dest.writeString(this.cmContent);
        // The last two ints close the record. Since DynamicListInfo reads many of these records in
        // a row, a missing or extra value here shifts the start of every following element.
        dest.writeInt(this.isAllowDel);
        dest.writeInt(this.isAllowReply);
    }

    public DynamicReplyInfo() {
    }

    protected DynamicReplyInfo(Parcel in) {
        this.cminfoType = in.readInt();
        this.cminfoId = in.readString();
        this.cminfoDtimeTxt = in.readString();
        this.cmAuid = in.readString();
        this.cmAuname = in.readString();
        this.cmAuIdtype = in.readInt();
        this.cmAuheadicon = in.readString();
        this.cmBuid = in.readString();
        this.cmBuname = in.readString();
        this.cmBuIdtype = in.readInt();
        this.cmContent = in.readString();
        this.isAllowDel = in.readInt();
        this.isAllowReply = in.readInt();
    }

    public static final Parcelable.Creator<DynamicReplyInfo> CREATOR = new Parcelable.Creator<DynamicReplyInfo>() {
        @Override
        public DynamicReplyInfo createFromParcel(Parcel source) {
            return new DynamicReplyInfo(source);
        }

        @Override
        public DynamicReplyInfo[] newArray(int size) {
            return new DynamicReplyInfo[size];
        }
    };
}
