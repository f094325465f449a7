/*
 * Holds a template type id, a template id and content text, and carries them through an Android
 * Parcel as three strings. The fields keep capitalized names, while the getters and setters use
 * normal bean naming over them. writeToParcel writes type id, template id and content in that
 * order, and the Parcel constructor reads them back in the same sequence.
 */
package com.brinevan.xnt.logic.model.teacher.template;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateNoticeInfo implements Parcelable {
    /**
     * TemplateTypeID : 错误用语的类型编号
     * TemplateID : 错误用语的模板ID
     * Content : 内容
     */

    private String TemplateTypeID;
    private String TemplateID;
    private String Content;

    public String getTemplateTypeID() {
        return TemplateTypeID;
    }

    public void setTemplateTypeID(String TemplateTypeID) {
        this.TemplateTypeID = TemplateTypeID;
    }

    public String getTemplateID() {
        return TemplateID;
    }

    public void setTemplateID(String TemplateID) {
        this.TemplateID = TemplateID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three values are strings, so an order mismatch with the constructor would not raise
        // an error but would put each id or the content into the wrong field.
        dest.writeString(this.TemplateTypeID);
        dest.writeString(this.TemplateID);
        dest.writeString(this.Content);
    }

    public TemplateNoticeInfo() {
    }

    /**
     * Reads the three strings in write order; nulls round-trip as null.
     */
    protected TemplateNoticeInfo(Parcel in) {
        this.TemplateTypeID = in.readString();
        this.TemplateID = in.readString();
        this.Content = in.readString();
    }

    /**
     * Public static CREATOR required by the Parcelable contract.
     */
    public static final Creator<TemplateNoticeInfo> CREATOR = new Creator<TemplateNoticeInfo>() {
        @Override
        public TemplateNoticeInfo createFromParcel(Parcel source) {
            return new TemplateNoticeInfo(source);
        }

        @Override
        public TemplateNoticeInfo[] newArray(int size) {
            return new TemplateNoticeInfo[size];
        }
    };
}
