/*
 * Pairs a student id with a class id and carries both through an Android Parcel as two strings.
 * writeToParcel writes studentId then classId, and the Parcel constructor reads them back in that
 * order; either may be null and round-trips as null.
 */
package com.brinevan.xnt.logic.model.teacher.template;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateCheckInfo implements Parcelable {

    private String studentId;
    private String classId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are strings, so writing them in a different order from the constructor's
        // reads would silently swap the student and class ids.
        dest.writeString(this.studentId);
        dest.writeString(this.classId);
    }

    public TemplateCheckInfo() {
    }

    protected TemplateCheckInfo(Parcel in) {
        this.studentId = in.readString();
        this.classId = in.readString();
    }

    /**
     * Public static CREATOR field the framework looks up to rebuild instances.
     */
    public static final Creator<TemplateCheckInfo> CREATOR = new Creator<TemplateCheckInfo>() {
        @Override
        public TemplateCheckInfo createFromParcel(Parcel source) {
            return new TemplateCheckInfo(source);
        }

        @Override
        public TemplateCheckInfo[] newArray(int size) {
            return new TemplateCheckInfo[size];
        }
    };
}
