/*
 * Carries one student's roll-call row (an id, a name, a head icon, three int values and an
 * application id) and flattens it into a Parcel so it can travel inside CallTheRollInfo's item
 * list. The parcel holds four strings and three ints interleaved in one fixed order. A Parcel
 * stores no field names, so writeToParcel and the Parcel constructor must keep exactly that order.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

public class CallTheRollStuInfo implements Parcelable {
    private String studentId;
    private String studentName;
    private String studentHeadicon;
    private int hasApplication;
    private int applicationStatus;
    private String applicationId;
    private int hasAttend;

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

    public int getHasApplication() {
        return hasApplication;
    }

    public void setHasApplication(int hasApplication) {
        this.hasApplication = hasApplication;
    }

    public int getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(int applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public int getHasAttend() {
        return hasAttend;
    }

    public void setHasAttend(int hasAttend) {
        this.hasAttend = hasAttend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.studentHeadicon);
        dest.writeInt(this.hasApplication);
        dest.writeInt(this.applicationStatus);
        dest.writeString(this.applicationId);
        dest.writeInt(this.hasAttend);
    }

    public CallTheRollStuInfo() {
    }

    /**
     * Rebuilds an entry in the write order. A string field that was null when written comes back
     * null, so the string getters may return null after a round trip.
     */
    protected CallTheRollStuInfo(Parcel in) {
        this.studentId = in.readString();
        this.studentName = in.readString();
        this.studentHeadicon = in.readString();
        this.hasApplication = in.readInt();
        this.applicationStatus = in.readInt();
        this.applicationId = in.readString();
        this.hasAttend = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild entries, including when
     * CallTheRollInfo's readList restores its items.
     */
    public static final Parcelable.Creator<CallTheRollStuInfo> CREATOR = new Parcelable.Creator<CallTheRollStuInfo>() {
        @Override
        public CallTheRollStuInfo createFromParcel(Parcel source) {
            return new CallTheRollStuInfo(source);
        }

        @Override
        public CallTheRollStuInfo[] newArray(int size) {
            return new CallTheRollStuInfo[size];
        }
    };
}
