/*
 * Holds one image attachment's file id, URL and local-file flag, and converts them to and from a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * id, URL, then the flag. Adding a field means inserting it at the same position in both methods.
 */
package com.brinevan.xnt.logic.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片
 */

public class WorkImageInfo implements Parcelable {
	/**
	 * 文件Id
	 */
	private String uf_imageFileid;
	/**
	 * 地址
	 */
	private String uf_imageUrl;
	/**
	 * 是否本地文件
	 */
	private boolean isLocal;

	public String getUf_imageFileid() {
		return uf_imageFileid;
	}

	public void setUf_imageFileid(String uf_imageFileid) {
		this.uf_imageFileid = uf_imageFileid;
	}

	public String getUf_imageUrl() {
		return uf_imageUrl;
	}

	public void setUf_imageUrl(String uf_imageUrl) {
		this.uf_imageUrl = uf_imageUrl;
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
		dest.writeString(this.uf_imageFileid);
		dest.writeString(this.uf_imageUrl);
		// The flag is stored as one byte, 1 for true and 0 for false. The reader treats any
		// non-zero byte as true.
		dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
	}

	public WorkImageInfo() {
	}

	protected WorkImageInfo(Parcel in) {
		this.uf_imageFileid = in.readString();
		this.uf_imageUrl = in.readString();
		this.isLocal = in.readByte() != 0;
	}

	public static final Parcelable.Creator<WorkImageInfo> CREATOR = new Parcelable.Creator<WorkImageInfo>() {
		@Override
		public WorkImageInfo createFromParcel(Parcel source) {
			return new WorkImageInfo(source);
		}

		@Override
		public WorkImageInfo[] newArray(int size) {
			return new WorkImageInfo[size];
		}
	};
}
