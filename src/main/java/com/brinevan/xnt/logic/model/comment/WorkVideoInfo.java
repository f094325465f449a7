/*
 * Holds one video attachment: an upload key, a review status code, a cover address and a
 * local-file flag, all carried through a Parcel. Because the fields have mixed types,
 * writeToParcel and the Parcel constructor must agree on both order and kind: string, int, string,
 * byte. Reading an int where a string was written would misalign every later field.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频
 */

public class WorkVideoInfo implements Parcelable {
	/**
	 * 云端上传Id
	 */
	private String uf_ccvideoKey;
	/**
	 * 审核状态
	 */
	private int uf_checkStatus;
	/**
	 * 视频封面地址
	 */
	private String uf_videoCover;
	/**
	 * 是否本地文件
	 */
	private boolean isLocal;

	public String getUf_ccvideoKey() {
		return uf_ccvideoKey;
	}

	public void setUf_ccvideoKey(String uf_ccvideoKey) {
		this.uf_ccvideoKey = uf_ccvideoKey;
	}

	public int getUf_checkStatus() {
		return uf_checkStatus;
	}

	public void setUf_checkStatus(int uf_checkStatus) {
		this.uf_checkStatus = uf_checkStatus;
	}

	public String getUf_videoCover() {
		return uf_videoCover;
	}

	public void setUf_videoCover(String uf_videoCover) {
		this.uf_videoCover = uf_videoCover;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean local) {
		isLocal = local;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uf_ccvideoKey);
		// The status is written as a plain int with no range check, so whatever code the caller
		// set comes back unchanged.
		dest.writeInt(this.uf_checkStatus);
		dest.writeString(this.uf_videoCover);
		// True is written as byte 1 and false as byte 0, and any non-zero byte reads back as true.
		dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
	}

	public WorkVideoInfo() {
	}

	protected WorkVideoInfo(Parcel in) {
		this.uf_ccvideoKey = in.readString();
		this.uf_checkStatus = in.readInt();
		this.uf_videoCover = in.readString();
		this.isLocal = in.readByte() != 0;
	}

	public static final Parcelable.Creator<WorkVideoInfo> CREATOR = new Parcelable.Creator<WorkVideoInfo>() {
		@Override
		public WorkVideoInfo createFromParcel(Parcel source) {
			return new WorkVideoInfo(source);
		}

		@Override
		public WorkVideoInfo[] newArray(int size) {
			return new WorkVideoInfo[size];
		}
	};
}
