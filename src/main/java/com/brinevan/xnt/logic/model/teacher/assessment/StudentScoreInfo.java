/*
 * Holds one student's name, a float star level, an int total score, an evaluation id and a head
 * icon string, and packs them into an Android Parcel. HistoryAssessmentInfo parcels lists of
 * these. Each element is written by writeToParcel and rebuilt through CREATOR and the protected
 * Parcel constructor, which reads the five fields in the order they were written.
 */
package com.brinevan.xnt.logic.model.teacher.assessment;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentScoreInfo implements Parcelable {
	private String studentName;
	private float starLevel;
	private int totalScore;
	private String classEvalId;
	private String headIcon;
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public float getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public String getClassEvalId() {
		return classEvalId;
	}
	public void setClassEvalId(String classEvalId) {
		this.classEvalId = classEvalId;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.studentName);
		// Type and position must match the readFloat in the Parcel constructor, because the Parcel
		// stores only values in sequence and no field names.
		dest.writeFloat(this.starLevel);
		dest.writeInt(this.totalScore);
		dest.writeString(this.classEvalId);
		dest.writeString(this.headIcon);
	}
	public StudentScoreInfo() {
	}
	protected StudentScoreInfo(Parcel in) {
		this.studentName = in.readString();
		this.starLevel = in.readFloat();
		this.totalScore = in.readInt();
		this.classEvalId = in.readString();
		this.headIcon = in.readString();
	}
	public static final Parcelable.Creator<StudentScoreInfo> CREATOR = new Parcelable.Creator<StudentScoreInfo>() {
		@Override
		public StudentScoreInfo createFromParcel(Parcel source) {
			return new StudentScoreInfo(source);
		}
		@Override
		public StudentScoreInfo[] newArray(int size) {
			return new StudentScoreInfo[size];
		}
	};
}
