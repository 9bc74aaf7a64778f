/*
 * List adapter over OrderOprator items, built on the library's BaseListAdapter, which this class
 * extends only by supplying getView.
 */
package com.elmezo.flashservice.myorder.orderoperator;

import android.view.View;
import android.view.ViewGroup;

import com.draronia.ablib.adapter.BaseListAdapter;

public class OrderOperatorAdapter extends BaseListAdapter<OrderOprator> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
