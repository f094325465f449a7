/*
 * Holds the full detail of one homework assignment: its assign time, the course date, time, type
 * and teacher id, several text fields, the course, textbook and unit names, attached image, audio
 * and video lists, and a list of WorkRecordInfo records. It moves between components as a Parcel.
 * writeToParcel and the Parcel constructor define its wire order, which differs from the order the
 * fields are declared in. Each nested list relies on its element type's CREATOR, so those classes'
 * parcel formats are part of this one.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详细信息
 *
 *
 */
public class WorkDetailInfo implements Parcelable
{
	/**
	 * Rebuilds instances through the protected constructor, and newArray lets Parcel create typed
	 * arrays of this class.
	 */
	public static final Parcelable.Creator<WorkDetailInfo> CREATOR = new Parcelable.Creator<WorkDetailInfo>()
	{

		@Override
		public WorkDetailInfo createFromParcel(Parcel source)
		{
			return new WorkDetailInfo(source);
		}

		@Override
		public WorkDetailInfo[] newArray(int size)
		{
			return new WorkDetailInfo[size];
		}
	};

	/**
	 * 布置时间
	 */
	private String stujobAssignTime;
	/**
	 * 上课日期
	 */
	private String courseDate;
	/**
	 * 上课时间
	 */
	private String courseTime;
	/**
	 * 上课课程
	 */
	private int stujobCourseType;
	/**
	 * 老师id
	 */
	private String stujobTeacherId;
	/**
	 * 课堂作业
	 */
	private String stuPenjob;
	/**
	 * 预习
	 */
	private String stuPreviewjob;

	/**
	 * 老师返回
	 */
	private String stuReturncontent;

	/**
	 * 家庭作业
	 */
	private String stuRemark;

	/**
	 * 课程名
	 */
	private String couserName;

	/**
	 * 课本名字
	 */
	private String textBookName;

	/**
	 * 单元名字
	 */
	private String unitName;

	/**
	 * 图片
	 */
	private List<WorkImageInfo> uf_imageInfoList = new ArrayList<WorkImageInfo>();

	/**
	 * 音频
	 */
	private List<WorkAudioInfo> uf_audioInfoList = new ArrayList<WorkAudioInfo>();

	/**
	 * 视频
	 */
	private List<WorkVideoInfo> uf_videoInfoList = new ArrayList<WorkVideoInfo>();


	/**
	 * 记录列表
	 */
	private List<WorkRecordInfo> stujobrecordListData = new ArrayList<WorkRecordInfo>();

	public WorkDetailInfo()
	{
	}

	/**
	 * The order here is fixed by writeToParcel: ten scalar fields come first, with
	 * stujobCourseType the only int among them, then the four typed lists, and only then
	 * textBookName and unitName, even though those two are declared before the lists. Moving the
	 * last two reads up to match the declaration order would make them consume list data.
	 */
	protected WorkDetailInfo(Parcel in)
	{
		this.stujobAssignTime = in.readString();
		this.courseDate = in.readString();
		this.courseTime = in.readString();
		// This readInt pairs with writeInt; the fields around it are strings, so this slot must
		// keep its type on both sides.
		this.stujobCourseType = in.readInt();
		this.stujobTeacherId = in.readString();
		this.stuPenjob = in.readString();
		this.stuPreviewjob = in.readString();
		this.stuReturncontent = in.readString();
		this.stuRemark = in.readString();
		this.couserName = in.readString();
		// WorkImageInfo, WorkAudioInfo, WorkVideoInfo and WorkRecordInfo elements are rebuilt by
		// their own CREATORs. A list that was null when written comes back as null, so the empty
		// default lists do not survive a round trip of a null.
		this.uf_imageInfoList = in.createTypedArrayList(WorkImageInfo.CREATOR);
		this.uf_audioInfoList = in.createTypedArrayList(WorkAudioInfo.CREATOR);
		this.uf_videoInfoList = in.createTypedArrayList(WorkVideoInfo.CREATOR);
		this.stujobrecordListData = in.createTypedArrayList(WorkRecordInfo.CREATOR);
		// Read after all four lists because writeToParcel writes these two strings last.
		this.textBookName = in.readString();
		this.unitName = in.readString();
	}

