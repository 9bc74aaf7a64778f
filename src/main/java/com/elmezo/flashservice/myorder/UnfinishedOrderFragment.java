/*
 * Lists orders of type "1", starting at page index 1. A receiver is registered on the application
 * context in onCreate and unregistered in onDestroy. It reloads the first page whenever an
 * "ACTION_REFRESH_UNFINISHED_ORDERS" broadcast arrives. After each view refresh, the fragment
 * broadcasts the adapter's current item count so that another component can update a badge.
 */
package com.elmezo.flashservice.myorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draronia.ablib.adapter.BaseListAdapter;

public class UnfinishedOrderFragment extends OrderFragment {

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPage();
        }
    };

    @Override
    protected void initOrderParams() {
        mParams = new MyOrdersLoader.MyOrdersParams();
        // "1" is sent as the order type to the loader, and index 1 is the first page.
        mParams.type = "1";
        mParams.index = 1;
    }

    public static Fragment newInstance() {
        return new UnfinishedOrderFragment();
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // The adapter receives this class's simple name, "UnfinishedOrderFragment".
        return new OrderListAdapter(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_UNFINISHED_ORDERS");
        // Registering on the application context means the receiver must be removed in onDestroy,
        // which is done below.
        getApplicationContext().registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mRefreshReceiver);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        Intent intent = new Intent("ACTION_REFRESH_UNFINISH_RED_POINT");
        // The count is read after super.refreshView, so it reflects the list just shown.
        intent.putExtra("EXTRA_UNFINISHORDER_COUNT", mOrderListAdapter.getCount());
        getApplicationContext().sendBroadcast(intent);
    }
}
