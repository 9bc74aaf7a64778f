package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.CloseOrderActivity;

public class OPListCloseOrder extends OPListBase {
	private OrderDetail orderDetail;

	private Fragment f = null;

	public OPListCloseOrder(final Activity activity, OrderDetail orderDetail) {
		this.context = activity;
		init(orderDetail);
	}

	public OPListCloseOrder(final Fragment f, OrderDetail orderDetail) {
		this.f = f;
		this.context = f.getActivity();
		init(orderDetail);
	}

	private void init(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	@Override
	public void doOperate() {
		startActivity();
	}

	/**
	 * Opens the close-order screen. The fragment is used only when context is null.
	 */
	private void startActivity() {
		Intent it = new Intent(context, CloseOrderActivity.class);
		it.putExtra("orderDetail", orderDetail);
		// actionExtra is read at launch, so set it before doOperate runs.
		it.putExtra("EXTRA_REFRESH_PREPAGE", actionExtra);
		if (context != null) {
			context.startActivity(it);
		} else {
			f.startActivity(it);
		}
	}

}
