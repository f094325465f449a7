/*
 * Groups a paper's questions by type into four lists (choice, fill-in, reading and listening) and
 * makes the group Parcelable. Parceling writes the BaseInfo part, then the four lists as typed
 * lists in the order XZ, TK, YD, TL. The Parcel constructor reads them back in that order, using
 * each element type's CREATOR.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目信息
 */
public class QuestionDetailInfo extends BaseInfo implements Parcelable {
    //选择题信息
    private List<ChoiceQuestionInfo> XZ = new ArrayList<>();
    //填空题信息
    private List<FillQuestionInfo> TK = new ArrayList<>();
    //阅读题信息
    private List<ReadQuestionInfo> YD = new ArrayList<>();
    //听力题信息
    private List<ListenerQuestionInfo> TL = new ArrayList<>();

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

    public List<ReadQuestionInfo> getYD() {
        return YD;
    }

    public void setYD(List<ReadQuestionInfo> YD) {
        this.YD = YD;
    }

    public List<ListenerQuestionInfo> getTL() {
        return TL;
    }

    public void setTL(List<ListenerQuestionInfo> TL) {
        this.TL = TL;
    }

    /**
     * Starts with all four lists empty rather than null.
     */
    public QuestionDetailInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Typed lists carry no class names, so this write order and the CREATOR used for each read
        // in the constructor must line up one for one.
        dest.writeTypedList(this.XZ);
        dest.writeTypedList(this.TK);
        dest.writeTypedList(this.YD);
        dest.writeTypedList(this.TL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected QuestionDetailInfo(Parcel in) {
        super(in);
        // A list written as null (count -1) comes back as null, not as an empty list.
        this.XZ = in.createTypedArrayList(ChoiceQuestionInfo.CREATOR);
        this.TK = in.createTypedArrayList(FillQuestionInfo.CREATOR);
        this.YD = in.createTypedArrayList(ReadQuestionInfo.CREATOR);
        this.TL = in.createTypedArrayList(ListenerQuestionInfo.CREATOR);
    }

    public static final Creator<QuestionDetailInfo> CREATOR = new Creator<QuestionDetailInfo>() {
        @Override
        public QuestionDetailInfo createFromParcel(Parcel source) {
            return new QuestionDetailInfo(source);
        }

        @Override
        public QuestionDetailInfo[] newArray(int size) {
            return new QuestionDetailInfo[size];
        }
    };
}
