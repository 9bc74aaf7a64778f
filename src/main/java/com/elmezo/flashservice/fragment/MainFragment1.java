package com.elmezo.flashservice.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.receiveorder.ReceiveOrderPagerAdapter;

/**
 * Tab 1, 接单: the grab list and the dispatched orders. A red point marks a list with a new order
 * that came by push and has not been looked at yet.
 */
public class MainFragment1 extends MainFragment0 {

    @Override
    protected String[] getTitles() {
        return new String[]{"抢单", "派单"};
    }

    @Override
    protected FragmentStatePagerAdapter getPagerAdapter() {
        return new ReceiveOrderPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected void showStoredRedPoints() {
        showRedPoint(0, SettingsManager.getInstance().getNewScrambleOrderState());
        showRedPoint(1, SettingsManager.getInstance().getNewReceiveOrderState());
    }

    @Override
    protected void onRedPointAction(Intent intent) {
        if ("ACTION_REFRESH_RECEIVE_SCRMBLE_REDPOINT".equals(intent.getAction())) {
            showStoredRedPoints();
        }
    }
}
