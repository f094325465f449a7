/*
 * Describes one course date: a date string, three int settings and the list of time-span entries
 * for that date, parcelled so it can be handed between Android components. The time spans go out
 * through writeTypedList and come back through createTypedArrayList with CourseTspanInfo.CREATOR.
 * Neither call records a class name per element, so the reader must know the element type.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CourseInfo implements Parcelable {

    private String courseDate;
    private int isShowChooseCourseType;
    private int isInplan;
    private int courseType;
    /**
     * Empty by default, so getCourseTspan returns a list for a new object. setCourseTspan stores
     * the given list itself.
     */
    private List<CourseTspanInfo> courseTspan = new ArrayList<>();

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public int getIsShowChooseCourseType() {
        return isShowChooseCourseType;
    }

    public void setIsShowChooseCourseType(int isShowChooseCourseType) {
        this.isShowChooseCourseType = isShowChooseCourseType;
    }

    public int getIsInplan() {
        return isInplan;
    }

    public void setIsInplan(int isInplan) {
        this.isInplan = isInplan;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public List<CourseTspanInfo> getCourseTspan() {
        return courseTspan;
    }

    public void setCourseTspan(List<CourseTspanInfo> courseTspan) {
        this.courseTspan = courseTspan;
    }

    public CourseInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseDate);
        dest.writeInt(this.isShowChooseCourseType);
        dest.writeInt(this.isInplan);
        dest.writeInt(this.courseType);
        // If courseTspan was set to null, writeTypedList writes a length of -1, and the reading
        // side gets a null list rather than an empty one.
        dest.writeTypedList(this.courseTspan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CourseInfo(Parcel in) {
        this.courseDate = in.readString();
        this.isShowChooseCourseType = in.readInt();
        this.isInplan = in.readInt();
        this.courseType = in.readInt();
        // createTypedArrayList builds a new ArrayList that replaces the field initializer's list.
        // It must stay the last read because the list is the last write.
        this.courseTspan = in.createTypedArrayList(CourseTspanInfo.CREATOR);
    }

    public static final Parcelable.Creator<CourseInfo> CREATOR = new Parcelable.Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
