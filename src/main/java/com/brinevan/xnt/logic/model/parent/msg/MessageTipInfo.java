/*
 * Models one message-type tip: an unread count, a type id and name, the last date and content, and
 * an icon string. It is the element type of the items list in MessageClassTipInfo, which rebuilds
 * each entry through this class's CREATOR. Fields cross the parcel as two ints followed by four
 * strings, in the same order in writeToParcel and the Parcel constructor.
 */
package com.brinevan.xnt.logic.model.parent.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息提示模型
 */

public class MessageTipInfo implements Parcelable {

    /**
     * The two ints are 0 after the no-arg constructor, while the four strings stay null until set.
     */
    private int unReadCount;
    private int messageTypeId;
    private String messageTypeNme;
    private String lastDate;
    private String lastContent;
    private String msgIcon;

    public MessageTipInfo() {
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(int messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public String getMessageTypeNme() {
        return messageTypeNme;
    }

    public void setMessageTypeNme(String messageTypeNme) {
        this.messageTypeNme = messageTypeNme;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getMsgIcon() {
        return msgIcon;
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must stay in step; a new field has to go at the
        // same position in both, or every read after it is shifted.
        dest.writeInt(this.unReadCount);
        dest.writeInt(this.messageTypeId);
        dest.writeString(this.messageTypeNme);
        dest.writeString(this.lastDate);
        dest.writeString(this.lastContent);
        dest.writeString(this.msgIcon);
    }

    protected MessageTipInfo(Parcel in) {
        this.unReadCount = in.readInt();
        this.messageTypeId = in.readInt();
        this.messageTypeNme = in.readString();
        this.lastDate = in.readString();
        this.lastContent = in.readString();
        this.msgIcon = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name; newArray only allocates an array of the
     * given size filled with nulls.
     */
    public static final Creator<MessageTipInfo> CREATOR = new Creator<MessageTipInfo>() {
        @Override
        public MessageTipInfo createFromParcel(Parcel source) {
            return new MessageTipInfo(source);
        }

        @Override
        public MessageTipInfo[] newArray(int size) {
            return new MessageTipInfo[size];
        }
    };
}
