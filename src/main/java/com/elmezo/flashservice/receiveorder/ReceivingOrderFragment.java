/*
 * Shows dispatched orders waiting to be accepted, reusing OrderFragment's paged loading with order
 * type "3". A receiver registered on the application context for ACTION_REFRESH_RECEIVE_ORDERS
 * reloads the first page, so a broadcast such as the one ReceivingOrderListAdapter sends after an
 * accept refreshes this list. Each refreshView clears the new-receive-order flag and broadcasts
 * the red-point refresh. Tapping a row opens OrderReceiveDetailActivity with EXTRA_ORDER_OPERATE 0
 * for that order.
 */
package com.elmezo.flashservice.receiveorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.myorder.MyOrdersLoader;
import com.elmezo.flashservice.myorder.OrderFragment;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.order.OrderReceiveDetailActivity;

public class ReceivingOrderFragment extends OrderFragment {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, both on the application context; the
	 * two calls must stay paired on the same context.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			loadFirstPage();
		}
	};

	public static Fragment newInstance() {
		return new ReceivingOrderFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_RECEIVE_ORDERS");
		getApplicationContext().registerReceiver(mRefreshReceiver, intentFilter);

	}
	@Override
	protected void initEmptyView() {
		// The empty view starts hidden; its text is set here and the take-order button is always
		// hidden.
		emptyView.setVisibility(View.GONE);
		((TextView) emptyView.findViewById(R.id.desc)).setText("暂无接单消息，先去我的订单看看吧");
		emptyView.findViewById(R.id.goto_take_order).setVisibility(View.GONE);
	}
	
	@Override
	protected void initOrderListView() {
		super
				.initOrderListView();
		mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The OrderSummary comes from the tag set in the adapter's getView; a null tag is
				// ignored by gotoReceiveOrderActivity.
				OrderSummary orderSummary = (OrderSummary) view.getTag();
				gotoReceiveOrderActivity(orderSummary);

			}
		});

	}

	
	@Override
	protected void refreshView() {
		super.refreshView();
		// Clears the flag PushMessageProcessor sets for dispatch_A/B, then asks the red point to
		// redraw.
		SettingsManager.getInstance().setNewReceiveOrderState(false);
		Intent intent = new Intent("ACTION_REFRESH_RECEIVE_SCRMBLE_REDPOINT");
		getApplicationContext().sendBroadcast(intent);
	}

	private void gotoReceiveOrderActivity(OrderSummary orderSummary) {

		if (orderSummary != null) {

			Intent intent = new Intent(getActivity(),
					OrderReceiveDetailActivity.class);
			intent.putExtra("EXTRA_ORDER_OPERATE", 0);
			intent.putExtra("orderId", orderSummary.id);
			getActivity().startActivity(intent);

		}
	}

	public void onDestroy() {
		super
				.onDestroy();
		getApplicationContext().unregisterReceiver(mRefreshReceiver);

	}
	
	@Override
	protected void initOrderParams() {
		// New params each time: type "3" is the order type passed to MyOrdersLoader, and index 1
		// starts at the first page.
		mParams = new MyOrdersLoader.MyOrdersParams();
		mParams.type = "3";
		mParams.index = 1;
		
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return new ReceivingOrderListAdapter(
				getActivity());
	}
	
	

}
