/*
 * Holds one student row as four strings and four int fields and parcels them, with no nested
 * objects. The write and read methods are a positional pair: the strings go first, then the ints,
 * and the constructor must read them back in that same order.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

public class TWorkStuInfo implements Parcelable {
    private String stuId;
    private String stuName;
    private String jobrecordId;
    private String submitDtime;

    /**
     * The four ishave values are plain ints. The parcel carries whatever value was set, and a new
     * instance starts each of them at 0.
     */
    private int ishaveWord;
    private int ishaveImage;
    private int ishaveAudio;
    private int ishaveEval;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getJobrecordId() {
        return jobrecordId;
    }

    public void setJobrecordId(String jobrecordId) {
        this.jobrecordId = jobrecordId;
    }

    public String getSubmitDtime() {
        return submitDtime;
    }

    public void setSubmitDtime(String submitDtime) {
        this.submitDtime = submitDtime;
    }

    public int getIshaveWord() {
        return ishaveWord;
    }

    public void setIshaveWord(int ishaveWord) {
        this.ishaveWord = ishaveWord;
    }

    public int getIshaveImage() {
        return ishaveImage;
    }

    public void setIshaveImage(int ishaveImage) {
        this.ishaveImage = ishaveImage;
    }

    public int getIshaveAudio() {
        return ishaveAudio;
    }

    public void setIshaveAudio(int ishaveAudio) {
        this.ishaveAudio = ishaveAudio;
    }

    public int getIshaveEval() {
        return ishaveEval;
    }

    public void setIshaveEval(int ishaveEval) {
        this.ishaveEval = ishaveEval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes stuId, stuName, jobrecordId and submitDtime, then ishaveWord through ishaveEval.
        // Swapping two of the ints would not fail at read time; it would silently place one
        // field's value in another.
        dest.writeString(this.stuId);
        dest.writeString(this.stuName);
        dest.writeString(this.jobrecordId);
        dest.writeString(this.submitDtime);
        dest.writeInt(this.ishaveWord);
        dest.writeInt(this.ishaveImage);
        dest.writeInt(this.ishaveAudio);
        dest.writeInt(this.ishaveEval);
    }

    /**
     * Public no-argument constructor for building an instance through the setters; the strings
     * start out null.
     */
    public TWorkStuInfo() {
    }

    /**
     * Reads the eight values back in write order. readInt cannot tell which int it is reading, so
     * order alone keeps ishaveWord apart from ishaveEval.
     */
    protected TWorkStuInfo(Parcel in) {
        this.stuId = in.readString();
        this.stuName = in.readString();
        this.jobrecordId = in.readString();
        this.submitDtime = in.readString();
        this.ishaveWord = in.readInt();
        this.ishaveImage = in.readInt();
        this.ishaveAudio = in.readInt();
        this.ishaveEval = in.readInt();
    }

    /**
     * The public static field the platform uses to rebuild TWorkStuInfo objects and arrays of
     * them.
     */
    public static final Parcelable.Creator<TWorkStuInfo> CREATOR = new Parcelable.Creator<TWorkStuInfo>() {
        @Override
        public TWorkStuInfo createFromParcel(Parcel source) {
            return new TWorkStuInfo(source);
        }

        @Override
        public TWorkStuInfo[] newArray(int size) {
            return new TWorkStuInfo[size];
        }
    };
}
