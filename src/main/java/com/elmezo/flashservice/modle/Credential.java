/*
 * Holds an identity record that Gson fills from JSON, with three fields taking different key
 * names, and carries it across components in a Parcel through ParcelUtils string helpers. Every
 * field starts as an empty string, so a freshly built object has no null fields.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.utils.ParcelUtils;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class Credential implements Parcelable {
	public String id = "";
	public String name = "";

	@SerializedName("issue_at")
	public String authTimeS = "";
	@SerializedName("photo_url")
	public String picUrl = "";
	@SerializedName("photo")
	public String picId = "";

	public Credential() {}

	/**
	 * Private, so copies from a Parcel come only through CREATOR; it reads the five strings in the
	 * order writeToParcel writes them.
	 */
	private Credential(Parcel in) {
		id = ParcelUtils.readStringFromParcel(in);
		name = ParcelUtils.readStringFromParcel(in);
		authTimeS = ParcelUtils.readStringFromParcel(in);
		picUrl = ParcelUtils.readStringFromParcel(in);
		picId = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, id);
		ParcelUtils.writeStringToParcel(dest, name);
		ParcelUtils.writeStringToParcel(dest, authTimeS);
		ParcelUtils.writeStringToParcel(dest, picUrl);
		ParcelUtils.writeStringToParcel(dest, picId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Credential> CREATOR = new Creator<Credential>() {
		@Override
		public Credential createFromParcel(Parcel in) {

			return new Credential(in);
		}

		@Override
		public Credential[] newArray(int size) {
			return new Credential[size];
		}
	};

	public String getPicUrl() {
		return picUrl;
	}

	public String getAuthTimeS() {
		return authTimeS;
	}

	public String getName() {
		return name;
	}

	public String getPicId() {
		return picId;
	}

	/**
	 * Turns the issue_at text into a long through the library's parseLong, passing 0L as its
	 * default value.
	 */
	public long getAuthTimeLS() {
		return Utils.parseLong(getAuthTimeS(), 0L);
	}

}
