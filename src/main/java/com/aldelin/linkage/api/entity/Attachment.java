/*
 * Service-guide attachment that also carries local download progress and list-selection state. It
 * can be passed through an Android Parcel or Java serialization. The Parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them.
 */
package com.aldelin.linkage.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 服务指南附件，另带本地下载状态
 */
public class Attachment implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public String fileName;
	public String physicsFullFileName;

	/** 本地下载状态 */
	public String localFileName; // 下载完成后的本地路径
	public long currentLength;
	public long totalLength;
	public float percentage;
	public int selectPosition = -1; // 勾选时记下列表位置，-1 表示未勾选

	public Attachment() {
	}

	/**
	 * Reads must follow writeToParcel's order field by field, since a Parcel has no field names; a
	 * new field has to be added at the same position in both methods.
	 */
	protected Attachment(Parcel in) {
		fileName = in.readString();
		physicsFullFileName = in.readString();
		localFileName = in.readString();
		currentLength = in.readLong();
		totalLength = in.readLong();
		percentage = in.readFloat();
		selectPosition = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(physicsFullFileName);
		dest.writeString(localFileName);
		dest.writeLong(currentLength);
		dest.writeLong(totalLength);
		dest.writeFloat(percentage);
		dest.writeInt(selectPosition);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; newArray returns an array of the
	 * requested size with every slot null.
	 */
	public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel in) {
			return new Attachment(in);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};
}
