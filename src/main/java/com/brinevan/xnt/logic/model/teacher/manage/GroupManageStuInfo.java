/*
 * Holds one student entry in a group: id, head icon and name strings, an int flag and a boolean
 * selection state, all parcelled for Android. The boolean has no direct Parcel write here.
 * writeToParcel stores it as a byte, and the Parcel constructor turns it back with a non-zero
 * test.
 */
package com.brinevan.xnt.logic.model.teacher.manage;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupManageStuInfo implements Parcelable {

    private String stuId;

    private String stuHeadicon;

    private String stuName;

    private int isHeadman;

    /**
     * A boolean, unlike the int flags in the other fields, which is why it needs a byte conversion
     * when parcelled.
     */
    private boolean isCheck;

    public GroupManageStuInfo() {
    }

    protected GroupManageStuInfo(Parcel in) {
        stuId = in.readString();
        stuHeadicon = in.readString();
        stuName = in.readString();
        isHeadman = in.readInt();
        // Any non-zero byte reads as true, so the 1 or 0 written below round-trips exactly.
        isCheck = in.readByte() != 0;
    }

    public static final Creator<GroupManageStuInfo> CREATOR = new Creator<GroupManageStuInfo>() {
        @Override
        public GroupManageStuInfo createFromParcel(Parcel in) {
            return new GroupManageStuInfo(in);
        }

        @Override
        public GroupManageStuInfo[] newArray(int size) {
            return new GroupManageStuInfo[size];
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

    public int getIsHeadman() {
        return isHeadman;
    }

    public void setIsHeadman(int isHeadman) {
        this.isHeadman = isHeadman;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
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
        dest.writeInt(isHeadman);
        // Written last as a single byte, matching the final read in the constructor.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
