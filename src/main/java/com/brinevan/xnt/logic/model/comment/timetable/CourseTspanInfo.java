/*
 * Describes one course slot. It holds course and teacher ids, start and end times and a name as
 * strings, plus two int codes and a type name. CurDayCtspanInfo and CurweekCtspanInfo nest lists
 * of it and rebuild the elements through CREATOR. The times are stored as text and never parsed
 * here, so their format is whatever the caller supplies.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程信息
 */

public class CourseTspanInfo implements Parcelable {
	/**
	 * 课程Id
	 */
	private String courseId;
	/**
	 * 老师
	 */
	private String teacherId;
	/**
	 * 课程开始时间
	 */
	private String tspanStart;
	/**
	 * 课程结束时间
	 */
	private String tspanEnd;
	/**
	 * 课程名称
	 */
	private String tspanName;
	/**
	 * 上课收作业类型
	 */
	private int courseType;
	/**
	 * 上课收作业类型名称
	 */
	private String courseTypeName;
	/**
	 * 是否已经反馈
	 */
	private int hasGotit;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTspanStart() {
		return tspanStart;
	}

	public void setTspanStart(String tspanStart) {
		this.tspanStart = tspanStart;
	}

	public String getTspanEnd() {
		return tspanEnd;
	}

	public void setTspanEnd(String tspanEnd) {
		this.tspanEnd = tspanEnd;
	}

	public String getTspanName() {
		return tspanName;
	}

	public void setTspanName(String tspanName) {
		this.tspanName = tspanName;
	}

	public int getHasGotit() {
		return hasGotit;
	}

	public void setHasGotit(int hasGotit) {
		this.hasGotit = hasGotit;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseId);
		dest.writeString(this.teacherId);
		dest.writeString(this.tspanStart);
		dest.writeString(this.tspanEnd);
		dest.writeString(this.tspanName);
		// The write order differs from the field declaration order: hasGotit is written before
		// courseType. The Parcel constructor mirrors this exactly, so any new field or reordering
		// must change both methods together.
		dest.writeInt(this.hasGotit);
		dest.writeInt(this.courseType);
		dest.writeString(this.courseTypeName);
	}

	public CourseTspanInfo() {
	}

	protected CourseTspanInfo(Parcel in) {
		this.courseId = in.readString();
		this.teacherId = in.readString();
		this.tspanStart = in.readString();
		this.tspanEnd = in.readString();
		this.tspanName = in.readString();
		// Reads hasGotit before courseType to match writeToParcel. Swapping these two ints would
		// not fail; it would silently exchange their values.
		this.hasGotit = in.readInt();
		this.courseType = in.readInt();
		this.courseTypeName = in.readString();
	}

	/**
	 * createFromParcel hands the Parcel to the protected constructor, and newArray only allocates
	 * an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<CourseTspanInfo> CREATOR = new Parcelable.Creator<CourseTspanInfo>() {
		@Override
		public CourseTspanInfo createFromParcel(Parcel source) {
			return new CourseTspanInfo(source);
		}

		@Override
		public CourseTspanInfo[] newArray(int size) {
			return new CourseTspanInfo[size];
		}
	};
}
