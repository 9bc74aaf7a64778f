/*
 * Feeds the three order tabs to a ViewPager, creating a fresh fragment per page: position 0
 * unfinished orders, 1 closing orders, 2 all orders.
 */
package com.elmezo.flashservice.myorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {
    private final String TAG = "OrderPagerAdapter";

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment tab_content = null;
        // Only positions 0 to 2 produce a fragment, and getCount keeps the pager inside that
        // range; any other position would return null.
        switch (position) {
            case 0:
                Log.d(TAG, "OrderPagerAdaptergetItem");
                tab_content = UnfinishedOrderFragment.newInstance();
                break;
            case 1:
                tab_content = ClosingOrderFragment.newInstance();
                break;
            case 2:
                tab_content = AllOrderFragment.newInstance();
                break;
        }
        return tab_content;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
