/*
 * Models one student's assessment: identity and head icon, an int total score, a float star level,
 * an evaluation id, the isPJ boolean, and two lists of ScoreDescInfo items. writeToParcel flattens
 * these nine fields in a fixed order. The protected Parcel constructor reads them back in that
 * same order, and CREATOR connects the constructor to Android's unmarshalling.
 */
package com.brinevan.xnt.logic.model.teacher.assessment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TAssessmentInfo implements Parcelable {
	private String stuId;
	private String stuName;
	private String stuHeadIcon;
	private int totalScore;
	private float starLevel;
	private String classEvaluateId;
	private boolean isPJ;
	/**
	 * Both lists start as null. Callers that read them before a setter or a parcel read must
	 * handle null.
	 */
	private List<ScoreDescInfo> addScoreItemList;
	private List<ScoreDescInfo> minusScoreItemList;
	public String getStuId() {
		return stuId;
	}
	public void setStuId(String stuId) {
		this.stuId = stuId;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String getStuHeadIcon() {
		return stuHeadIcon;
	}
	public void setStuHeadIcon(String stuHeadIcon) {
		this.stuHeadIcon = stuHeadIcon;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public float getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}
	public String getClassEvaluateId() {
		return classEvaluateId;
	}
	public void setClassEvaluateId(String classEvaluateId) {
		this.classEvaluateId = classEvaluateId;
	}
	public boolean isPJ() {
		return isPJ;
	}
	public void setPJ(boolean PJ) {
		isPJ = PJ;
	}
	public List<ScoreDescInfo> getAddScoreItemList() {
		return addScoreItemList;
	}
	public void setAddScoreItemList(List<ScoreDescInfo> addScoreItemList) {
		this.addScoreItemList = addScoreItemList;
	}
	public List<ScoreDescInfo> getMinusScoreItemList() {
		return minusScoreItemList;
	}
	public void setMinusScoreItemList(List<ScoreDescInfo> minusScoreItemList) {
		this.minusScoreItemList = minusScoreItemList;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.stuId);
		dest.writeString(this.stuName);
		dest.writeString(this.stuHeadIcon);
		dest.writeInt(this.totalScore);
		dest.writeFloat(this.starLevel);
		dest.writeString(this.classEvaluateId);
		// The boolean travels as one byte: true is written as 1 and false as 0.
		dest.writeByte(this.isPJ ? (byte) 1 : (byte) 0);
		// Each list is written as its size followed by each element through
		// ScoreDescInfo.writeToParcel. A null list is written as -1 and reads back as null, so
		// null and empty stay distinct after the round trip.
		dest.writeTypedList(this.addScoreItemList);
		dest.writeTypedList(this.minusScoreItemList);
	}
	public TAssessmentInfo() {
	}
	protected TAssessmentInfo(Parcel in) {
		this.stuId = in.readString();
		this.stuName = in.readString();
		this.stuHeadIcon = in.readString();
		this.totalScore = in.readInt();
		this.starLevel = in.readFloat();
		this.classEvaluateId = in.readString();
		// Any nonzero byte reads as true, so a written 1 gives back true and a 0 gives false.
		this.isPJ = in.readByte() != 0;
		this.addScoreItemList = in.createTypedArrayList(ScoreDescInfo.CREATOR);
		this.minusScoreItemList = in.createTypedArrayList(ScoreDescInfo.CREATOR);
	}
	public static final Parcelable.Creator<TAssessmentInfo> CREATOR = new Parcelable.Creator<TAssessmentInfo>() {
		@Override
		public TAssessmentInfo createFromParcel(Parcel source) {
			return new TAssessmentInfo(source);
		}
		@Override
		public TAssessmentInfo[] newArray(int size) {
			return new TAssessmentInfo[size];
		}
	};
}
