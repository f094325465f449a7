/*
 * Holds a score configuration: an encoded string plus minimum, maximum and step ints, parcelled in
 * the order string, min, max, step. The values are stored as given with no check between them, so
 * any rule such as min not exceeding max is left to whoever fills them in.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

public class CfgScoreInfo implements Parcelable {

    private String cfgScoreEncode;
    private int minScore;
    private int maxScore;
    private int stepScore;

    public String getCfgScoreEncode() {
        return cfgScoreEncode;
    }

    public void setCfgScoreEncode(String cfgScoreEncode) {
        this.cfgScoreEncode = cfgScoreEncode;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getStepScore() {
        return stepScore;
    }

    public void setStepScore(int stepScore) {
        this.stepScore = stepScore;
    }

    public CfgScoreInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cfgScoreEncode);
        dest.writeInt(this.minScore);
        dest.writeInt(this.maxScore);
        dest.writeInt(this.stepScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CfgScoreInfo(Parcel in) {
        this.cfgScoreEncode = in.readString();
        this.minScore = in.readInt();
        this.maxScore = in.readInt();
        this.stepScore = in.readInt();
    }

    public static final Parcelable.Creator<CfgScoreInfo> CREATOR = new Parcelable.Creator<CfgScoreInfo>() {
        @Override
        public CfgScoreInfo createFromParcel(Parcel source) {
            return new CfgScoreInfo(source);
        }

        @Override
        public CfgScoreInfo[] newArray(int size) {
            return new CfgScoreInfo[size];
        }
    };
}
