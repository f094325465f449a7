/*
 * Carries one message item pairing a mailbox entry (image, id, date, content) with a reply (user
 * name, head icon, date, content), all as strings, and moves it across Parcels. writeToParcel
 * emits the eight strings in declaration order and the Parcel constructor reads them back in that
 * same order, while CREATOR wraps that constructor for the framework. Nothing is validated, so any
 * field may be null on either side.
 */
package com.brinevan.xnt.logic.model.parent.my;

import android.os.Parcel;
import android.os.Parcelable;

public class HmFbMsgInfo implements Parcelable {
    private String img;
    private String mailBoxId;
    private String mailBoxDate;
    private String mailBoxContent;

    private String replyUserName;
    private String replyUserHeadIcon;
    private String replyDate;
    private String replyContent;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMailBoxId() {
        return mailBoxId;
    }

    public void setMailBoxId(String mailBoxId) {
        this.mailBoxId = mailBoxId;
    }

    public String getMailBoxDate() {
        return mailBoxDate;
    }

    public void setMailBoxDate(String mailBoxDate) {
        this.mailBoxDate = mailBoxDate;
    }

    public String getMailBoxContent() {
        return mailBoxContent;
    }

    public void setMailBoxContent(String mailBoxContent) {
        this.mailBoxContent = mailBoxContent;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyUserHeadIcon() {
        return replyUserHeadIcon;
    }

    public void setReplyUserHeadIcon(String replyUserHeadIcon) {
        this.replyUserHeadIcon = replyUserHeadIcon;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeString(this.mailBoxId);
        dest.writeString(this.mailBoxDate);
        dest.writeString(this.mailBoxContent);
        dest.writeString(this.replyUserName);
        dest.writeString(this.replyUserHeadIcon);
        dest.writeString(this.replyDate);
        dest.writeString(this.replyContent);
    }

    public HmFbMsgInfo() {
    }

    /**
     * Reached through CREATOR.createFromParcel; each read must mirror the matching write in
     * writeToParcel one for one.
     */
    protected HmFbMsgInfo(Parcel in) {
        this.img = in.readString();
        this.mailBoxId = in.readString();
        this.mailBoxDate = in.readString();
        this.mailBoxContent = in.readString();
        this.replyUserName = in.readString();
        this.replyUserHeadIcon = in.readString();
        this.replyDate = in.readString();
        this.replyContent = in.readString();
    }

    /**
     * newArray lets the framework allocate typed arrays of this class when an array of them is
     * unparcelled.
     */
    public static final Creator<HmFbMsgInfo> CREATOR = new Creator<HmFbMsgInfo>() {
        @Override
        public HmFbMsgInfo createFromParcel(Parcel source) {
            return new HmFbMsgInfo(source);
        }

        @Override
        public HmFbMsgInfo[] newArray(int size) {
            return new HmFbMsgInfo[size];
        }
    };
}
