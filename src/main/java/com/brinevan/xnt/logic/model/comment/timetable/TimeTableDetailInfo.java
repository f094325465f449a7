/*
 * Carries the text of one lesson record as eleven strings: who, where and when, plus the teaching
 * material, lesson content, feedback and homework. It has no logic beyond accessors and Parcel
 * conversion. writeToParcel and the Parcel constructor handle the fields in one fixed order, and
 * the two orders must stay identical. Since every field is a string, a swap would not fail; it
 * would put text under the wrong heading.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课表信息
 */

public class TimeTableDetailInfo implements Parcelable {
	/**
	 * 课程名称
	 */
	private String courseName;
	/**
	 * 教室名称
	 */
	private String classroomName;
	/**
	 * 老师名称
	 */
	private String teacherName;
	/**
	 * 课程时间段
	 */
	private String courseDtspan;
	/**
	 * 使用教材
	 */
	private String materialName;
	/**
	 * 教学进度
	 */
	private String teachingProgress;
	/**
	 * 本次课程的主要内容
	 */
	private String teachingContent;
	/**
	 * 学习效果及反馈
	 */
	private String resultContent;
	/**
	 * 课前预习
	 */
	private String previewWork;
	/**
	 * 课堂书写
	 */
	private String writtenWork;
	/**
	 * 回家作业
	 */
	private String returnWork;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getClassroomName() {
		return classroomName;
	}

	public void setClassroomName(String classroomName) {
		this.classroomName = classroomName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	/**
	 * The time span is one preformatted string rather than separate start and end values, so
	 * nothing here checks or parses it.
	 */
	public String getCourseDtspan() {
		return courseDtspan;
	}

	public void setCourseDtspan(String courseDtspan) {
		this.courseDtspan = courseDtspan;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getTeachingProgress() {
		return teachingProgress;
	}

	public void setTeachingProgress(String teachingProgress) {
		this.teachingProgress = teachingProgress;
	}

	public String getTeachingContent() {
		return teachingContent;
	}

	public void setTeachingContent(String teachingContent) {
		this.teachingContent = teachingContent;
	}

	public String getResultContent() {
		return resultContent;
	}

	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}

	public String getPreviewWork() {
		return previewWork;
	}

	public void setPreviewWork(String previewWork) {
		this.previewWork = previewWork;
	}

	public String getWrittenWork() {
		return writtenWork;
	}

	public void setWrittenWork(String writtenWork) {
		this.writtenWork = writtenWork;
	}

	public String getReturnWork() {
		return returnWork;
	}

	public void setReturnWork(String returnWork) {
		this.returnWork = returnWork;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseName);
		dest.writeString(this.classroomName);
		dest.writeString(this.teacherName);
		dest.writeString(this.courseDtspan);
		dest.writeString(this.materialName);
		dest.writeString(this.teachingProgress);
		dest.writeString(this.teachingContent);
		dest.writeString(this.resultContent);
		dest.writeString(this.previewWork);
		dest.writeString(this.writtenWork);
		dest.writeString(this.returnWork);
	}

	public TimeTableDetailInfo() {
	}

	/**
	 * Reads the eleven strings in the order writeToParcel wrote them, from the course name down to
	 * the home assignment. A new field must go at the same position in both methods.
	 */
	protected TimeTableDetailInfo(Parcel in) {
		this.courseName = in.readString();
		this.classroomName = in.readString();
		this.teacherName = in.readString();
		this.courseDtspan = in.readString();
		this.materialName = in.readString();
		this.teachingProgress = in.readString();
		this.teachingContent = in.readString();
		this.resultContent = in.readString();
		this.previewWork = in.readString();
		this.writtenWork = in.readString();
		this.returnWork = in.readString();
	}

	/**
	 * Android rebuilds this type from a Parcel through the static CREATOR field, and
	 * createFromParcel delegates to the protected constructor.
	 */
	public static final Parcelable.Creator<TimeTableDetailInfo> CREATOR = new Parcelable.Creator<TimeTableDetailInfo>() {
		@Override
		public TimeTableDetailInfo createFromParcel(Parcel source) {
			return new TimeTableDetailInfo(source);
		}

		@Override
		public TimeTableDetailInfo[] newArray(int size) {
			return new TimeTableDetailInfo[size];
		}
	};
}
