/*
 * Bundles one feedback entry, made of eight string fields plus a list of WorkImageInfo images and
 * a list of FeedbackReplyInfo replies, and flattens it to a Parcel. writeToParcel writes the
 * strings, then the image list, then the reply list, and the Parcel constructor reads them in that
 * same sequence, handing each list element to its own type's CREATOR. Correct parceling therefore
 * also depends on WorkImageInfo and FeedbackReplyInfo keeping their own write and read orders in
 * step.
 */
package com.brinevan.xnt.logic.model.parent.my;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkImageInfo;

import java.util.ArrayList;
import java.util.List;

public class HeadMasterFeedBackInfo implements Parcelable {
    private String mailboxId;
    private String feedbackDate;
    private String feedbackContent;

    private String fbuserName;
    private String fbuserTel;
    private String schoolName;
    private String className;
    private String courseType;

    /**
     * Both lists start empty so a fresh object returns non-null lists, but the setters accept null
     * and the Parcel constructor replaces these defaults with whatever was read.
     */
    private List<WorkImageInfo> ufimageInfoList = new ArrayList<>();
    private List<FeedbackReplyInfo> hmfbreplyInfoList = new ArrayList<>();

    public String getMailboxId() {
        return mailboxId;
    }

    public void setMailboxId(String mailboxId) {
        this.mailboxId = mailboxId;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }

    public void setFeedbackDate(String feedbackDate) {
        this.feedbackDate = feedbackDate;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getFbuserName() {
        return fbuserName;
    }

    public void setFbuserName(String fbuserName) {
        this.fbuserName = fbuserName;
    }

    public String getFbuserTel() {
        return fbuserTel;
    }

    public void setFbuserTel(String fbuserTel) {
        this.fbuserTel = fbuserTel;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this object and what a
     * later writeToParcel writes; the reply list getter behaves the same way.
     */
    public List<WorkImageInfo> getUfimageInfoList() {
        return ufimageInfoList;
    }

    public void setUfimageInfoList(List<WorkImageInfo> ufimageInfoList) {
        this.ufimageInfoList = ufimageInfoList;
    }

    public List<FeedbackReplyInfo> getHmfbreplyInfoList() {
        return hmfbreplyInfoList;
    }

    public void setHmfbreplyInfoList(List<FeedbackReplyInfo> hmfbreplyInfoList) {
        this.hmfbreplyInfoList = hmfbreplyInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mailboxId);
        dest.writeString(this.feedbackDate);
        dest.writeString(this.feedbackContent);
        dest.writeString(this.fbuserName);
        dest.writeString(this.fbuserTel);
        dest.writeString(this.schoolName);
        dest.writeString(this.className);
        dest.writeString(this.courseType);
        dest.writeTypedList(this.ufimageInfoList);
        dest.writeTypedList(this.hmfbreplyInfoList);
    }

    /**
     * Field initializers run before this body, so the empty defaults are built and then
     * overwritten; createTypedArrayList yields null when a null list was written, so null survives
     * the round trip instead of becoming empty.
     */
    protected HeadMasterFeedBackInfo(Parcel in) {
        this.mailboxId = in.readString();
        this.feedbackDate = in.readString();
        this.feedbackContent = in.readString();
        this.fbuserName = in.readString();
        this.fbuserTel = in.readString();
        this.schoolName = in.readString();
        this.className = in.readString();
        this.courseType = in.readString();
        this.ufimageInfoList = in.createTypedArrayList(WorkImageInfo.CREATOR);
        this.hmfbreplyInfoList = in.createTypedArrayList(FeedbackReplyInfo.CREATOR);
    }

    public static final Creator<HeadMasterFeedBackInfo> CREATOR = new Creator<HeadMasterFeedBackInfo>() {
        @Override
        public HeadMasterFeedBackInfo createFromParcel(Parcel source) {
            return new HeadMasterFeedBackInfo(source);
        }

        @Override
        public HeadMasterFeedBackInfo[] newArray(int size) {
            return new HeadMasterFeedBackInfo[size];
        }
    };
}
