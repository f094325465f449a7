/*
 * Holds a summary record of five strings and two int counters, and moves it through an Android
 * Parcel. writeToParcel and the Parcel constructor use the same field order, strings first and
 * ints last. That order must stay matched, because values are read back by position rather than by
 * name.
 */
package com.brinevan.xnt.logic.model.teacher.hm;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadMasterListInfo implements Parcelable {

    private String mailboxId;

    private String feedbackDate;

    private String feedbackContent;

    private String fbuserName;

    private String headIcon;

    /**
     * Reply count as supplied. Nothing in this class ties it to an actual list of replies.
     */
    private int replyCount;

    /**
     * Kept as an int rather than a boolean, so it is parcelled with writeInt and any value, not
     * only 0 or 1, survives the round trip.
     */
    private int hasRead;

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

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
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
        dest.writeString(this.headIcon);
        // The two ints follow the five strings, and the constructor below reads them at that same
        // position.
        dest.writeInt(this.replyCount);
        dest.writeInt(this.hasRead);
    }

    public HeadMasterListInfo() {
    }

    /**
     * Mirrors writeToParcel field for field, so adding a field means adding it at the same place
     * in both.
     */
    protected HeadMasterListInfo(Parcel in) {
        this.mailboxId = in.readString();
        this.feedbackDate = in.readString();
        this.feedbackContent = in.readString();
        this.fbuserName = in.readString();
        this.headIcon = in.readString();
        this.replyCount = in.readInt();
        this.hasRead = in.readInt();
    }

    public static final Parcelable.Creator<HeadMasterListInfo> CREATOR = new Parcelable.Creator<HeadMasterListInfo>() {
        @Override
        public HeadMasterListInfo createFromParcel(Parcel source) {
            return new HeadMasterListInfo(source);
        }

        @Override
        public HeadMasterListInfo[] newArray(int size) {
            return new HeadMasterListInfo[size];
        }
    };
}