	public String getStujobAssignTime()
	{
		return stujobAssignTime;
	}

	public void setStujobAssignTime(String stujobAssignTime)
	{
		this.stujobAssignTime = stujobAssignTime;
	}

	public String getCourseDate()
	{
		return courseDate;
	}

	public void setCourseDate(String courseDate)
	{
		this.courseDate = courseDate;
	}

	public String getCourseTime()
	{
		return courseTime;
	}

	public void setCourseTime(String courseTime)
	{
		this.courseTime = courseTime;
	}

	public int getStujobCourseType()
	{
		return stujobCourseType;
	}

	public void setStujobCourseType(int stujobCourseType)
	{
		this.stujobCourseType = stujobCourseType;
	}

	public String getStujobTeacherId()
	{
		return stujobTeacherId;
	}

	public void setStujobTeacherId(String stujobTeacherId)
	{
		this.stujobTeacherId = stujobTeacherId;
	}

	public String getStuPenjob()
	{
		return stuPenjob;
	}

	public void setStuPenjob(String stuPenjob)
	{
		this.stuPenjob = stuPenjob;
	}

	public String getStuPreviewjob()
	{
		return stuPreviewjob;
	}

	public void setStuPreviewjob(String stuPreviewjob)
	{
		this.stuPreviewjob = stuPreviewjob;
	}

	public String getStuReturncontent()
	{
		return stuReturncontent;
	}

	public void setStuReturncontent(String stuReturncontent)
	{
		this.stuReturncontent = stuReturncontent;
	}

	public String getStuRemark()
	{
		return stuRemark;
	}

	public void setStuRemark(String stuRemark)
	{
		this.stuRemark = stuRemark;
	}

	public String getCouserName()
	{
		return couserName;
	}

	public void setCouserName(String couserName)
	{
		this.couserName = couserName;
	}

	public List<WorkImageInfo> getUf_imageInfoList()
	{
		return uf_imageInfoList;
	}

	public void setUf_imageInfoList(List<WorkImageInfo> uf_imageInfoList)
	{
		this.uf_imageInfoList = uf_imageInfoList;
	}

	public List<WorkAudioInfo> getUf_audioInfoList()
	{
		return uf_audioInfoList;
	}

	public void setUf_audioInfoList(List<WorkAudioInfo> uf_audioInfoList)
	{
		this.uf_audioInfoList = uf_audioInfoList;
	}

	public List<WorkVideoInfo> getUf_videoInfoList()
	{
		return uf_videoInfoList;
	}

	public void setUf_videoInfoList(List<WorkVideoInfo> uf_videoInfoList)
	{
		this.uf_videoInfoList = uf_videoInfoList;
	}

	public List<WorkRecordInfo> getStujobrecordListData()
	{
		return stujobrecordListData;
	}

	public void setStujobrecordListData(List<WorkRecordInfo> stujobrecordListData)
	{
		this.stujobrecordListData = stujobrecordListData;
	}

	public String getTextBookName()
	{
		return textBookName;
	}

	public void setTextBookName(String textBookName)
	{
		this.textBookName = textBookName;
	}

	public String getUnitName()
	{
		return unitName;
	}

	public void setUnitName(String unitName)
	{
		this.unitName = unitName;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Any new field must go into this method and the Parcel constructor at the same position;
		// appending it after unitName keeps the existing positions intact.
		dest.writeString(this.stujobAssignTime);
		dest.writeString(this.courseDate);
		dest.writeString(this.courseTime);
		dest.writeInt(this.stujobCourseType);
		dest.writeString(this.stujobTeacherId);
		dest.writeString(this.stuPenjob);
		dest.writeString(this.stuPreviewjob);
		dest.writeString(this.stuReturncontent);
		dest.writeString(this.stuRemark);
		dest.writeString(this.couserName);
		// writeTypedList calls each element's writeToParcel, and it records a null list so the
		// reader can return null.
		dest.writeTypedList(this.uf_imageInfoList);
		dest.writeTypedList(this.uf_audioInfoList);
		dest.writeTypedList(this.uf_videoInfoList);
		dest.writeTypedList(this.stujobrecordListData);
		dest.writeString(this.textBookName);
		dest.writeString(this.unitName);
	}
}
