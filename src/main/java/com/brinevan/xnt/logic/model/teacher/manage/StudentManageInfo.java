/*
 * Describes one student record for class management: five strings for id, head icon, name, post
 * name and group name, then a monthly login count and four int flags. Instances move through an
 * Android Parcel. writeToParcel writes the strings first and the ints after, and the Parcel
 * constructor reads them back in that exact order via CREATOR. The flags are ints rather than
 * booleans, so they are parcelled with writeInt and keep any value they hold.
 */
package com.brinevan.xnt.logic.model.teacher.manage;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentManageInfo implements Parcelable {

    private String stuId;

    private String stuHeadicon;

    private String stuName;

    private String stuPostName;

    /**
     * Holds only a group name string; this class keeps no reference to a GroupManageListInfo.
     */
    private String stuGroupName;

    /**
     * Plain int with no range check, so a negative value would be stored and parcelled unchanged.
     */
    private int monthLoginCnt;

    private int hasActived;

    private int isStudyMinister;

    private int isHeadman;

    /**
     * Selection state kept as an int, unlike the boolean isCheck in GroupManageStuInfo, so it is
     * parcelled with writeInt rather than as a byte.
     */
    private int isChecked;

    public StudentManageInfo() {
    }

    /**
     * Ten reads, five strings then five ints, in the same order as the ten writes in
     * writeToParcel.
     */
    protected StudentManageInfo(Parcel in) {
        stuId = in.readString();
        stuHeadicon = in.readString();
        stuName = in.readString();
        stuPostName = in.readString();
        stuGroupName = in.readString();
        monthLoginCnt = in.readInt();
        hasActived = in.readInt();
        isStudyMinister = in.readInt();
        isHeadman = in.readInt();
        isChecked = in.readInt();
    }

    public static final Creator<StudentManageInfo> CREATOR = new Creator<StudentManageInfo>() {
        @Override
        public StudentManageInfo createFromParcel(Parcel in) {
            return new StudentManageInfo(in);
        }

        @Override
        public StudentManageInfo[] newArray(int size) {
            return new StudentManageInfo[size];
        }
    };

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuHeadicon() {
        return stuHeadicon;
    }

    public void setStuHeadicon(String stuHeadicon) {
        this.stuHeadicon = stuHeadicon;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuPostName() {
        return stuPostName;
    }

    public void setStuPostName(String stuPostName) {
        this.stuPostName = stuPostName;
    }

    public String getStuGroupName() {
        return stuGroupName;
    }

    public void setStuGroupName(String stuGroupName) {
        this.stuGroupName = stuGroupName;
    }

    public int getMonthLoginCnt() {
        return monthLoginCnt;
    }

    public void setMonthLoginCnt(int monthLoginCnt) {
        this.monthLoginCnt = monthLoginCnt;
    }

    public int getHasActived() {
        return hasActived;
    }

    public void setHasActived(int hasActived) {
        this.hasActived = hasActived;
    }

    public int getIsStudyMinister() {
        return isStudyMinister;
    }

    public void setIsStudyMinister(int isStudyMinister) {
        this.isStudyMinister = isStudyMinister;
    }

    public int getIsHeadman() {
        return isHeadman;
    }

    public void setIsHeadman(int isHeadman) {
        this.isHeadman = isHeadman;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stuId);
        dest.writeString(stuHeadicon);
        dest.writeString(stuName);
        dest.writeString(stuPostName);
        dest.writeString(stuGroupName);
        dest.writeInt(monthLoginCnt);
        dest.writeInt(hasActived);
        dest.writeInt(isStudyMinister);
        dest.writeInt(isHeadman);
        // Last write, matching the last read in the constructor. New fields must be added at the
        // same position in both.
        dest.writeInt(isChecked);
    }
}
