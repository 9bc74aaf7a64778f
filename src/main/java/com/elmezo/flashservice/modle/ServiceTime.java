/*
 * Describes a weekly availability window: a start and end time plus a comma-separated list of
 * weekday indexes from the weekday JSON key. getRepateTimeString turns those indexes into labels
 * from the repates array and caches the text in repateTimeString. All six fields, including the
 * label array and the cached text, are parcelled in one fixed order shared by writeToParcel and
 * the Parcel constructor.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.elmezo.flashservice.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ServiceTime implements Parcelable {
	private String id;
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("end_time")
	private String endTime;
	@SerializedName("weekday")
	private String repateTime;
	/**
	 * Labels are indexed 0 to 6, so a parsed weekday value is used directly as an index into this
	 * array.
	 */
	private String[] repates = new String[] { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	private String repateTimeString;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public ServiceTime() {
	}

	protected ServiceTime(Parcel in) {
		this.id = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.repateTime = in.readString();
		this.repates = in.createStringArray();
		this.repateTimeString = in.readString();
	}

	public ServiceTime(String startTime, String endTime, String repateTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.repateTime = repateTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRepateTime() {
		Log.d("ServiceTime", "repateTime"+ repateTime);
		return repateTime;
	}

	public void setRepateTime(String repateTime) {
		this.repateTime = repateTime;
	}

	/**
	 * Splits repateTime on commas, parses each token, sorts ascending and joins the matching
	 * labels with single spaces, or gives 每天 when there are seven tokens. Example: "3,1,5" sorts
	 * to 1,3,5 and yields 周一 周三 周五. Each token must be a plain integer from 0 to 6 with no spaces;
	 * otherwise Integer.parseInt or the array lookup throws, and an empty string fails the same
	 * way.
	 */
	public String getRepateTimeString() {
		if (repateTime == null) {
			LogUtils.info("repateTime", "repate time is null");
			return null;
		}
		String[] days = repateTime.split(",");
		for (int i=0;i<days.length;i++){
			Log.d("TAG","repate"+days[i]);
		}
		ArrayList<Integer> weekdays = new ArrayList<>();

		for (String day : days) {
			weekdays.add(Integer.parseInt(day));
		}
		// Sorting makes the label order independent of the order the days were stored in.
		Collections.sort(weekdays);
		if (weekdays.size() == 7) {

			repateTimeString = "每天";
		} else {
			StringBuilder builder = new StringBuilder();
			for (int j = 0; j < weekdays.size(); j++) {
				builder.append(repates[weekdays.get(j)]);
				if (j < weekdays.size() - 1) {
					builder.append(" ");
				}
			}

			// The result also overwrites repateTimeString, which is the value writeToParcel later
			// sends.
			repateTimeString = builder.toString();
		}
		return repateTimeString;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.repateTime);
		dest.writeStringArray(this.repates);
		dest.writeString(this.repateTimeString);
	}

	public static final Creator<ServiceTime> CREATOR = new Creator<ServiceTime>() {
		@Override
		public ServiceTime createFromParcel(Parcel source) {
			return new ServiceTime(source);
		}

		@Override
		public ServiceTime[] newArray(int size) {
			return new ServiceTime[size];
		}
	};
}
