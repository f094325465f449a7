/*
 * A plain mutable holder for one student's scoring record: student id, toalScore, star level, a
 * single string of score item ids and an evaluation id. Unlike the other models it does not
 * implement Parcelable, so it cannot be written into a Parcel as an object.
 */
package com.brinevan.xnt.logic.model.teacher.assessment;

public class SubmitJsonInfo {
	private String studentId;
	private int toalScore;
	private float starLevel;
	private String scoreItemIds;
	private String classEvaluateId;
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public int getToalScore() {
		return toalScore;
	}
	public void setToalScore(int toalScore) {
		this.toalScore = toalScore;
	}
	public float getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}
	public String getScoreItemIds() {
		return scoreItemIds;
	}
	public void setScoreItemIds(String scoreItemIds) {
		this.scoreItemIds = scoreItemIds;
	}
	public String getClassEvaluateId() {
		return classEvaluateId;
	}
	public void setClassEvaluateId(String classEvaluateId) {
		this.classEvaluateId = classEvaluateId;
	}
}
