/*
 * Holds one timetable slot as minute offsets plus a course id and type name; hour and courseType
 * have setters but no getters.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

/**
 * 课表中的一节课：从 8:00 起的开始分钟和时长
 */
public class TimeTableTimeInfo {
	private int hour;
	// 时长（分钟）
	private int minute;
	// 开始时间，距 8:00 的分钟数
	private int beginMinute;
	private int courseType;
	private String courseId;
	private String courseTypeName;

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getBeginMinute() {
		// Going by the field comments, a beginMinute of 90 with a minute of 45 places the lesson
		// from 9:30 to 10:15.
		return beginMinute;
	}

	public void setBeginMinute(int beginMinute) {
		this.beginMinute = beginMinute;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}
}
