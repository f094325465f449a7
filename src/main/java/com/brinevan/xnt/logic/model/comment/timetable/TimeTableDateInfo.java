/*
 * Plain holder for one date's list of TimeTableTimeInfo, with a date string and an isToday int.
 * Unlike its neighbours it does not implement Parcelable, so it cannot be written to a Parcel as
 * it stands.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周的课表
 */

public class TimeTableDateInfo {
	/**
	 * 日期
	 */
	private String date;
	/**
	 * 时间表
	 */
	private List<TimeTableTimeInfo> timeInfos = new ArrayList<TimeTableTimeInfo>();
	/**
	 * 是否今天
	 */
	private int isToday;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<TimeTableTimeInfo> getTimeInfos() {
		return timeInfos;
	}

	public void setTimeInfos(List<TimeTableTimeInfo> timeInfos) {
		this.timeInfos = timeInfos;
	}

	public int getIsToday() {
		return isToday;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}
}
