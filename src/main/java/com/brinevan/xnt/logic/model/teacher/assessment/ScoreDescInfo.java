/*
 * Describes a single scoring item: an id, a name, the ints scoreType and isDefault, a description
 * and an int score. It serializes these through an Android Parcel. TAssessmentInfo keeps lists of
 * these items and parcels them element by element through CREATOR. The write order here must
 * therefore match the read order in the Parcel constructor.
 */
package com.brinevan.xnt.logic.model.teacher.assessment;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreDescInfo implements Parcelable {
	private String scoreItemId;
	private String scoreItemName;
	private int scoreType;
	/**
	 * Stored as an int rather than a boolean. No code here gives particular values a meaning; the
	 * value is only copied as set.
	 */
	private int isDefault;
	private String description;
	private int score;
	public String getScoreItemId() {
		return scoreItemId;
	}
	public void setScoreItemId(String scoreItemId) {
		this.scoreItemId = scoreItemId;
	}
	public String getScoreItemName() {
		return scoreItemName;
	}
	public void setScoreItemName(String scoreItemName) {
		this.scoreItemName = scoreItemName;
	}
	public int getScoreType() {
		return scoreType;
	}
	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.scoreItemId);
		dest.writeString(this.scoreItemName);
		// The three ints are mixed in with strings. Reading the wrong type at any position shifts
		// all later fields.
		dest.writeInt(this.scoreType);
		dest.writeInt(this.isDefault);
		dest.writeString(this.description);
		dest.writeInt(this.score);
	}
	public ScoreDescInfo() {
	}
	protected ScoreDescInfo(Parcel in) {
		this.scoreItemId = in.readString();
		this.scoreItemName = in.readString();
		this.scoreType = in.readInt();
		this.isDefault = in.readInt();
		this.description = in.readString();
		this.score = in.readInt();
	}
	public static final Parcelable.Creator<ScoreDescInfo> CREATOR = new Parcelable.Creator<ScoreDescInfo>() {
		@Override
		public ScoreDescInfo createFromParcel(Parcel source) {
			return new ScoreDescInfo(source);
		}
		@Override
		public ScoreDescInfo[] newArray(int size) {
			return new ScoreDescInfo[size];
		}
	};
}
