/*
 * Holds one multiple-choice question and moves it between Android components as a Parcel. It
 * carries the student's chosen answer, the correct option, statistics for the question and its
 * list of options. writeToParcel lets BaseInfo write its own part first, then writes this class's
 * fields in a fixed order. The Parcel constructor reads the base part first, then the fields in
 * the same order, and CREATOR calls that constructor. Any field that is added or moved must change
 * identically in both places, or every later value is read from the wrong position.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题信息
 */
public class ChoiceQuestionInfo extends BaseInfo implements Parcelable {
    //学生答案索引
    private String userOptIndex;
    //学生答案对应选项Id
    private String userOptID;
    //是否正确（0：错误；1：正确）
    private int isRight;
    //错误人数
    private String wrongNum;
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
    //选项
    private List<OptionInfo> options = new ArrayList<>();
    //正确选项
    private String successOption;
    //难度、等级
    private String WorryDetail;
    //难度百分比
    private String WorryPercent;
    //总人数
    private String totalNum;

    public String getUserOptIndex() {
        return userOptIndex;
    }

    public void setUserOptIndex(String userOptIndex) {
        this.userOptIndex = userOptIndex;
    }

    public String getUserOptID() {
        return userOptID;
    }

    public void setUserOptID(String userOptID) {
        this.userOptID = userOptID;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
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

    /**
     * Returns the live list, not a copy, so callers that add or remove options change this object
     * directly.
     */
    public List<OptionInfo> getOptions() {
        return options;
    }

    /**
     * Stores the given reference as is, so the list stays shared with the caller.
     */
    public void setOptions(List<OptionInfo> options) {
        this.options = options;
    }

    public String getSuccessOption() {
        return successOption;
    }

    public void setSuccessOption(String successOption) {
        this.successOption = successOption;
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

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Leaves every String null, isRight and index at 0, and options as an empty list.
     */
    public ChoiceQuestionInfo() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class values go first because the Parcel constructor consumes them first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.userOptIndex);
        dest.writeString(this.userOptID);
        dest.writeInt(this.isRight);
        dest.writeString(this.wrongNum);
        dest.writeInt(this.index);
        dest.writeString(this.qId);
        dest.writeString(this.qTitle);
        dest.writeString(this.qContent);
        dest.writeString(this.qImgUrl);
        dest.writeString(this.qAudioUrl);
        dest.writeString(this.answerAnalysis);
        dest.writeString(this.successOption);
        dest.writeString(this.WorryDetail);
        dest.writeString(this.WorryPercent);
        dest.writeString(this.totalNum);
        // The options list is written last, although it is declared earlier. writeList records
        // each element's class name, so the read side needs a class loader that can resolve
        // OptionInfo.
        dest.writeList(this.options);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel, with each read matching the
     * write at the same step. For example, the second readInt yields index because index was the
     * second writeInt.
     */
    protected ChoiceQuestionInfo(Parcel in) {
        super(in);
        this.userOptIndex = in.readString();
        this.userOptID = in.readString();
        this.isRight = in.readInt();
        this.wrongNum = in.readString();
        this.index = in.readInt();
        this.qId = in.readString();
        this.qTitle = in.readString();
        this.qContent = in.readString();
        this.qImgUrl = in.readString();
        this.qAudioUrl = in.readString();
        this.answerAnalysis = in.readString();
        this.successOption = in.readString();
        this.WorryDetail = in.readString();
        this.WorryPercent = in.readString();
        this.totalNum = in.readString();
        // readList appends into an existing list instead of creating one, so a fresh ArrayList
        // must be in place first.
        this.options = new ArrayList<>();
        // OptionInfo's class loader lets the class names recorded by writeList resolve to
        // OptionInfo, whose CREATOR then builds each element.
        in.readList(this.options,OptionInfo.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static field named CREATOR. ListenerQuestionInfo and
     * QuestionDetailInfo also pass it to createTypedArrayList to rebuild their choice-question
     * lists.
     */
    public static final Creator<ChoiceQuestionInfo> CREATOR = new Creator<ChoiceQuestionInfo>() {
        @Override
        public ChoiceQuestionInfo createFromParcel(Parcel source) {
            return new ChoiceQuestionInfo(source);
        }

        @Override
        public ChoiceQuestionInfo[] newArray(int size) {
            // Only allocates an array of the requested size with every slot null.
            return new ChoiceQuestionInfo[size];
        }
    };
}
