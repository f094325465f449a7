/*
 * Holds a version-update notice (target version code, whether cancelling is allowed, header image
 * and its ratio, description image and download address) and passes it as a Parcelable. The writes
 * go int, int, float, then three strings, and the Parcel constructor reads them back in exactly
 * that order. Swapping any pair of writes of the same type would silently exchange values, for
 * example the two image addresses.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新信息
 */
public class UpdateInfo implements Parcelable {
    private int versionCode;
    // 0：可以取消更新
    private int forceUpdate;
    // 顶部图片的高宽比
    private float hwPercent;
    // 顶部图片地址
    private String updateHeaderDesc;
    // 说明图片地址
    private String updateDesc;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the raw int code. Only 0 has a meaning stated here, so compare it against 0 instead
     * of treating it as true or false.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    /**
     * Taking the field's stated meaning, an image shown 1000 pixels wide with a value of 0.4 gets
     * a height of 400.
     */
    public float getHwPercent() {
        return hwPercent;
    }

    public String getUpdateHeaderDesc() {
        return updateHeaderDesc;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.versionCode);
        dest.writeInt(this.forceUpdate);
        dest.writeFloat(this.hwPercent);
        dest.writeString(this.updateHeaderDesc);
        dest.writeString(this.updateDesc);
        dest.writeString(this.downloadUrl);
    }

    public UpdateInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UpdateInfo(Parcel in) {
        this.versionCode = in.readInt();
        this.forceUpdate = in.readInt();
        this.hwPercent = in.readFloat();
        this.updateHeaderDesc = in.readString();
        this.updateDesc = in.readString();
        this.downloadUrl = in.readString();
    }

    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
