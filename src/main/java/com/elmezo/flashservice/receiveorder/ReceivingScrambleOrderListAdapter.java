/*
 * Base adapter for the scramble and receive order lists; it inflates
 * list_item_receive_scramble_order rows and fills each one from an OrderSummaryVM built for its
 * OrderSummary. getView tags the row with its OrderSummary, refreshListItemView sets the texts and
 * visibilities, and setViewsClickListener wires three controls. The operation button calls the
 * subclass's doOrder, nav starts navigation from the last known location to the order's location,
 * and tel dials the order's contact number. Subclasses override refreshListItemView to relabel the
 * operation button and implement doOrder.
 */
package com.elmezo.flashservice.receiveorder;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.myorder.model.OrderSummaryVM;
import com.elmezo.flashservice.order.utils.NavigationUtils;
import com.elmezo.flashservice.util.UIUtils;

public abstract class ReceivingScrambleOrderListAdapter extends
		BaseListAdapter<OrderSummary> {
	protected Activity mContext;

	public ReceivingScrambleOrderListAdapter(Activity context) {
		this.mContext = context;
	}

	protected Activity getContext() {
		return mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; the texts, the two visibilities and all three listeners are rewritten
		// on every call, so a reused row keeps nothing from its previous order.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.list_item_receive_scramble_order, null);
		}
		OrderSummary orderSummary = getItem(position);
		// The tag is read back by ReceivingOrderFragment's item click handler.
		convertView.setTag(orderSummary);
		OrderSummaryVM orderSummaryVM = OrderSummaryVM
				.getInstance(orderSummary);
		refreshListItemView(convertView, orderSummaryVM);
		setViewsClickListener(convertView, orderSummary);
		return convertView;
	}

	private void setViewsClickListener(View convertView,
			final OrderSummary orderSummary) {
		TextView orderStateView = (TextView) Utils.bindView(convertView,
				R.id.do_order_operation);
		orderStateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doOrder(orderSummary);

			}
		});

		convertView.findViewById(R.id.nav).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Location currentLocation = FlashServiceApplication.mINSTANCE
								.getAbLocationClient().getLastLocation();
						// Navigation starts only from a valid last-known fix; otherwise a short
						// toast reports that locating failed.
						if (com.elmezo.flashservice.util.Utils.isValidLocation(currentLocation)) {
							// Start coordinates become strings to match the string latitude and
							// longitude of the order's location.
							String startLatitude = String.valueOf(currentLocation
									.getLatitude());
							String startLongitude = String.valueOf(currentLocation
									.getLongitude());

							String endLatitude = orderSummary.location.getLatitude();
							String endLongitude = orderSummary.location.getLongitude();

							String endAddress = orderSummary.location
									.getName();

							NavigationUtils.navigation(mContext, startLatitude,
									startLongitude, endLatitude, endLongitude,
									endAddress);
						} else {
							UIUtils.showShortToast(mContext, "定位失败");
						}
					}
				});
		convertView.findViewById(R.id.tel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.dial(mContext, orderSummary.contact_tel);

					}
				});
	}

	/**
	 * Subclasses decide what the operation button does for the row's order.
	 */
	protected abstract void doOrder(OrderSummary orderSummary);

	protected void refreshListItemView(View convertView,
			OrderSummaryVM orderSummaryVM) {

		TextView orderNameView = (TextView) Utils.bindView(convertView,
				R.id.order_name);
		orderNameView.setText(orderSummaryVM.title);
		TextView orderStateView = (TextView) Utils.bindView(convertView,
				R.id.right_title);
		// right_title shows the price, not the order state.
		orderStateView.setText(orderSummaryVM.price);

		TextView customNameView = (TextView) Utils.bindView(convertView,
				R.id.custom_name);
		customNameView.setText(orderSummaryVM.name);

		TextView timeView = (TextView) Utils.bindView(convertView,
				R.id.order_time);
		timeView.setText(orderSummaryVM.time);

		TextView addressView = (TextView) Utils.bindView(convertView,
				R.id.order_address);
		addressView.setText(orderSummaryVM.address);

		TextView noView = (TextView) Utils.bindView(convertView,
				R.id.order_no);
		noView.setText(orderSummaryVM.subAddress);

		// INVISIBLE rather than GONE keeps the panel's space, so rows keep one layout with or
		// without a location.
		if (orderSummaryVM.isHasLocation) {
			Utils.bindView(convertView, R.id.location_panel).setVisibility(
					View.VISIBLE);
		} else {
			Utils.bindView(convertView, R.id.location_panel).setVisibility(
					View.INVISIBLE);
		}
		TextView distanceView = (TextView) Utils.bindView(convertView,
				R.id.distance);
		distanceView.setText(orderSummaryVM.distanceDsc);
		// The upgrade marker also uses INVISIBLE, keeping its space when hidden.
		if (orderSummaryVM.isUpgrade) {
			convertView.findViewById(R.id.order_upgrade).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.order_upgrade).setVisibility(
					View.INVISIBLE);
		}

	}

}
