/*
 * Bundles one file's identifier, three URL-like strings, a key string, a width and height as
 * floats, and an integer status, and passes them through Android's Parcel. writeToParcel writes
 * five strings, two floats and an int, and the Parcel constructor reads them back in exactly that
 * order. Swapping two writes without swapping the matching reads hands values to the wrong fields,
 * and a type mismatch shifts every later read. DynamicListInfo embeds lists of these objects and
 * rebuilds them through CREATOR.
 */
package com.brinevan.xnt.logic.model.teacher.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicFileInfo implements Parcelable {

    private String dfId;

    private String dfUrl;

    private String dfCover;

    private String dfThumbUrl;

    private String ccvideoKey;

    /**
     * Stored as a float. An object that was never given a size keeps 0 for both width and height,
     * and that 0 is what gets written to the parcel.
     */
    private float dfWidth;

    private float dfHeight;

    private int videoCheckStatus;

    public String getDfId() {
        return dfId;
    }

    public void setDfId(String dfId) {
        this.dfId = dfId;
    }

    public String getDfUrl() {
        return dfUrl;
    }

    public void setDfUrl(String dfUrl) {
        this.dfUrl = dfUrl;
    }

    public String getDfCover() {
        return dfCover;
    }

    public void setDfCover(String dfCover) {
        this.dfCover = dfCover;
    }

    public String getDfThumbUrl() {
        return dfThumbUrl;
    }

    public void setDfThumbUrl(String dfThumbUrl) {
        this.dfThumbUrl = dfThumbUrl;
    }

    public String getCcvideoKey() {
        return ccvideoKey;
    }

    public void setCcvideoKey(String ccvideoKey) {
        this.ccvideoKey = ccvideoKey;
    }

    public float getDfWidth() {
        return dfWidth;
    }

    public void setDfWidth(float dfWidth) {
        this.dfWidth = dfWidth;
    }

    public float getDfHeight() {
        return dfHeight;
    }

    public void setDfHeight(float dfHeight) {
        this.dfHeight = dfHeight;
    }

    public int getVideoCheckStatus() {
        return videoCheckStatus;
    }

    public void setVideoCheckStatus(int videoCheckStatus) {
        this.videoCheckStatus = videoCheckStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dfId);
        dest.writeString(this.dfUrl);
        dest.writeString(this.dfCover);
        dest.writeString(this.dfThumbUrl);
        dest.writeString(this.ccvideoKey);
        // Width comes before height both here and in the constructor. The two share a type, so
        // reversing only one side raises no error but swaps the dimensions.
        dest.writeFloat(this.dfWidth);
        dest.writeFloat(this.dfHeight);
        dest.writeInt(this.videoCheckStatus);
    }

    public DynamicFileInfo() {
    }

    protected DynamicFileInfo(Parcel in) {
        this.dfId = in.readString();
        this.dfUrl = in.readString();
        this.dfCover = in.readString();
        this.dfThumbUrl = in.readString();
        this.ccvideoKey = in.readString();
        this.dfWidth = in.readFloat();
        this.dfHeight = in.readFloat();
        this.videoCheckStatus = in.readInt();
    }

    public static final Parcelable.Creator<DynamicFileInfo> CREATOR = new Parcelable.Creator<DynamicFileInfo>() {
        @Override
        public DynamicFileInfo createFromParcel(Parcel source) {
            return new DynamicFileInfo(source);
        }

        @Override
        public DynamicFileInfo[] newArray(int size) {
            return new DynamicFileInfo[size];
        }
    };
}
