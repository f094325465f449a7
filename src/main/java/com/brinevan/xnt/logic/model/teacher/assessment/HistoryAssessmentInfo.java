/*
 * Holds one creation date string and a list of per-student score entries, and moves both through
 * an Android Parcel. writeToParcel emits the date first and the list second. The Parcel
 * constructor reads them back in that same order, and CREATOR relies on this when it rebuilds an
 * instance.
 */
package com.brinevan.xnt.logic.model.teacher.assessment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoryAssessmentInfo implements Parcelable {
	private String createDate;
	private List<StudentScoreInfo> studentScoreList;
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public List<StudentScoreInfo> getStudentScoreList() {
		return studentScoreList;
	}
	public void setStudentScoreList(List<StudentScoreInfo> studentScoreList) {
		this.studentScoreList = studentScoreList;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.createDate);
		// Each element is written by StudentScoreInfo's own writeToParcel. A null list is written
		// as a marker that reads back as null rather than as an empty list.
		dest.writeTypedList(this.studentScoreList);
	}
	public HistoryAssessmentInfo() {
	}
	protected HistoryAssessmentInfo(Parcel in) {
		this.createDate = in.readString();
		this.studentScoreList = in.createTypedArrayList(StudentScoreInfo.CREATOR);
	}
	public static final Parcelable.Creator<HistoryAssessmentInfo> CREATOR = new Parcelable.Creator<HistoryAssessmentInfo>() {
		@Override
		public HistoryAssessmentInfo createFromParcel(Parcel source) {
			return new HistoryAssessmentInfo(source);
		}
		@Override
		public HistoryAssessmentInfo[] newArray(int size) {
			return new HistoryAssessmentInfo[size];
		}
	};
}
