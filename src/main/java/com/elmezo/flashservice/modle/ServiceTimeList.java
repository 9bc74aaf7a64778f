/*
 * Wraps an HttpResult response whose data list holds ServiceTime entries; getCount reads that
 * list's size, so setTimesList must not be given null.
 */
package com.elmezo.flashservice.modle;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;

public class ServiceTimeList extends HttpResult {
	ArrayList<ServiceTime> data = new ArrayList<>();

	public int getCount() {
		return data.size();
	}

	public ArrayList<ServiceTime> getTimesList() {
		return data;
	}

	public void setTimesList(ArrayList<ServiceTime> times) {
		this.data = times;
	}
}
