/*
 * Tracks one upload, a file path, an int progress value and a success flag, parcelled as a string,
 * an int and a byte. Progress is kept as whatever value is set, with no range check.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadInfo implements Parcelable {

    private String path;
    private int progress;
    private boolean isSucceed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setSucceed(boolean succeed) {
        isSucceed = succeed;
    }

    public UploadInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.progress);
        // The boolean goes through a byte. The constructor treats any nonzero byte as true, and
        // both sides must keep the order path, progress, flag.
        dest.writeByte(this.isSucceed ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected UploadInfo(Parcel in) {
        this.path = in.readString();
        this.progress = in.readInt();
        this.isSucceed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UploadInfo> CREATOR = new Parcelable.Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel source) {
            return new UploadInfo(source);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };
}
