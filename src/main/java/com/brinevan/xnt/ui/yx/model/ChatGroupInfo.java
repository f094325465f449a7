/*
 * A top-level group row in an expandable contact list, reported at level 0 with item type 0, that
 * holds a name, an id and its list of ChatFriendInfo members. Parcelling covers only these three
 * fields, so any state kept by the AbstractExpandableItem base class is not written.
 */
package com.brinevan.xnt.ui.yx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupInfo extends AbstractExpandableItem<ChatFriendInfo> implements Parcelable, MultiItemEntity {

    private String groupName;
    private String groupId;
    /**
     * Starts as an empty list, so the getter returns non-null unless the setter is given null.
     */
    private List<ChatFriendInfo> chatFriendInfos = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<ChatFriendInfo> getChatFriendInfos() {
        return chatFriendInfos;
    }

    /**
     * Keeps the list that is passed in, without copying it.
     */
    public void setChatFriendInfos(List<ChatFriendInfo> chatFriendInfos) {
        this.chatFriendInfos = chatFriendInfos;
    }

    public ChatGroupInfo() {
    }

    @Override
    public int getLevel() {
        // Level 0 places groups above their member rows.
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        // writeList stores each member through its own Parcelable writing, superclass fields
        // included.
        dest.writeList(this.chatFriendInfos);
    }

    protected ChatGroupInfo(Parcel in) {
        this.groupName = in.readString();
        this.groupId = in.readString();
        // readList adds into an existing list, so one is created first; the ChatFriendInfo class
        // loader lets the elements be recreated.
        this.chatFriendInfos = new ArrayList<ChatFriendInfo>();
        in.readList(this.chatFriendInfos, ChatFriendInfo.class.getClassLoader());
    }

    public static final Creator<ChatGroupInfo> CREATOR = new Creator<ChatGroupInfo>() {
        public ChatGroupInfo createFromParcel(Parcel source) {
            return new ChatGroupInfo(source);
        }

        public ChatGroupInfo[] newArray(int size) {
            return new ChatGroupInfo[size];
        }
    };
}
