/*
 * Carries five strings and one list of strings, and flattens them into an Android Parcel so the
 * object can be passed between components. writeToParcel and the Parcel constructor walk the
 * fields in one fixed order: date, courseSedtList, historyID, teacher, courseType, courseName.
 * Reordering one side without the other shifts every later read into the wrong field.
 */
package com.brinevan.xnt.logic.model.teacher.assessment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HistoryTimeInfo implements Parcelable {
	private String date;
	/**
	 * Starts as an empty list, so a newly built instance returns a non-null list from
	 * getCourseSedtList until a setter or a parcel read replaces it.
	 */
	private List<String> courseSedtList = new ArrayList<>();
	private String historyID;
	private String teacher;
	private String courseType;
	private String courseName;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<String> getCourseSedtList() {
		return courseSedtList;
	}
	public void setCourseSedtList(List<String> courseSedtList) {
		this.courseSedtList = courseSedtList;
	}
	public String getHistoryID() {
		return historyID;
	}
	public void setHistoryID(String historyID) {
		this.historyID = historyID;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.date);
		dest.writeStringList(this.courseSedtList);
		dest.writeString(this.historyID);
		dest.writeString(this.teacher);
		dest.writeString(this.courseType);
		dest.writeString(this.courseName);
	}
	public HistoryTimeInfo() {
	}
	protected HistoryTimeInfo(Parcel in) {
		this.date = in.readString();
		// A list that was written as null comes back as null here, replacing the empty default set
		// on the field.
		this.courseSedtList = in.createStringArrayList();
		this.historyID = in.readString();
		this.teacher = in.readString();
		this.courseType = in.readString();
		this.courseName = in.readString();
	}
	public static final Parcelable.Creator<HistoryTimeInfo> CREATOR = new Parcelable.Creator<HistoryTimeInfo>() {
		@Override
		public HistoryTimeInfo createFromParcel(Parcel source) {
			return new HistoryTimeInfo(source);
		}
		@Override
		public HistoryTimeInfo[] newArray(int size) {
			return new HistoryTimeInfo[size];
		}
	};
}
