/*
 * Supplies the two pages of a receive-order pager: position 0 builds a ScrambleOrderFragment and
 * position 1 a ReceivingOrderFragment.
 */
package com.elmezo.flashservice.receiveorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

public class ReceiveOrderPagerAdapter extends FragmentStatePagerAdapter {

	private final String TAG = "OrderPagerAdapter";

	public ReceiveOrderPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment result = null;
		// getCount limits positions to 0 and 1; any other position would return null.
		switch (pos) {

		case 0:
			Log.d(TAG, "OrderPagerAdaptergetItem");
			result = ScrambleOrderFragment.newInstance();
			break;
		case 1:
			result = ReceivingOrderFragment.newInstance();
			break;
		}
		return result;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
