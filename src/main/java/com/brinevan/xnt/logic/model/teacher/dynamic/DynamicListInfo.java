/*
 * Describes one entry of the list held by DynamicInfo: who posted it, its text and time strings,
 * counters, integer values, and three nested lists of DynamicFileInfo, DynamicPraiseInfo and
 * DynamicReplyInfo. It travels through Parcel as a flat sequence of seventeen values, with the
 * three lists last. Each list is handed to its element type's writeToParcel and rebuilt through
 * that type's CREATOR. Because the Parcel carries positions, not names, writeToParcel and the
 * Parcel constructor must keep identical order; an int read where a string was written misaligns
 * every field that follows, the nested lists included.
 */
package com.brinevan.xnt.logic.model.teacher.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DynamicListInfo implements Parcelable {

    private String dynamicId;

    private String userId;

    private int userIdtype;

    private String userName;

    private String userHeadicon;

    /**
     * Held as an int and passed through the parcel unchanged. This class attaches no meaning to
     * particular values, and the same holds for hasThumbed and isAllowDel.
     */
    private int isPublic;

    private String dynamicDtimeTxt;

    private String contentTxt;

    private int dynamicFileType;

    private String classNames;

    /**
     * thumbNums and commentNums are kept separate from thumbUserInfoList and commentInfoList.
     * Nothing here recomputes them from list sizes, so a caller that adds to a list must update
     * the matching counter itself for the two to agree.
     */
    private int thumbNums;

    private int hasThumbed;

    private int commentNums;

    private int isAllowDel;

    /**
     * None of the three lists has an initializer, so each stays null until set, unlike
     * ResourceTabs in BkInfo.
     */
    private List<DynamicFileInfo> dynamicFileInfoList;

    private List<DynamicPraiseInfo> thumbUserInfoList;

    private List<DynamicReplyInfo> commentInfoList;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserIdtype() {
        return userIdtype;
    }

    public void setUserIdtype(int userIdtype) {
        this.userIdtype = userIdtype;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadicon() {
        return userHeadicon;
    }

    public void setUserHeadicon(String userHeadicon) {
        this.userHeadicon = userHeadicon;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getDynamicDtimeTxt() {
        return dynamicDtimeTxt;
    }

    public void setDynamicDtimeTxt(String dynamicDtimeTxt) {
        this.dynamicDtimeTxt = dynamicDtimeTxt;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public int getDynamicFileType() {
        return dynamicFileType;
    }

    public void setDynamicFileType(int dynamicFileType) {
        this.dynamicFileType = dynamicFileType;
    }

    public String getClassNames() {
        return classNames;
    }

    public void setClassNames(String classNames) {
        this.classNames = classNames;
    }

    public int getThumbNums() {
        return thumbNums;
    }

    public void setThumbNums(int thumbNums) {
        this.thumbNums = thumbNums;
    }

    public int getHasThumbed() {
        return hasThumbed;
    }

    public void setHasThumbed(int hasThumbed) {
        this.hasThumbed = hasThumbed;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public int getIsAllowDel() {
        return isAllowDel;
    }

    public void setIsAllowDel(int isAllowDel) {
        this.isAllowDel = isAllowDel;
    }

    public List<DynamicFileInfo> getDynamicFileInfoList() {
        return dynamicFileInfoList;
    }

    public void setDynamicFileInfoList(List<DynamicFileInfo> dynamicFileInfoList) {
        this.dynamicFileInfoList = dynamicFileInfoList;
    }

    public List<DynamicPraiseInfo> getThumbUserInfoList() {
        return thumbUserInfoList;
    }

    public void setThumbUserInfoList(List<DynamicPraiseInfo> thumbUserInfoList) {
        this.thumbUserInfoList = thumbUserInfoList;
    }

    public List<DynamicReplyInfo> getCommentInfoList() {
        return commentInfoList;
    }

    public void setCommentInfoList(List<DynamicReplyInfo> commentInfoList) {
        this.commentInfoList = commentInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dynamicId);
        dest.writeString(this.userId);
        // Strings and ints alternate through this sequence, so the constructor's read calls must
        // use the same type at each position as the write calls here.
        dest.writeInt(this.userIdtype);
        dest.writeString(this.userName);
        dest.writeString(this.userHeadicon);
        dest.writeInt(this.isPublic);
        dest.writeString(this.dynamicDtimeTxt);
        dest.writeString(this.contentTxt);
        dest.writeInt(this.dynamicFileType);
        dest.writeString(this.classNames);
        dest.writeInt(this.thumbNums);
        dest.writeInt(this.hasThumbed);
        dest.writeInt(this.commentNums);
        dest.writeInt(this.isAllowDel);
        // The three lists are written last and in this order. Each one writes a length, or -1 for
        // null, and then every element through that element's own writeToParcel.
        dest.writeTypedList(this.dynamicFileInfoList);
        dest.writeTypedList(this.thumbUserInfoList);
        dest.writeTypedList(this.commentInfoList);
    }

    public DynamicListInfo() {
    }

    protected DynamicListInfo(Parcel in) {
        this.dynamicId = in.readString();
        this.userId = in.readString();
        this.userIdtype = in.readInt();
        this.userName = in.readString();
        this.userHeadicon = in.readString();
        this.isPublic = in.readInt();
        this.dynamicDtimeTxt = in.readString();
        this.contentTxt = in.readString();
        this.dynamicFileType = in.readInt();
        this.classNames = in.readString();
        this.thumbNums = in.readInt();
        this.hasThumbed = in.readInt();
        this.commentNums = in.readInt();
        this.isAllowDel = in.readInt();
        // Each CREATOR must match the element type written at the same position. Passing
        // DynamicPraiseInfo.CREATOR where DynamicFileInfo entries were written would read file
        // fields as praise fields and corrupt everything after them.
        this.dynamicFileInfoList = in.createTypedArrayList(DynamicFileInfo.CREATOR);
        this.thumbUserInfoList = in.createTypedArrayList(DynamicPraiseInfo.CREATOR);
        this.commentInfoList = in.createTypedArrayList(DynamicReplyInfo.CREATOR);
    }

    public static final Parcelable.Creator<DynamicListInfo> CREATOR = new Parcelable.Creator<DynamicListInfo>() {
        @Override
        public DynamicListInfo createFromParcel(Parcel source) {
            return new DynamicListInfo(source);
        }

        @Override
        public DynamicListInfo[] newArray(int size) {
            return new DynamicListInfo[size];
        }
    };
}
