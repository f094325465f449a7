/*
 * Serves as the element type of the three lists in TWorkStuAnsInfo, holding eight string fields
 * and a list of WorkAudioInfo items, and parcels them in a fixed order. It is written both on its
 * own and as an element of writeTypedList, where TWorkStuDpInfo.CREATOR rebuilds each element. The
 * write and read order here therefore also defines the layout inside those parent lists.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;

import java.util.List;

public class TWorkStuDpInfo implements Parcelable {
    /**
     * Written and read first. Like the other strings it may be null, and that null is preserved
     * across a parcel.
     */
    private String jid;
    private String jeuserGroup;
    private String jeuserHeadicon;
    private String jeuserIdentity;
    private String jeuserName;
    private String jobevalLevel;
    private String jobevalDtime;
    private String jobevalWord;

    /**
     * The only field that is not a string; it is parcelled last as a typed list of WorkAudioInfo.
     */
    private List<WorkAudioInfo> jobevalAudioInfoList;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getJeuserGroup() {
        return jeuserGroup;
    }

    public void setJeuserGroup(String jeuserGroup) {
        this.jeuserGroup = jeuserGroup;
    }

    public String getJeuserHeadicon() {
        return jeuserHeadicon;
    }

    public void setJeuserHeadicon(String jeuserHeadicon) {
        this.jeuserHeadicon = jeuserHeadicon;
    }

    public String getJeuserIdentity() {
        return jeuserIdentity;
    }

    public void setJeuserIdentity(String jeuserIdentity) {
        this.jeuserIdentity = jeuserIdentity;
    }

    public String getJeuserName() {
        return jeuserName;
    }

    public void setJeuserName(String jeuserName) {
        this.jeuserName = jeuserName;
    }

    public String getJobevalLevel() {
        return jobevalLevel;
    }

    public void setJobevalLevel(String jobevalLevel) {
        this.jobevalLevel = jobevalLevel;
    }

    public String getJobevalDtime() {
        return jobevalDtime;
    }

    public void setJobevalDtime(String jobevalDtime) {
        this.jobevalDtime = jobevalDtime;
    }

    public String getJobevalWord() {
        return jobevalWord;
    }

    public void setJobevalWord(String jobevalWord) {
        this.jobevalWord = jobevalWord;
    }

    public List<WorkAudioInfo> getJobevalAudioInfoList() {
        return jobevalAudioInfoList;
    }

    public void setJobevalAudioInfoList(List<WorkAudioInfo> jobevalAudioInfoList) {
        this.jobevalAudioInfoList = jobevalAudioInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight writeString calls followed by one typed list. A reader of this object inside a
        // parent list consumes exactly these nine values per element, so adding a write here
        // without its matching read also shifts the data of the next element.
        dest.writeString(this.jid);
        dest.writeString(this.jeuserGroup);
        dest.writeString(this.jeuserHeadicon);
        dest.writeString(this.jeuserIdentity);
        dest.writeString(this.jeuserName);
        dest.writeString(this.jobevalLevel);
        dest.writeString(this.jobevalDtime);
        dest.writeString(this.jobevalWord);
        // A null audio list is written as -1, and a list of 3 items as 3 followed by each item's
        // own fields.
        dest.writeTypedList(this.jobevalAudioInfoList);
    }

    public TWorkStuDpInfo() {
    }

    /**
     * Mirrors writeToParcel line for line, reading jid first and the audio list last.
     */
    protected TWorkStuDpInfo(Parcel in) {
        this.jid = in.readString();
        this.jeuserGroup = in.readString();
        this.jeuserHeadicon = in.readString();
        this.jeuserIdentity = in.readString();
        this.jeuserName = in.readString();
        this.jobevalLevel = in.readString();
        this.jobevalDtime = in.readString();
        this.jobevalWord = in.readString();
        // Restores the elements through WorkAudioInfo.CREATOR, and returns null if -1 was written.
        this.jobevalAudioInfoList = in.createTypedArrayList(WorkAudioInfo.CREATOR);
    }

    /**
     * TWorkStuAnsInfo passes this field to createTypedArrayList, so its name and type must stay as
     * the Parcelable contract expects.
     */
    public static final Parcelable.Creator<TWorkStuDpInfo> CREATOR = new Parcelable.Creator<TWorkStuDpInfo>() {
        @Override
        public TWorkStuDpInfo createFromParcel(Parcel source) {
            return new TWorkStuDpInfo(source);
        }

        @Override
        public TWorkStuDpInfo[] newArray(int size) {
            return new TWorkStuDpInfo[size];
        }
    };
}
