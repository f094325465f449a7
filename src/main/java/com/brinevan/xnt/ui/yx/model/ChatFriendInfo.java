/*
 * A contact entry in the chat contact list that carries account, name, head, phone, class id, a
 * teacher flag and a selection flag on top of the PinyinBaseInfo fields. It reports item type 1 to
 * the multi-item adapter, which sets it apart from ChatGroupInfo headers of type 0. Parcelling
 * writes the superclass fields first and then this class's fields in a fixed order, and the
 * protected constructor reads them back in that same order.
 */
package com.brinevan.xnt.ui.yx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brinevan.xnt.logic.model.teacher.PinyinBaseInfo;

public class ChatFriendInfo extends PinyinBaseInfo implements Parcelable, MultiItemEntity {

    private String friendAccount;
    private String friendName;
    private String friendHead;
    private String friendTel;
    private String classId;
    private int isTeacher;

    /**
     * Selection state for list checkboxes; it is parcelled too, so it survives being passed
     * between screens.
     */
    private boolean isCheck;

    public String getFriendAccount() {
        return friendAccount;
    }

    public void setFriendAccount(String friendAccount) {
        this.friendAccount = friendAccount;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendHead() {
        return friendHead;
    }

    public void setFriendHead(String friendHead) {
        this.friendHead = friendHead;
    }

    public String getFriendTel() {
        return friendTel;
    }

    public void setFriendTel(String friendTel) {
        this.friendTel = friendTel;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Needed by Parcelable; every parcel is rebuilt through the protected constructor.
     */
    public static final Creator<ChatFriendInfo> CREATOR = new Creator<ChatFriendInfo>() {
        public ChatFriendInfo createFromParcel(Parcel source) {
            return new ChatFriendInfo(source);
        }

        public ChatFriendInfo[] newArray(int size) {
            return new ChatFriendInfo[size];
        }
    };

    @Override
    public int getItemType() {
        // A fixed 1 marks a contact row, while ChatGroupInfo returns 0 for group rows.
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part must go first, because the constructor calls super(in) before it
        // reads anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.friendAccount);
        dest.writeString(this.friendName);
        dest.writeString(this.friendHead);
        dest.writeString(this.friendTel);
        dest.writeString(this.classId);
        dest.writeInt(this.isTeacher);
        // A boolean is stored as one byte, 1 or 0.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * A plain constructor for building entries in code, with every field left at its default.
     */
    public ChatFriendInfo() {
    }

    protected ChatFriendInfo(Parcel in) {
        super(in);
        this.friendAccount = in.readString();
        this.friendName = in.readString();
        this.friendHead = in.readString();
        this.friendTel = in.readString();
        this.classId = in.readString();
        this.isTeacher = in.readInt();
        // Any nonzero byte reads back as true.
        this.isCheck = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

}
