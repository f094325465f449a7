/*
 * Holds one reading question: its position, id, title, text, image and audio links, an answer
 * analysis, and two lists of sub-questions, one of ChoiceQuestionInfo and one of FillQuestionInfo.
 * An instance is either filled through its setters or rebuilt from a Parcel. writeToParcel first
 * lets BaseInfo write its part, then writes these fields. The protected Parcel constructor,
 * reached through CREATOR, reads them back in exactly the same order. Any field added to one side
 * must be added at the same spot on the other, or every later value is read into the wrong field.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReadQuestionInfo extends BaseInfo implements Parcelable {
    private int index;
    private String qId;
    private String qTitle;
    private String qContent;
    private String qImgUrl;
    private String qAudioUrl;
    private String answerAnalysis;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public String getqTitle() {
        return qTitle;
    }

    public void setqTitle(String qTitle) {
        this.qTitle = qTitle;
    }

    public String getqContent() {
        return qContent;
    }

    public void setqContent(String qContent) {
        this.qContent = qContent;
    }

    public String getqImgUrl() {
        return qImgUrl;
    }

    public void setqImgUrl(String qImgUrl) {
        this.qImgUrl = qImgUrl;
    }

    public String getqAudioUrl() {
        return qAudioUrl;
    }

    public void setqAudioUrl(String qAudioUrl) {
        this.qAudioUrl = qAudioUrl;
    }

    public String getAnswerAnalysis() {
        return answerAnalysis;
    }

    public void setAnswerAnalysis(String answerAnalysis) {
        this.answerAnalysis = answerAnalysis;
    }

    public List<ChoiceQuestionInfo> getXZ() {
        return XZ;
    }

    public void setXZ(List<ChoiceQuestionInfo> XZ) {
        this.XZ = XZ;
    }

    public List<FillQuestionInfo> getTK() {
        return TK;
    }

    public void setTK(List<FillQuestionInfo> TK) {
        this.TK = TK;
    }

    /**
     * Both lists start empty, so a freshly built object never returns null from getXZ or getTK.
     * setXZ, setTK or unparcelling a list written as null can still leave a null here.
     */
    private List<ChoiceQuestionInfo> XZ = new ArrayList<>();

    private List<FillQuestionInfo> TK = new ArrayList<>();

    public ReadQuestionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class part goes first, matching super(in) in the Parcel constructor, which
        // consumes those values before this class reads its own.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.index);
        dest.writeString(this.qId);
        dest.writeString(this.qTitle);
        dest.writeString(this.qContent);
        dest.writeString(this.qImgUrl);
        dest.writeString(this.qAudioUrl);
        dest.writeString(this.answerAnalysis);
        // writeTypedList writes a count and then each element through its own writeToParcel. The
        // reader therefore has to use the matching element CREATOR, ChoiceQuestionInfo then
        // FillQuestionInfo, in this same order.
        dest.writeTypedList(this.XZ);
        dest.writeTypedList(this.TK);
    }

    protected ReadQuestionInfo(Parcel in) {
        super(in);
        this.index = in.readInt();
        this.qId = in.readString();
        this.qTitle = in.readString();
        this.qContent = in.readString();
        this.qImgUrl = in.readString();
        this.qAudioUrl = in.readString();
        this.answerAnalysis = in.readString();
        // A null list written by writeTypedList comes back as null here rather than as an empty
        // list.
        this.XZ = in.createTypedArrayList(ChoiceQuestionInfo.CREATOR);
        this.TK = in.createTypedArrayList(FillQuestionInfo.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, for example
     * when a list of ReadQuestionInfo is read with createTypedArrayList.
     */
    public static final Creator<ReadQuestionInfo> CREATOR = new Creator<ReadQuestionInfo>() {
        @Override
        public ReadQuestionInfo createFromParcel(Parcel source) {
            return new ReadQuestionInfo(source);
        }

        @Override
        public ReadQuestionInfo[] newArray(int size) {
            return new ReadQuestionInfo[size];
        }
    };
}
