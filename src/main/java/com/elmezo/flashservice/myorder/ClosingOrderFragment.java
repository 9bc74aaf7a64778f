/*
 * Lists orders of request type "2" and reloads from page one on the ACTION_REFRESH_CLOSING_ORDERS
 * broadcast. After every view refresh it broadcasts how many orders its adapter holds. The
 * receiver is registered on the application context from onCreate to onDestroy.
 */
package com.elmezo.flashservice.myorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draronia.ablib.adapter.BaseListAdapter;

public class ClosingOrderFragment extends OrderFragment {

    public static Fragment newInstance() {
        return new ClosingOrderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_CLOSING_ORDERS");
        getApplicationContext().registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mRefreshReceiver);
    }

    @Override
    protected void initOrderParams() {
        mParams = new MyOrdersLoader.MyOrdersParams();
        mParams.type = "2";
        mParams.index = 1;
    }


    /**
     * 刷新 Fragment的时候 通知 首页修改 TAG
     */
    @Override
    protected void refreshView() {
        super.refreshView();
        Intent intent = new Intent("ACTION_REFRESH_WAIT_CLOSING_RED_POINT");
        // The count is read after dealResult has replaced or appended the adapter data, so it
        // covers every loaded page. With pages of 10 and 10 loaded it sends 20; with an empty list
        // it sends 0.
        intent.putExtra("EXTRA_WAIT_CLOSE_COUNT", mOrderListAdapter.getCount());
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new OrderListAdapter(getActivity(), getClass().getSimpleName());
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPage();
        }
    };
}
