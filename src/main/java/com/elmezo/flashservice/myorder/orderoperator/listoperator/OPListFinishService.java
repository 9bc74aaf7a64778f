package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.CommitServiceResultActivity;

public class OPListFinishService extends OPListBase {
	private OrderDetail orderDetail;

	private Fragment f = null;

	public OPListFinishService(final Activity activity, OrderDetail orderDetail) {
		this.context = activity;
		init(orderDetail);
	}

	public OPListFinishService(final Fragment f, OrderDetail orderDetail) {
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
	 * Opens the service-result screen. The fragment is used only when context is null.
	 */
	private void startActivity() {
		Intent it = new Intent(context, CommitServiceResultActivity.class);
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
