/*
 * Holds one fill-in-the-blank question and makes it Parcelable. It carries the question text,
 * media URLs, reference answer, the student's written answer, the explanation and statistics for
 * the question. Unlike ChoiceQuestionInfo it has no option list and no right/wrong flag, and every
 * field is a String except the int index. writeToParcel writes the BaseInfo part and then thirteen
 * values in a fixed order, and the Parcel constructor reads them back in exactly that order, so
 * both sequences must be edited together.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 填空题信息
 */
public class FillQuestionInfo extends BaseInfo implements Parcelable {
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
    //参考答案
    private String optContent;
    //答案解析
    private String answerAnalysis;
    //错误人数
    private String wrongNum;
    //学生答案
    private String stuContent;
    //难度
    private String WorryDetail;
    //难度百分比
    private String WorryPercent;
    //总人数
    private String totalNum;

    /**
     * Counts such as this are kept as text, so any arithmetic must parse them first and allow for
     * null.
     */
    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getOptContent() {
        return optContent;
    }

    public void setOptContent(String optContent) {
        this.optContent = optContent;
    }

    public String getStuContent() {
        return stuContent;
    }

    public void setStuContent(String stuContent) {
        this.stuContent = stuContent;
    }

    public String getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(String wrongNum) {
        this.wrongNum = wrongNum;
    }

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

    public String getWorryDetail() {
        return WorryDetail;
    }

    public void setWorryDetail(String worryDetail) {
        WorryDetail = worryDetail;
    }

    public String getWorryPercent() {
        return WorryPercent;
    }

    public void setWorryPercent(String worryPercent) {
        WorryPercent = worryPercent;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class part first, matched by super(in) at the start of the Parcel constructor.
        super.writeToParcel(dest, flags);
        // The Parcel order starts with the reference and student answers rather than following
        // declaration order, which is why the constructor also reads optContent first.
        dest.writeString(this.optContent);
        dest.writeString(this.stuContent);
        dest.writeString(this.wrongNum);
        // index is the only int here, so swapping it with a neighbouring writeString without
        // changing the reads would shift every later value.
        dest.writeInt(this.index);
        dest.writeString(this.qId);
        dest.writeString(this.qTitle);
        dest.writeString(this.qContent);
        dest.writeString(this.qImgUrl);
        dest.writeString(this.qAudioUrl);
        dest.writeString(this.answerAnalysis);
        dest.writeString(this.WorryDetail);
        dest.writeString(this.WorryPercent);
        dest.writeString(this.totalNum);
    }

    /**
     * Leaves every field null except index, which is 0.
     */
    public FillQuestionInfo() {
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. For example, the fourth value
     * read is the int index because it was the fourth one written.
     */
    protected FillQuestionInfo(Parcel in) {
        super(in);
        this.optContent = in.readString();
        this.stuContent = in.readString();
        this.wrongNum = in.readString();
        this.index = in.readInt();
        this.qId = in.readString();
        this.qTitle = in.readString();
        this.qContent = in.readString();
        this.qImgUrl = in.readString();
        this.qAudioUrl = in.readString();
        this.answerAnalysis = in.readString();
        this.WorryDetail = in.readString();
        this.WorryPercent = in.readString();
        this.totalNum = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR. ListenerQuestionInfo and QuestionDetailInfo
     * pass it to createTypedArrayList to rebuild their fill-in lists.
     */
    public static final Creator<FillQuestionInfo> CREATOR = new Creator<FillQuestionInfo>() {
        @Override
        public FillQuestionInfo createFromParcel(Parcel source) {
            return new FillQuestionInfo(source);
        }

        @Override
        public FillQuestionInfo[] newArray(int size) {
            return new FillQuestionInfo[size];
        }
    };
}
