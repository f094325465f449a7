/*
 * Holds an answer's text and submit time together with three lists of image, audio and video items
 * from the comment model package, and parcels them field by field. The lists use the typed-list
 * form, so the image, audio and video classes must each expose a CREATOR that reads back exactly
 * what their writeToParcel writes. The read order in this class must also mirror its write order.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;

import java.util.List;

public class TWorkStuAnsTopInfo implements Parcelable {
    private String wordsAnswer;
    private String submitDtime;

    private List<WorkImageInfo> uf_imageInfoList;
    private List<WorkAudioInfo> uf_audioInfoList;
    private List<WorkVideoInfo> uf_videoInfoList;

    public String getWordsAnswer() {
        return wordsAnswer;
    }

    public void setWordsAnswer(String wordsAnswer) {
        this.wordsAnswer = wordsAnswer;
    }

    public String getSubmitDtime() {
        return submitDtime;
    }

    public void setSubmitDtime(String submitDtime) {
        this.submitDtime = submitDtime;
    }

    public List<WorkImageInfo> getUf_imageInfoList() {
        return uf_imageInfoList;
    }

    public void setUf_imageInfoList(List<WorkImageInfo> uf_imageInfoList) {
        this.uf_imageInfoList = uf_imageInfoList;
    }

    public List<WorkAudioInfo> getUf_audioInfoList() {
        return uf_audioInfoList;
    }

    public void setUf_audioInfoList(List<WorkAudioInfo> uf_audioInfoList) {
        this.uf_audioInfoList = uf_audioInfoList;
    }

    public List<WorkVideoInfo> getUf_videoInfoList() {
        return uf_videoInfoList;
    }

    public void setUf_videoInfoList(List<WorkVideoInfo> uf_videoInfoList) {
        this.uf_videoInfoList = uf_videoInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings come first, then the three media lists. writeString and readString keep
        // null, so an absent wordsAnswer stays null rather than becoming empty.
        dest.writeString(this.wordsAnswer);
        dest.writeString(this.submitDtime);
        // Each typed list writes its size and then its elements. An empty image list writes 0 and
        // reads back as an empty list; a null list writes -1 and reads back as null.
        dest.writeTypedList(this.uf_imageInfoList);
        dest.writeTypedList(this.uf_audioInfoList);
        dest.writeTypedList(this.uf_videoInfoList);
    }

    public TWorkStuAnsTopInfo() {
    }

    /**
     * Used by CREATOR. The sequence of reads is the contract with writeToParcel, and any
     * reordering corrupts each field that follows.
     */
    protected TWorkStuAnsTopInfo(Parcel in) {
        this.wordsAnswer = in.readString();
        this.submitDtime = in.readString();
        // The CREATOR passed here decides the element class, so an item that was a subclass of
        // WorkImageInfo is restored as whatever WorkImageInfo.CREATOR builds.
        this.uf_imageInfoList = in.createTypedArrayList(WorkImageInfo.CREATOR);
        this.uf_audioInfoList = in.createTypedArrayList(WorkAudioInfo.CREATOR);
        this.uf_videoInfoList = in.createTypedArrayList(WorkVideoInfo.CREATOR);
    }

    public static final Parcelable.Creator<TWorkStuAnsTopInfo> CREATOR = new Parcelable.Creator<TWorkStuAnsTopInfo>() {
        @Override
        public TWorkStuAnsTopInfo createFromParcel(Parcel source) {
            return new TWorkStuAnsTopInfo(source);
        }

        @Override
        public TWorkStuAnsTopInfo[] newArray(int size) {
            return new TWorkStuAnsTopInfo[size];
        }
    };
}
