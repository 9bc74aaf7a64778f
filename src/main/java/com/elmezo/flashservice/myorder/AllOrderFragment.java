/*
 * Lists orders of request type "0" using OrderFragment's shared list logic, with an
 * OrderListAdapter keyed by this class's simple name. It reloads from page one whenever
 * ACTION_REFRESH_ALLORDER is broadcast while the fragment exists.
 */
package com.elmezo.flashservice.myorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draronia.ablib.adapter.BaseListAdapter;

/**
 * 这个类专门用于处理 全部 订单
 */
public class AllOrderFragment extends OrderFragment {

    public static Fragment newInstance() {
        return new AllOrderFragment();
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new OrderListAdapter(getActivity(), getClass().getSimpleName());
    }

    @Override
    protected void initOrderParams() {
        mParams = new MyOrdersLoader.MyOrdersParams();
        mParams.type = "0";
        // Index 1 is the first page; MyOrdersLoader overwrites it with its own page counter before
        // every request.
        mParams.index = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_ALLORDER");
        // Registered on the application context here and unregistered in onDestroy, so the two
        // must stay paired; unregistering a receiver that was never registered throws.
        getApplicationContext().registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mRefreshReceiver);
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPage();
        }
    };

}
