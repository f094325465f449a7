/*
 * Holds one sent notice with its text, send date, counters and flags, receiver ids and a
 * per-student list of parent phone contacts, and carries it through an Android Parcel.
 * writeToParcel writes twelve values (strings, ints, a byte-encoded boolean, a string list and a
 * typed list of TemplateBoxStuInfo), and the Parcel constructor must read them back in that exact
 * sequence. The nested telList is delegated to TemplateBoxStuInfo's CREATOR, which in turn
 * parceles each student's parent entries.
 */
package com.brinevan.xnt.logic.model.teacher.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TemplateBoxInfo implements Parcelable {

    /**
     * NoticeID : 通知编号
     * Content : 通知内容
     * ReceiverList : ["接收方ID：用户ID和班级ID三种"]
     * ReceiverListCount : 接收方个数
     * UnReadNum : 未读数
     * State : 0
     * IsExpand : 0:不展开  1:展开
     * HasSetTemplate : 0：未设置模板 1：已设置模板
     * RemoveFlag : 删除标识：0：不可删除 1：可删除
     * TelList : [{"StuID": "学生ID", "StuName": "学生名称", "ParentsTel": [{"ParentName":"家长称谓","Tel":"电话"}]}]
     */

    private String noticeId;
    private String content;
    private String sendDate;
    /**
     * Stored independently of receiverList; nothing here recomputes it from the list size, so
     * setting one does not update the other.
     */
    private int receiverListCount;
    private int unReadNum;
    private int state;
    /**
     * Held as a boolean here although the existing field note describes 0/1 values; the parcel
     * encodes it as a single byte.
     */
    private boolean isExpand;
    private int hasSetTemplate;
    private int removeFlag;
    /**
     * Not listed in the field note above but parceled like the other strings, between removeFlag
     * and receiverList.
     */
    private String teacherName;
    /**
     * Empty by default; the Parcel constructor replaces it with the result of
     * createStringArrayList.
     */
    private List<String> receiverList = new ArrayList<>();
    /**
     * Each element carries a student and that student's parent contacts; replaced on unparceling
     * via TemplateBoxStuInfo.CREATOR.
     */
    private List<TemplateBoxStuInfo> telList = new ArrayList<>();

    protected TemplateBoxInfo(Parcel in) {
        this.noticeId = in.readString();
        this.content = in.readString();
        this.sendDate = in.readString();
        this.receiverListCount = in.readInt();
        this.unReadNum = in.readInt();
        this.state = in.readInt();
        // Decodes the byte written by writeToParcel: 0 gives false, and any nonzero byte, such as
        // 1, gives true.
        this.isExpand = in.readByte() != 0;
        this.hasSetTemplate = in.readInt();
        this.removeFlag = in.readInt();
        this.teacherName = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        this.receiverList = in.createStringArrayList();
        this.telList = in.createTypedArrayList(TemplateBoxStuInfo.CREATOR);
    }

    public TemplateBoxInfo() {
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public int getReceiverListCount() {
        return receiverListCount;
    }

    public void setReceiverListCount(int receiverListCount) {
        this.receiverListCount = receiverListCount;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * The boolean property is named expand for this setter while the field keeps the is prefix.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getHasSetTemplate() {
        return hasSetTemplate;
    }

    public void setHasSetTemplate(int hasSetTemplate) {
        this.hasSetTemplate = hasSetTemplate;
    }

    public int getRemoveFlag() {
        return removeFlag;
    }

    public void setRemoveFlag(int removeFlag) {
        this.removeFlag = removeFlag;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public List<String> getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(List<String> receiverList) {
        this.receiverList = receiverList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TemplateBoxStuInfo> getTelList() {
        return telList;
    }

    public void setTelList(List<TemplateBoxStuInfo> telList) {
        this.telList = telList;
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: noticeId, content, sendDate, receiverListCount, unReadNum, state, isExpand
        // as byte, hasSetTemplate, removeFlag, teacherName, receiverList, telList. The constructor
        // reads positionally, so any change must be made in both places.
        dest.writeString(this.noticeId);
        dest.writeString(this.content);
        dest.writeString(this.sendDate);
        dest.writeInt(this.receiverListCount);
        dest.writeInt(this.unReadNum);
        dest.writeInt(this.state);
        // Parcel has no boolean writer used here, so true becomes byte 1 and false byte 0.
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hasSetTemplate);
        dest.writeInt(this.removeFlag);
        dest.writeString(this.teacherName);
        dest.writeStringList(this.receiverList);
        // Writes the count and then each TemplateBoxStuInfo through its own writeToParcel.
        dest.writeTypedList(this.telList);
    }

    /**
     * The framework uses this CREATOR both for single notices and when SendNoticeInfo rebuilds its
     * notice list.
     */
    public static final Creator<TemplateBoxInfo> CREATOR = new Creator<TemplateBoxInfo>() {
        @Override
        public TemplateBoxInfo createFromParcel(Parcel source) {
            return new TemplateBoxInfo(source);
        }

        @Override
        public TemplateBoxInfo[] newArray(int size) {
            return new TemplateBoxInfo[size];
        }
    };
}
