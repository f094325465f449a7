/*
 * Describes a student, with gender, messaging account and any leave application, and serves both
 * as a child row in the notification-recipient list and as a Parcelable. Its parcel form begins
 * with PinyinBaseInfo's data through super.writeToParcel, then the student's own fields. The
 * Parcel constructor calls super(in) first and then reads the fields in the same order, so the two
 * methods must change together. It also declares Serializable.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.teacher.PinyinBaseInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 学生信息；在通知对象列表中是班级（InformStudentInfo）下的子项
 */
public class StudentInfo extends PinyinBaseInfo implements Parcelable, MultiItemEntity, Serializable {
    private String studentId;
    private String studentName;
    private String studentHeadicon;
    // 1：女
    private int stuGender;
    // 云信账号
    private String accid;
    // 1：已请假
    private int hasApplication;
    // 请假申请 id
    private String applicationId;
    // 请假审批状态：0 待审批，1 未通过，2 已通过
    private int applicationStatus;
    // 选择状态，只在客户端使用
    private boolean isCheck;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentHeadicon() {
        return studentHeadicon;
    }

    public void setStudentHeadicon(String studentHeadicon) {
        this.studentHeadicon = studentHeadicon;
    }

    public int getStuGender() {
        return stuGender;
    }

    public void setStuGender(int stuGender) {
        this.stuGender = stuGender;
    }

    public String getAccid() {
        return accid;
    }

    public int getHasApplication() {
        return hasApplication;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getApplicationStatus() {
        return applicationStatus;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * 通知对象列表中学生行的类型，班级行为 0
     */
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must go first, because the constructor calls super(in) before reading
        // anything of its own; writing it anywhere else would shift every read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.studentHeadicon);
        dest.writeInt(this.stuGender);
        dest.writeString(this.accid);
        dest.writeInt(this.hasApplication);
        dest.writeString(this.applicationId);
        // The leave fields are always written, even for a student with no leave, in which case
        // their defaults of 0 and null are carried over as they are.
        dest.writeInt(this.applicationStatus);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    public StudentInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected StudentInfo(Parcel in) {
        super(in);
        this.studentId = in.readString();
        this.studentName = in.readString();
        this.studentHeadicon = in.readString();
        this.stuGender = in.readInt();
        this.accid = in.readString();
        this.hasApplication = in.readInt();
        this.applicationId = in.readString();
        this.applicationStatus = in.readInt();
        // Any nonzero byte restores isCheck as true, so the selection state set on the client
        // survives parcelling.
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };
}
