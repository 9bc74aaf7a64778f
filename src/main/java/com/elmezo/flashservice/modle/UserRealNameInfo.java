/*
 * Holds identity-verification data: Gson maps id_number and the two id photo keys to the annotated
 * fields, while the two photo URL fields take their JSON keys from their own names. The five
 * strings are parcelled in one fixed order shared by the Parcel constructor and writeToParcel, so
 * a new field must be added at the same position in both.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserRealNameInfo implements Parcelable {
	@SerializedName("id_number")
	private String idNumer;
	@SerializedName("id_front_photo")
	private String fontImgOfId;
	@SerializedName("id_back_photo")
	private String backImgOfId;
	/**
	 * This field and the next have no annotation, so Gson uses each field name as the JSON key.
	 */
	private String id_front_photo_url;
	private String id_back_photo_url;

	public UserRealNameInfo() {
	}

	protected UserRealNameInfo(Parcel in) {
		this.idNumer = in.readString();
		this.fontImgOfId = in.readString();
		this.backImgOfId = in.readString();
		this.id_front_photo_url = in.readString();
		this.id_back_photo_url = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.idNumer);
		dest.writeString(this.fontImgOfId);
		dest.writeString(this.backImgOfId);
		dest.writeString(this.id_front_photo_url);
		dest.writeString(this.id_back_photo_url);
	}

	public static final Creator<UserRealNameInfo> CREATOR = new Creator<UserRealNameInfo>() {
		@Override
		public UserRealNameInfo createFromParcel(Parcel in) {
			return new UserRealNameInfo(in);
		}

		@Override
		public UserRealNameInfo[] newArray(int size) {
			return new UserRealNameInfo[size];
		}
	};

	public String getIdNumer() {
		return idNumer;
	}

	public void setIdNumer(String idNumer) {
		this.idNumer = idNumer;
	}

	public String getFontImgOfId() {
		return fontImgOfId;
	}

	public void setFontImgOfId(String fontImgOfId) {
		this.fontImgOfId = fontImgOfId;
	}

	public String getBackImgOfId() {
		return backImgOfId;
	}

	public void setBackImgOfId(String backImgOfId) {
		this.backImgOfId = backImgOfId;
	}

	public String getId_back_photo_url() {
		return id_back_photo_url;
	}

	public void setId_back_photo_url(String id_back_photo_url) {
		this.id_back_photo_url = id_back_photo_url;
	}

	public String getId_front_photo_url() {
		return id_front_photo_url;
	}

	public void setId_front_photo_url(String id_front_photo_url) {
		this.id_front_photo_url = id_front_photo_url;
	}

	@Override
	public String toString() {
		// Lists the number and the two photo values but leaves out both URL fields.
		return "UserRealNameInfo{" +
				"idNumer='" + idNumer + '\'' +
				", fontImgOfId='" + fontImgOfId + '\'' +
				", backImgOfId='" + backImgOfId + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
