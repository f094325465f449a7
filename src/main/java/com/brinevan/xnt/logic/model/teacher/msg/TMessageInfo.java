/*
 * Holds one conversation entry (date and date text, message content, unread count, user name and
 * icon, student id) and carries it through an Android Parcel. The only numeric field, unReadNum,
 * sits fourth in the wire order between strings, and writeToParcel and the Parcel constructor must
 * keep that exact sequence for values to land in the right fields. CREATOR rebuilds instances on
 * the receiving side.
 */
package com.brinevan.xnt.logic.model.teacher.msg;

import android.os.Parcel;
import android.os.Parcelable;

public class TMessageInfo implements Parcelable {

    /**
     * Date : 时间
     * DateDesc : 时间描述
     * Content : 内容
     * UnReadNum : 未读数
     * UserName : 用户名称
     * UserIcon : 用户头像
     * studentId : 学生Id
     */

    private String date;
    private String dateDesc;
    private String content;
    /**
     * A plain int with no bounds check; negative or zero values are stored and parceled as given.
     */
    private int unReadNum;
    private String userName;
    private String userIcon;
    private String studentId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateDesc() {
        return dateDesc;
    }

    public void setDateDesc(String dateDesc) {
        this.dateDesc = dateDesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: date, dateDesc, content, unReadNum as int, userName, userIcon, studentId; the
        // constructor reads positionally in this same sequence.
        dest.writeString(this.date);
        dest.writeString(this.dateDesc);
        dest.writeString(this.content);
        dest.writeInt(this.unReadNum);
        dest.writeString(this.userName);
        dest.writeString(this.userIcon);
        dest.writeString(this.studentId);
    }

    public TMessageInfo() {
    }

    /**
     * Must read exactly as writeToParcel wrote; swapping two string reads would not fail but would
     * silently exchange those two fields.
     */
    protected TMessageInfo(Parcel in) {
        this.date = in.readString();
        this.dateDesc = in.readString();
        this.content = in.readString();
        this.unReadNum = in.readInt();
        this.userName = in.readString();
        this.userIcon = in.readString();
        this.studentId = in.readString();
    }

    /**
     * The framework locates this public static CREATOR field to rebuild instances.
     */
    public static final Creator<TMessageInfo> CREATOR = new Creator<TMessageInfo>() {
        @Override
        public TMessageInfo createFromParcel(Parcel source) {
            return new TMessageInfo(source);
        }

        @Override
        public TMessageInfo[] newArray(int size) {
            return new TMessageInfo[size];
        }
    };
}
