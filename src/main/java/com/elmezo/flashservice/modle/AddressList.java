/*
 * Holds the Address entries of a result, starting as an empty list; setLocations swaps in a new
 * list, which getCount and getAddsList then read.
 */
package com.elmezo.flashservice.modle;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;

public class AddressList extends HttpResult {
	ArrayList<Address> data = new ArrayList<Address>();

	public int getCount() {
		return data.size();
	}

	public ArrayList<Address> getAddsList() {
		return data;
	}

	public void setLocations(ArrayList<Address> adds) {
		this.data = adds;
	}

}
