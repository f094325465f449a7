/*
 * Carries one detail record, nine string fields plus a list of WorkImageInfo items and a list of
 * FeedbackReplyInfo items, and lets it pass between Android components as a Parcel. writeToParcel
 * writes the nine strings first and then the two typed lists. The Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. Parcel values carry no names, so both
 * methods must be edited together whenever a field is added, removed or reordered. The nested
 * items are rebuilt by their own CREATOR objects.
 */
package com.brinevan.xnt.logic.model.teacher.hm;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.parent.my.FeedbackReplyInfo;

import java.util.ArrayList;
import java.util.List;

public class HeadMasterDetailInfo implements Parcelable {

    private String mailboxId;

    private String feedbackDate;

    private String feedbackContent;

    private String fbuserName;

    private String fbuserTel;

    private String schoolName;

    private String className;

    private String courseType;

    private String classTeacher;

    /**
     * Starts as an empty list, so a freshly constructed object has no images. After unparceling it
     * holds whatever createTypedArrayList built, which is null if a null list was written.
     */
    private List<WorkImageInfo> ufimageInfoList = new ArrayList<>();

    private List<FeedbackReplyInfo> hmfbreplyInfoList = new ArrayList<>();

    public HeadMasterDetailInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch would shift every
     * later read onto the wrong field.
     */
    protected HeadMasterDetailInfo(Parcel in) {
        mailboxId = in.readString();
        feedbackDate = in.readString();
        feedbackContent = in.readString();
        fbuserName = in.readString();
        fbuserTel = in.readString();
        schoolName = in.readString();
        className = in.readString();
        courseType = in.readString();
        classTeacher = in.readString();
        ufimageInfoList = in.createTypedArrayList(WorkImageInfo.CREATOR);
        hmfbreplyInfoList = in.createTypedArrayList(FeedbackReplyInfo.CREATOR);
    }

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding the object
     * from a Parcel, so it must keep that name and those modifiers.
     */
    public static final Creator<HeadMasterDetailInfo> CREATOR = new Creator<HeadMasterDetailInfo>() {
        @Override
        public HeadMasterDetailInfo createFromParcel(Parcel in) {
            return new HeadMasterDetailInfo(in);
        }

        @Override
        public HeadMasterDetailInfo[] newArray(int size) {
            return new HeadMasterDetailInfo[size];
        }
    };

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

    public String getClassTeacher() {
        return classTeacher;
    }

    public void setClassTeacher(String classTeacher) {
        this.classTeacher = classTeacher;
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller show up in this object and in
     * what writeToParcel later writes.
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
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailboxId);
        dest.writeString(feedbackDate);
        dest.writeString(feedbackContent);
        dest.writeString(fbuserName);
        dest.writeString(fbuserTel);
        dest.writeString(schoolName);
        dest.writeString(className);
        dest.writeString(courseType);
        dest.writeString(classTeacher);
        // writeTypedList calls each item's own writeToParcel, so the read and write order inside
        // the item classes matters here too.
        dest.writeTypedList(ufimageInfoList);
        dest.writeTypedList(hmfbreplyInfoList);
    }
}
