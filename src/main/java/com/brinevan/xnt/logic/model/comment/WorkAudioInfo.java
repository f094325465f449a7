/*
 * Holds one audio attachment's file id, URL and duration, all as strings, and lets Android pass it
 * between components as a Parcel. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the three fields in the same order: id, URL, duration. Any mismatch
 * would shift values into the wrong fields without an error.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音
 */

public class WorkAudioInfo implements Parcelable {
	/**
	 * 文件Id
	 */
	private String uf_audioFileid;
	/**
	 * 地址
	 */
	private String uf_audioUrl;
	/**
	 * 时长
	 */
	private String uf_audioTimespan;

	public String getUf_audioFileid() {
		return uf_audioFileid;
	}

	public void setUf_audioFileid(String uf_audioFileid) {
		this.uf_audioFileid = uf_audioFileid;
	}

	public String getUf_audioUrl() {
		return uf_audioUrl;
	}

	public void setUf_audioUrl(String uf_audioUrl) {
		this.uf_audioUrl = uf_audioUrl;
	}

	public String getUf_audioTimespan() {
		return uf_audioTimespan;
	}

	public void setUf_audioTimespan(String uf_audioTimespan) {
		this.uf_audioTimespan = uf_audioTimespan;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and read back as null, so unset values survive
		// the round trip.
		dest.writeString(this.uf_audioFileid);
		dest.writeString(this.uf_audioUrl);
		dest.writeString(this.uf_audioTimespan);
	}

	public WorkAudioInfo() {
	}

	protected WorkAudioInfo(Parcel in) {
		this.uf_audioFileid = in.readString();
		this.uf_audioUrl = in.readString();
		this.uf_audioTimespan = in.readString();
	}

	public static final Parcelable.Creator<WorkAudioInfo> CREATOR = new Parcelable.Creator<WorkAudioInfo>() {
		@Override
		public WorkAudioInfo createFromParcel(Parcel source) {
			return new WorkAudioInfo(source);
		}

		@Override
		public WorkAudioInfo[] newArray(int size) {
			return new WorkAudioInfo[size];
		}
	};
}
