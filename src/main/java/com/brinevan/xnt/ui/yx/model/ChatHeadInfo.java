/*
 * A parcelable pair of a head-icon string and an int position, written and read back in the order
 * headIcon then position.
 */
package com.brinevan.xnt.ui.yx.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatHeadInfo implements Parcelable {

    private String headIcon;
    private int position;

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ChatHeadInfo() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the protected constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headIcon);
        dest.writeInt(this.position);
    }

    /**
     * Rebuilds the object from the values writeToParcel stored, reading them in the same order.
     */
    protected ChatHeadInfo(Parcel in) {
        this.headIcon = in.readString();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<ChatHeadInfo> CREATOR = new Parcelable.Creator<ChatHeadInfo>() {
        public ChatHeadInfo createFromParcel(Parcel source) {
            return new ChatHeadInfo(source);
        }

        public ChatHeadInfo[] newArray(int size) {
            return new ChatHeadInfo[size];
        }
    };
}
