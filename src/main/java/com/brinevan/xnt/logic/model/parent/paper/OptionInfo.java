/*
 * Holds one answer option of a choice question and makes it Parcelable: its content, id, image
 * URL, position and a correctness flag stored as text. It has no base class, so writeToParcel and
 * the Parcel constructor handle only these five Strings, in the same order.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选项信息
 */
public class OptionInfo implements Parcelable {
    //选项是否正确（0：不正确；1：正确）
    private String isRight;
    //选项内容
    private String optContent;
    //选项Id
    private String optId;
    //选项图片地址
    private String optImgUrl;
    //选项索引
    private String optIndex;

    /**
     * isRight is a String here, unlike the int isRight in ChoiceQuestionInfo, so checks against it
     * need string equality.
     */
    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getOptContent() {
        return optContent;
    }

    public void setOptContent(String optContent) {
        this.optContent = optContent;
    }

    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    public String getOptImgUrl() {
        return optImgUrl;
    }

    public void setOptImgUrl(String optImgUrl) {
        this.optImgUrl = optImgUrl;
    }

    public String getOptIndex() {
        return optIndex;
    }

    public void setOptIndex(String optIndex) {
        this.optIndex = optIndex;
    }

    public OptionInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order isRight, optContent, optId, optImgUrl, optIndex must match the reads in the
        // Parcel constructor.
        dest.writeString(this.isRight);
        dest.writeString(this.optContent);
        dest.writeString(this.optId);
        dest.writeString(this.optImgUrl);
        dest.writeString(this.optIndex);
    }

    protected OptionInfo(Parcel in) {
        this.isRight = in.readString();
        this.optContent = in.readString();
        this.optId = in.readString();
        this.optImgUrl = in.readString();
        this.optIndex = in.readString();
    }

    /**
     * ChoiceQuestionInfo reads its options with readList, which finds this CREATOR through the
     * class name recorded for each element.
     */
    public static final Parcelable.Creator<OptionInfo> CREATOR = new Parcelable.Creator<OptionInfo>() {
        @Override
        public OptionInfo createFromParcel(Parcel source) {
            return new OptionInfo(source);
        }

        @Override
        public OptionInfo[] newArray(int size) {
            return new OptionInfo[size];
        }
    };
}
