/*
 * Holds three text values and an int flag named isShowChooseCourseType, and moves them between
 * Android components as a Parcel, with the strings first and the int last.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

public class AddWorkInfo implements Parcelable {
    private String writtenWork;
    private String previewWork;
    private String returnContent;
    /**
     * Plain int, so it is 0 when never set and comes back from a Parcel round trip as 0 rather
     * than null.
     */
    private int isShowChooseCourseType;

    public String getWrittenWork() {
        return writtenWork;
    }

    public void setWrittenWork(String writtenWork) {
        this.writtenWork = writtenWork;
    }

    public String getPreviewWork() {
        return previewWork;
    }

    public void setPreviewWork(String previewWork) {
        this.previewWork = previewWork;
    }

    public String getReturnContent() {
        return returnContent;
    }

    public void setReturnContent(String returnContent) {
        this.returnContent = returnContent;
    }

    public int getIsShowChooseCourseType() {
        return isShowChooseCourseType;
    }

    public void setIsShowChooseCourseType(int isShowChooseCourseType) {
        this.isShowChooseCourseType = isShowChooseCourseType;
    }

    public AddWorkInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. Reordering either method without the other
     * shifts every value into the wrong field.
     */
    protected AddWorkInfo(Parcel in) {
        writtenWork = in.readString();
        previewWork = in.readString();
        returnContent = in.readString();
        isShowChooseCourseType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(writtenWork);
        dest.writeString(previewWork);
        dest.writeString(returnContent);
        dest.writeInt(isShowChooseCourseType);
    }

    @Override
    public int describeContents() {
        // 0 means none of the fields hold file descriptors.
        return 0;
    }

    public static final Creator<AddWorkInfo> CREATOR = new Creator<AddWorkInfo>() {
        @Override
        public AddWorkInfo createFromParcel(Parcel in) {
            return new AddWorkInfo(in);
        }

        @Override
        public AddWorkInfo[] newArray(int size) {
            return new AddWorkInfo[size];
        }
    };

}
