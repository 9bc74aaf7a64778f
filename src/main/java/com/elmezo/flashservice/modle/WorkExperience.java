/*
 * Holds one work-history entry in public string fields that Gson fills from the annotated keys and
 * that default to empty strings. The Parcel constructor and writeToParcel handle the six fields in
 * the same fixed order. The entry and leave dates stay strings and are parsed to numbers only when
 * getStartTimeS or getEndTimeS is called.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.utils.ParcelUtils;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class WorkExperience implements Parcelable {
	@SerializedName("company_name")
	public String companyName = "";
	@SerializedName("company_role")
	public String workPosition = "";
	@SerializedName("job_content")
	public String workContent = "";
	@SerializedName("entry_date")
	public String entryTime = "";
	@SerializedName("leave_date")
	public String exitTime = "";
	@SerializedName("id")
	public String id = "";

	public WorkExperience() {
	}

	/**
	 * Must read in writeToParcel's order: company, position, content, entry, exit, id.
	 */
	protected WorkExperience(Parcel in) {
		this.companyName = ParcelUtils.readStringFromParcel(in);
		this.workPosition = ParcelUtils.readStringFromParcel(in);
		this.workContent = ParcelUtils.readStringFromParcel(in);
		this.entryTime = ParcelUtils.readStringFromParcel(in);
		this.exitTime = ParcelUtils.readStringFromParcel(in);
		this.id = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, companyName);
		ParcelUtils.writeStringToParcel(dest, workPosition);
		ParcelUtils.writeStringToParcel(dest, workContent);
		ParcelUtils.writeStringToParcel(dest, entryTime);
		ParcelUtils.writeStringToParcel(dest, exitTime);
		ParcelUtils.writeStringToParcel(dest, id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<WorkExperience> CREATOR = new Creator<WorkExperience>() {
		@Override
		public WorkExperience createFromParcel(Parcel in) {
			return new WorkExperience(in);
		}

		@Override
		public WorkExperience[] newArray(int size) {
			return new WorkExperience[size];
		}
	};

	public String getCompanyName() {
		return companyName;
	}

	public String getWorkPostion() {
		return workPosition;
	}

	public String getWorkContent() {
		return workContent;
	}

	public long getStartTimeS() {
		return Utils.parseLong(entryTime, 0);
	}

	/**
	 * Returns a boxed Long autoboxed from the parsed value, unlike the primitive long of
	 * getStartTimeS; exitTime goes through Utils.parseLong with 0 as the second argument.
	 */
	public Long getEndTimeS() {
		return Utils.parseLong(exitTime, 0);
	}
}
