/*
 * Holds one school's id and name and carries them through an Android Parcel as two strings.
 * writeToParcel writes schoolId then schoolName and the Parcel constructor reads them back in the
 * same order; AreaListInfo relies on this class's CREATOR to rebuild its school list.
 */
package com.brinevan.xnt.logic.model.teacher.statistics;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolListInfo implements Parcelable {

    /**
     * SchoolId : 学校ID
     * SchoolName : 学校名称
     */

    private String schoolId;
    private String schoolName;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // schoolId first, schoolName second; the constructor depends on this order.
        dest.writeString(this.schoolId);
        dest.writeString(this.schoolName);
    }

    public SchoolListInfo() {
    }

    protected SchoolListInfo(Parcel in) {
        this.schoolId = in.readString();
        this.schoolName = in.readString();
    }

    public static final Creator<SchoolListInfo> CREATOR = new Creator<SchoolListInfo>() {
        @Override
        public SchoolListInfo createFromParcel(Parcel source) {
            return new SchoolListInfo(source);
        }

        @Override
        public SchoolListInfo[] newArray(int size) {
            return new SchoolListInfo[size];
        }
    };
}
