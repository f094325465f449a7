/*
 * Carries one selected patrol point, made of its id, type and display name, all as strings, and
 * makes it Parcelable. Values leave through writeToParcel and return through CREATOR, which calls
 * the protected Parcel constructor. Both sides rely on the same field order.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ClassName: SelectXTInfo.java <br/>
 * Description: 选择空间信息. <br/>
 *
 */
public class SelectXTInfo implements Parcelable {

    /**
     * 点位ID
     */
    private String aiPatrolHallId;
    /**
     * 点位类型
     */
    private String aiPatrolHallType;
    /**
     * 点位名称
     */
    private String placeName;

    public String getAiPatrolHallId() {
        return aiPatrolHallId;
    }

    public void setAiPatrolHallId(String aiPatrolHallId) {
        this.aiPatrolHallId = aiPatrolHallId;
    }

    public String getAiPatrolHallType() {
        return aiPatrolHallType;
    }

    public void setAiPatrolHallType(String aiPatrolHallType) {
        this.aiPatrolHallType = aiPatrolHallType;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, type, name, and the constructor reads them back in exactly this sequence.
        // All three are strings, so swapping two writes would silently swap their values instead
        // of failing.
        dest.writeString(this.aiPatrolHallId);
        dest.writeString(this.aiPatrolHallType);
        dest.writeString(this.placeName);
    }

    public SelectXTInfo() {
    }

    protected SelectXTInfo(Parcel in) {
        this.aiPatrolHallId = in.readString();
        this.aiPatrolHallType = in.readString();
        this.placeName = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when unmarshalling, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<SelectXTInfo> CREATOR = new Parcelable.Creator<SelectXTInfo>() {
        @Override
        public SelectXTInfo createFromParcel(Parcel source) {
            return new SelectXTInfo(source);
        }

        @Override
        public SelectXTInfo[] newArray(int size) {
            return new SelectXTInfo[size];
        }
    };
}
