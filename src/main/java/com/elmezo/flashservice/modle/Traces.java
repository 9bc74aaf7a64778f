/*
 * Holds one trace record from JSON: creation time, description and photos, all kept as raw strings
 * and parcelled in that order. The time and description getters reshape the stored value on each
 * call instead of returning it as stored.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.utils.DateUtil;
import com.google.gson.annotations.SerializedName;

public class Traces implements Parcelable {
	@SerializedName("created_at")
	private String createTime;
	@SerializedName("description")
	private String desc;
	private String photos;

	public Traces() {
	}

	public String getCreateTime() {
		// Reformats the stored created_at value through DateUtil.formatDate into a pattern with
		// year, month, day, hour and minute.
		return DateUtil.formatDate(createTime, "yyyy年MM月dd日 HH:mm");
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String[] getDesc() {
		// Splits on the literal "|||", with each pipe escaped for the regex, so "a|||b" gives two
		// parts; desc must be non-null.
		return desc.split("\\|\\|\\|");
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public static Creator<Traces> getCREATOR() {
		return CREATOR;
	}

	protected Traces(Parcel in) {
		this.createTime = in.readString();
		this.desc = in.readString();
		this.photos = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.createTime);
		dest.writeString(this.desc);
		dest.writeString(this.photos);
	}

	public static final Creator<Traces> CREATOR = new Creator<Traces>() {
		@Override
		public Traces createFromParcel(Parcel in) {
			return new Traces(in);
		}

		@Override
		public Traces[] newArray(int size) {
			return new Traces[size];
		}
	};
}
