/*
 * Holds summary data for one test paper and makes it Parcelable: its detail id, name, score and
 * test time, all kept as Strings. There is no base class and no nested object, so writeToParcel
 * and the Parcel constructor simply write and read four Strings in the same order.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试卷信息
 */
public class PaperInfo implements Parcelable {
    //试卷详情Id
    private String testPaperDetailId;
    //试卷名称
    private String testPaperName;
    //试卷分数
    private String testScore;
    //考试时间
    private String testTime;

    public String getTestPaperDetailId() {
        return testPaperDetailId;
    }

    public void setTestPaperDetailId(String testPaperDetailId) {
        this.testPaperDetailId = testPaperDetailId;
    }

    public String getTestPaperName() {
        return testPaperName;
    }

    public void setTestPaperName(String testPaperName) {
        this.testPaperName = testPaperName;
    }

    /**
     * The score is kept as text, so parse it before any arithmetic and expect null when it is
     * unset.
     */
    public String getTestScore() {
        return testScore;
    }

    public void setTestScore(String testScore) {
        this.testScore = testScore;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without changing the constructor would swap values; for example,
        // the name would arrive in testPaperDetailId.
        dest.writeString(this.testPaperDetailId);
        dest.writeString(this.testPaperName);
        dest.writeString(this.testScore);
        dest.writeString(this.testTime);
    }

    public PaperInfo() {}

    protected PaperInfo(Parcel in) {
        this.testPaperDetailId = in.readString();
        this.testPaperName = in.readString();
        this.testScore = in.readString();
        this.testTime = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR, which rebuilds a PaperInfo through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PaperInfo> CREATOR = new Parcelable.Creator<PaperInfo>() {
        @Override
        public PaperInfo createFromParcel(Parcel source) {
            return new PaperInfo(source);
        }

        @Override
        public PaperInfo[] newArray(int size) {
            return new PaperInfo[size];
        }
    };
}
