/*
 * Holds the detail of one record for transfer between Android components through a Parcel. It has
 * scalar fields, counts and rates kept as strings, and three nested lists: WorkImageInfo,
 * WorkVideoInfo and ZnxtLocaleInfo items. The only logic is serialization. writeToParcel emits the
 * fields in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same sequence. The two must stay in step. Getters and setters read and assign the fields
 * directly, with no validation.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;

import java.util.List;

public class ZnxtDetailInfo implements Parcelable {
	/**
	 * Identifier shared by name with ZnxtHistoryInfo and ZnxtLocaleInfo, kept as an opaque String.
	 * The class never compares or parses it.
	 */
	private String 	patrolHallId;
	/**
	 * Stays 0 if neither the setter nor the Parcel sets it, which matches one of the two listed
	 * codes.
	 */
	private int		aphType;//教室圈人类型(1:表示教室、0：表示圈人)
	private String 	className;//班级名称
	private String 	place;//教学地点
	private int 	hasExceptionFlag;//是否当前用户特殊情况 YES:  是  NO:  否
	/**
	 * The codes are held as text, so a value like 10 travels as a String. Nothing here converts or
	 * checks it.
	 */
	private String 	exceptionType;//特殊情况类型(托管签到-共享:  10  出勤统计-共享:  20  其它特殊情况-共享:  99  ~~)
	private String 	exceptionDesc;//特殊备注
	private String 	classDuration;//上课时长
	private String 	operateDate;//操作时间
	private String 	classTeacher;//上课老师
	/**
	 * This field and the other rate and count fields through passStuRate are Strings that pass
	 * through unchanged. No arithmetic or format check happens in this class, and a null survives
	 * the Parcel round trip as null.
	 */
	private String 	attendStuRate;//出勤
	private String 	paybackStuRate;//交回
	private String 	handinStuRate;//上交
	private String 	checkStuNum;//抽查人数
	private String 	masterNoStuNum;//未掌握
	private String 	masterPartStuNum;//部分掌握
	private String 	masterWellStuNum;//良好
	private String 	passStuRate;//达标
	private String  createUserName;//老师信息(面板1  可见，创建者名称)
	private String 	teachingMaterial;//使用教材
	private String 	teachingPoint;//教学要点
	/**
	 * Stored as given. Any int other than 1 or 0 is kept as is, because the class does not
	 * restrict the range.
	 */
	private int 	isallowEdit;//1:允许编辑0:不允许编辑
	private String 	absentStuNum;//缺考
	private String 	unpaybackStuNum;//未回
	private String 	handinStuNum;//上交成绩
	/**
	 * The three list fields may be null. The setters keep the caller's list reference rather than
	 * a copy, so later edits to that list show through the getters.
	 */
	private List<WorkImageInfo> imageInfoModel;//巡堂图片
	private List<WorkVideoInfo> videoInfoModel;//巡堂视频
	private List<ZnxtLocaleInfo> lstCascadeData;//面板二 场地集合复用
	public String getPatrolHallId() {
		return patrolHallId;
	}
	public void setPatrolHallId(String patrolHallId) {
		this.patrolHallId = patrolHallId;
	}
	public int getAphType() {
		return aphType;
	}
	public void setAphType(int aphType) {
		this.aphType = aphType;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public int getHasExceptionFlag() {
		return hasExceptionFlag;
	}
	public void setHasExceptionFlag(int hasExceptionFlag) {
		this.hasExceptionFlag = hasExceptionFlag;
	}
	public String getExceptionType() {
		return exceptionType;
	}
	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}
	public String getExceptionDesc() {
		return exceptionDesc;
	}
	public void setExceptionDesc(String exceptionDesc) {
		this.exceptionDesc = exceptionDesc;
	}
	public String getClassDuration() {
		return classDuration;
	}
	public void setClassDuration(String classDuration) {
		this.classDuration = classDuration;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public String getClassTeacher() {
		return classTeacher;
	}
	public void setClassTeacher(String classTeacher) {
		this.classTeacher = classTeacher;
	}
	public String getAttendStuRate() {
		return attendStuRate;
	}
	public void setAttendStuRate(String attendStuRate) {
		this.attendStuRate = attendStuRate;
	}
	public String getPaybackStuRate() {
		return paybackStuRate;
	}
	public void setPaybackStuRate(String paybackStuRate) {
		this.paybackStuRate = paybackStuRate;
	}
	public String getHandinStuRate() {
		return handinStuRate;
	}
	public void setHandinStuRate(String handinStuRate) {
		this.handinStuRate = handinStuRate;
	}
	public String getCheckStuNum() {
		return checkStuNum;
	}
	public void setCheckStuNum(String checkStuNum) {
		this.checkStuNum = checkStuNum;
	}
	public String getMasterNoStuNum() {
		return masterNoStuNum;
	}
	public void setMasterNoStuNum(String masterNoStuNum) {
		this.masterNoStuNum = masterNoStuNum;
	}
	public String getMasterPartStuNum() {
		return masterPartStuNum;
	}
	public void setMasterPartStuNum(String masterPartStuNum) {
		this.masterPartStuNum = masterPartStuNum;
	}
	public String getMasterWellStuNum() {
		return masterWellStuNum;
	}
	public void setMasterWellStuNum(String masterWellStuNum) {
		this.masterWellStuNum = masterWellStuNum;
	}
	public String getPassStuRate() {
		return passStuRate;
	}
	public void setPassStuRate(String passStuRate) {
		this.passStuRate = passStuRate;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public String getTeachingMaterial() {
		return teachingMaterial;
	}
	public void setTeachingMaterial(String teachingMaterial) {
		this.teachingMaterial = teachingMaterial;
	}
	public String getTeachingPoint() {
		return teachingPoint;
	}
	public void setTeachingPoint(String teachingPoint) {
		this.teachingPoint = teachingPoint;
	}
	public int getIsallowEdit() {
		return isallowEdit;
	}
	public void setIsallowEdit(int isallowEdit) {
		this.isallowEdit = isallowEdit;
	}
	public String getAbsentStuNum() {
		return absentStuNum;
	}
	public void setAbsentStuNum(String absentStuNum) {
		this.absentStuNum = absentStuNum;
	}
	public String getUnpaybackStuNum() {
		return unpaybackStuNum;
	}
	public void setUnpaybackStuNum(String unpaybackStuNum) {
		this.unpaybackStuNum = unpaybackStuNum;
	}
	public String getHandinStuNum() {
		return handinStuNum;
	}
	public void setHandinStuNum(String handinStuNum) {
		this.handinStuNum = handinStuNum;
	}
	public List<WorkImageInfo> getImageInfoModel() {
		return imageInfoModel;
	}
	public void setImageInfoModel(List<WorkImageInfo> imageInfoModel) {
		this.imageInfoModel = imageInfoModel;
	}
	public List<WorkVideoInfo> getVideoInfoModel() {
		return videoInfoModel;
	}
	public void setVideoInfoModel(List<WorkVideoInfo> videoInfoModel) {
		this.videoInfoModel = videoInfoModel;
	}
	public List<ZnxtLocaleInfo> getLstCascadeData() {
		return lstCascadeData;
	}
	public void setLstCascadeData(List<ZnxtLocaleInfo> lstCascadeData) {
		this.lstCascadeData = lstCascadeData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.patrolHallId);
		dest.writeInt(this.aphType);
		dest.writeString(this.className);
		dest.writeString(this.place);
		dest.writeInt(this.hasExceptionFlag);
		dest.writeString(this.exceptionType);
		dest.writeString(this.exceptionDesc);
		dest.writeString(this.classDuration);
		dest.writeString(this.operateDate);
		dest.writeString(this.classTeacher);
		dest.writeString(this.attendStuRate);
		dest.writeString(this.paybackStuRate);
		dest.writeString(this.handinStuRate);
		dest.writeString(this.checkStuNum);
		dest.writeString(this.masterNoStuNum);
		dest.writeString(this.masterPartStuNum);
		dest.writeString(this.masterWellStuNum);
		dest.writeString(this.passStuRate);
		dest.writeString(this.createUserName);
		dest.writeString(this.teachingMaterial);
		dest.writeString(this.teachingPoint);
		dest.writeInt(this.isallowEdit);
		dest.writeString(this.absentStuNum);
		dest.writeString(this.unpaybackStuNum);
		dest.writeString(this.handinStuNum);
		// writeTypedList writes the size and then each element through that element's own
		// writeToParcel. A null list is written as -1 and comes back as null. A list of 2 images
		// writes 2 followed by both images.
		dest.writeTypedList(this.imageInfoModel);
		dest.writeTypedList(this.videoInfoModel);
		dest.writeTypedList(this.lstCascadeData);
	}

	/**
	 * Leaves every reference field null and every int 0, for callers that fill the object through
	 * setters.
	 */
	public ZnxtDetailInfo() {
	}

	/**
	 * Mirrors writeToParcel step by step: string, int, strings, int and so on, ending with the
	 * three lists. A field added to one method must be added at the same position in the other.
	 */
	protected ZnxtDetailInfo(Parcel in) {
		this.patrolHallId = in.readString();
		this.aphType = in.readInt();
		this.className = in.readString();
		this.place = in.readString();
		this.hasExceptionFlag = in.readInt();
		this.exceptionType = in.readString();
		this.exceptionDesc = in.readString();
		this.classDuration = in.readString();
		this.operateDate = in.readString();
		this.classTeacher = in.readString();
		this.attendStuRate = in.readString();
		this.paybackStuRate = in.readString();
		this.handinStuRate = in.readString();
		this.checkStuNum = in.readString();
		this.masterNoStuNum = in.readString();
		this.masterPartStuNum = in.readString();
		this.masterWellStuNum = in.readString();
		this.passStuRate = in.readString();
		this.createUserName = in.readString();
		this.teachingMaterial = in.readString();
		this.teachingPoint = in.readString();
		this.isallowEdit = in.readInt();
		this.absentStuNum = in.readString();
		this.unpaybackStuNum = in.readString();
		this.handinStuNum = in.readString();
		// Each list is rebuilt with its element type's CREATOR. The element classes must therefore
		// read back exactly what their writeToParcel wrote, for this object to decode correctly.
		this.imageInfoModel = in.createTypedArrayList(WorkImageInfo.CREATOR);
		this.videoInfoModel = in.createTypedArrayList(WorkVideoInfo.CREATOR);
		this.lstCascadeData = in.createTypedArrayList(ZnxtLocaleInfo.CREATOR);
	}

	/**
	 * Android's Parcel machinery uses this to rebuild instances. createFromParcel delegates to the
	 * protected constructor, and newArray gives a typed array of the requested size filled with
	 * nulls.
	 */
	public static final Creator<ZnxtDetailInfo> CREATOR = new Creator<ZnxtDetailInfo>() {
		@Override
		public ZnxtDetailInfo createFromParcel(Parcel source) {
			return new ZnxtDetailInfo(source);
		}

		@Override
		public ZnxtDetailInfo[] newArray(int size) {
			return new ZnxtDetailInfo[size];
		}
	};
}
