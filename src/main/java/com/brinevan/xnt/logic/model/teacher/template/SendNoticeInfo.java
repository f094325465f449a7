/*
 * Groups notices under one month string and carries the group through an Android Parcel. The
 * notice list is written as a typed list and rebuilt with TemplateBoxInfo.CREATOR, so each
 * notice's full content, including its own nested lists, is parceled by TemplateBoxInfo.
 */
package com.brinevan.xnt.logic.model.teacher.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SendNoticeInfo implements Parcelable {

    private String month;
    /**
     * Empty by default; replaced by whatever the Parcel constructor or setNoticeList supplies.
     */
    private List<TemplateBoxInfo> noticeList = new ArrayList<>();

    protected SendNoticeInfo(Parcel in) {
        this.month = in.readString();
        // Yields null rather than an empty list if a null list was written.
        this.noticeList = in.createTypedArrayList(TemplateBoxInfo.CREATOR);
    }

    public SendNoticeInfo() {
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns the live list, so additions by callers show up in this object and in what it later
     * parcels.
     */
    public List<TemplateBoxInfo> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<TemplateBoxInfo> noticeList) {
        this.noticeList = noticeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.month);
        // Written after month; the constructor reads month first for the same reason.
        dest.writeTypedList(this.noticeList);
    }

    public static final Creator<SendNoticeInfo> CREATOR = new Creator<SendNoticeInfo>() {
        @Override
        public SendNoticeInfo createFromParcel(Parcel source) {
            return new SendNoticeInfo(source);
        }

        @Override
        public SendNoticeInfo[] newArray(int size) {
            return new SendNoticeInfo[size];
        }
    };
}
