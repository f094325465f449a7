/*
 * Holds one evaluation record, made of three strings and a list of WorkAudioInfo items, and copies
 * it through an Android Parcel so it can move between components. writeToParcel and the Parcel
 * constructor must keep the same order: ID, level, description text, then the audio list.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;

import java.util.ArrayList;
import java.util.List;

public class JobEvalInfo implements Parcelable {
    private String jobEvalId;
    private String jobLevel;
    private String jobevaldescInfo;
    /**
     * Starts empty so a new object returns a usable list, but setUf_audioInfoList and a Parcel
     * carrying a null list can both make it null.
     */
    private List<WorkAudioInfo> uf_audioInfoList = new ArrayList<>();

    public String getJobEvalId() {
        return jobEvalId;
    }

    public void setJobEvalId(String jobEvalId) {
        this.jobEvalId = jobEvalId;
    }

    public String getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(String jobLevel) {
        this.jobLevel = jobLevel;
    }

    public String getJobevaldescInfo() {
        return jobevaldescInfo;
    }

    public void setJobevaldescInfo(String jobevaldescInfo) {
        this.jobevaldescInfo = jobevaldescInfo;
    }

    public List<WorkAudioInfo> getUf_audioInfoList() {
        return uf_audioInfoList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this object.
     */
    public void setUf_audioInfoList(List<WorkAudioInfo> uf_audioInfoList) {
        this.uf_audioInfoList = uf_audioInfoList;
    }

    public JobEvalInfo() {
    }

    protected JobEvalInfo(Parcel in) {
        jobEvalId = in.readString();
        jobLevel = in.readString();
        jobevaldescInfo = in.readString();
        // WorkAudioInfo.CREATOR rebuilds each element. A list written as null comes back null, and
        // an empty one comes back as a new empty ArrayList.
        uf_audioInfoList = in.createTypedArrayList(WorkAudioInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobEvalId);
        dest.writeString(jobLevel);
        dest.writeString(jobevaldescInfo);
        dest.writeTypedList(uf_audioInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JobEvalInfo> CREATOR = new Creator<JobEvalInfo>() {
        @Override
        public JobEvalInfo createFromParcel(Parcel in) {
            return new JobEvalInfo(in);
        }

        @Override
        public JobEvalInfo[] newArray(int size) {
            return new JobEvalInfo[size];
        }
    };
}
