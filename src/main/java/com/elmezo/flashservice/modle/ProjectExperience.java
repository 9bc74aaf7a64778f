/*
 * Holds one project-experience entry: Gson fills the public string fields from the JSON keys named
 * in the annotations, and the class moves between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the six fields in the same fixed order, and both
 * must keep that order for a round trip to put each value back in its own field. The date fields
 * stay strings and become numbers only on demand through getStartTimeS and getEndTimeS.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.utils.ParcelUtils;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class ProjectExperience implements Parcelable {
	@SerializedName("job")
	public String projectResponsibility = "";
	@SerializedName("project_desc")
	public String projectDetailContent = "";
	@SerializedName("project_name")
	public String projectName = "";
	@SerializedName("start_date")
	public String startTime = "";
	@SerializedName("end_date")
	public String endTime = "";
	@SerializedName("id")
	public String id = "";

	public ProjectExperience() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reordering or adding a
	 * field on one side only would shift every later value into the wrong field.
	 */
	protected ProjectExperience(Parcel in) {
		this.projectResponsibility = ParcelUtils.readStringFromParcel(in);
		this.projectDetailContent = ParcelUtils.readStringFromParcel(in);
		this.projectName = ParcelUtils.readStringFromParcel(in);
		this.startTime = ParcelUtils.readStringFromParcel(in);
		this.endTime = ParcelUtils.readStringFromParcel(in);
		this.id = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, projectResponsibility);
		ParcelUtils.writeStringToParcel(dest, projectDetailContent);
		ParcelUtils.writeStringToParcel(dest, projectName);
		ParcelUtils.writeStringToParcel(dest, startTime);
		ParcelUtils.writeStringToParcel(dest, endTime);
		ParcelUtils.writeStringToParcel(dest, id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ProjectExperience> CREATOR = new Creator<ProjectExperience>() {
		@Override
		public ProjectExperience createFromParcel(Parcel in) {
			return new ProjectExperience(in);
		}

		@Override
		public ProjectExperience[] newArray(int size) {
			return new ProjectExperience[size];
		}
	};

	public String getProjectResponsibility() {
		return projectResponsibility;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectDetailContent() {
		return projectDetailContent;
	}

	/**
	 * Parses the stored end_date string through Utils.parseLong with 0 as the second argument;
	 * nothing is cached, so each call parses again.
	 */
	public long getEndTimeS() {
		return Utils.parseLong(endTime, 0);
	}

	public long getStartTimeS() {
		return Utils.parseLong(startTime, 0);
	}
}
