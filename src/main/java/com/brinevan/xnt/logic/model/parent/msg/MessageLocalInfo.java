/*
 * Describes one local message entry: an int icon value, a name, detail text, a time string and an
 * unread count. It is Parcelable so it can travel in an Intent or Bundle; writeToParcel and the
 * Parcel constructor both use the order int, three strings, int.
 */
package com.brinevan.xnt.logic.model.parent.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地消息模型
 */

public class MessageLocalInfo implements Parcelable {

    private int msgIcon;  //消息图标
    private String msgName; //消息名字
    private String msgDetail; //消息详情
    private String msgTime;  //消息时间
    /**
     * Kept as an int, so it is 0 on a new object and survives parceling unchanged; no range check
     * is made, so a negative value is stored as given.
     */
    private int unReadNum;  //未读消息数

    public int getMsgIcon() {
        return msgIcon;
    }

    public void setMsgIcon(int msgIcon) {
        this.msgIcon = msgIcon;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, string, string, string, int must be mirrored exactly when reading, or
        // each later read returns the wrong value.
        dest.writeInt(this.msgIcon);
        dest.writeString(this.msgName);
        dest.writeString(this.msgDetail);
        dest.writeString(this.msgTime);
        dest.writeInt(this.unReadNum);
    }

    public MessageLocalInfo() {
    }

    protected MessageLocalInfo(Parcel in) {
        this.msgIcon = in.readInt();
        this.msgName = in.readString();
        this.msgDetail = in.readString();
        this.msgTime = in.readString();
        this.unReadNum = in.readInt();
    }

    public static final Creator<MessageLocalInfo> CREATOR = new Creator<MessageLocalInfo>() {
        @Override
        public MessageLocalInfo createFromParcel(Parcel source) {
            return new MessageLocalInfo(source);
        }

        @Override
        public MessageLocalInfo[] newArray(int size) {
            return new MessageLocalInfo[size];
        }
    };
}
