/*
 * Carries four text fields about an account and lets them travel between Android components in a
 * Parcel, where they are written and read back as plain strings.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class BlankInfo implements Parcelable{
	public String balance;
	public String name;
	public String bankName;
	public String bankNumber;

	public BlankInfo(){

	}

	/**
	 * Reads the fields in the same order writeToParcel writes them; swapping either side puts
	 * values into the wrong fields.
	 */
	protected BlankInfo(Parcel in) {
		balance = in.readString();
		name = in.readString();
		bankName = in.readString();
		bankNumber = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(balance);
		dest.writeString(name);
		dest.writeString(bankName);
		dest.writeString(bankNumber);
	}

	public static final Creator<BlankInfo> CREATOR = new Creator<BlankInfo>() {
		@Override
		public BlankInfo createFromParcel(Parcel in) {
			return new BlankInfo(in);
		}

		@Override
		public BlankInfo[] newArray(int size) {
			return new BlankInfo[size];
		}
	};
}
