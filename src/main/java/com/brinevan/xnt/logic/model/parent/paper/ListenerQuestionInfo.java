/*
 * Holds one listening question with its own text, media URLs and explanation, plus lists of choice
 * and fill-in questions that belong to it. Parceling writes the BaseInfo part, seven scalar
 * fields, then the choice list and the fill-in list as typed lists. The Parcel constructor reads
 * everything back in the same order. Typed lists store no class names, so the reader must supply
 * the matching CREATOR for each list at the same position.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力题信息
 */
public class ListenerQuestionInfo extends BaseInfo implements Parcelable {
    //题目序号
    private int index;
    //题目Id
    private String qId;
    //题目标题
    private String qTitle;
    //题目内容
    private String qContent;
    //题目图片地址
    private String qImgUrl;
    //题目音频地址
    private String qAudioUrl;
    //答案解析
    private String answerAnalysis;
    //选择题信息
    private List<ChoiceQuestionInfo> XZ = new ArrayList<>();
    //填空题信息
    private List<FillQuestionInfo> TK = new ArrayList<>();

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

    /**
     * Returns the live list, so changes made by the caller show up in this object and in the next
     * parcel written.
     */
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
     * Starts with both sub-question lists empty rather than null.
     */
    public ListenerQuestionInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.index);
        dest.writeString(this.qId);
        dest.writeString(this.qTitle);
        dest.writeString(this.qContent);
        dest.writeString(this.qImgUrl);
        dest.writeString(this.qAudioUrl);
        dest.writeString(this.answerAnalysis);
        // writeTypedList writes the count, then each element through its own writeToParcel, so
        // each ChoiceQuestionInfo's fields are embedded here. A null list is written as a count of
        // -1.
        dest.writeTypedList(this.XZ);
        dest.writeTypedList(this.TK);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ListenerQuestionInfo(Parcel in) {
        super(in);
        this.index = in.readInt();
        this.qId = in.readString();
        this.qTitle = in.readString();
        this.qContent = in.readString();
        this.qImgUrl = in.readString();
        this.qAudioUrl = in.readString();
        this.answerAnalysis = in.readString();
        // createTypedArrayList returns a new list, or null when -1 was written, so a list set to
        // null stays null after a round trip instead of becoming empty.
        this.XZ = in.createTypedArrayList(ChoiceQuestionInfo.CREATOR);
        // Must follow the XZ read, because reading TK first would feed the choice-question data
        // into FillQuestionInfo.CREATOR.
        this.TK = in.createTypedArrayList(FillQuestionInfo.CREATOR);
    }

    public static final Creator<ListenerQuestionInfo> CREATOR = new Creator<ListenerQuestionInfo>() {
        @Override
        public ListenerQuestionInfo createFromParcel(Parcel source) {
            return new ListenerQuestionInfo(source);
        }

        @Override
        public ListenerQuestionInfo[] newArray(int size) {
            return new ListenerQuestionInfo[size];
        }
    };
}
