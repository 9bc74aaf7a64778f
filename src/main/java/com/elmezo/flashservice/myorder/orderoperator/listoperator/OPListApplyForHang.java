/*
 * Opens ApplyForHangActivity for one order. The order goes in the orderDetail extra, and the base
 * class actionExtra goes under EXTRA_REFRESH_PREPAGE; no network request is made here.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.ApplyForHangActivity;

/**
 * 搁置申请
 */
public class OPListApplyForHang extends OPListBase {
	private OrderDetail orderDetail;

	private Fragment f = null;

	public OPListApplyForHang(final Activity activity, OrderDetail orderDetail) {
		this.context = activity;
		init(orderDetail);
	}

	/**
	 * context comes from f.getActivity(), so it is null only when the fragment is not attached; f
	 * is kept for that case.
	 */
	public OPListApplyForHang(final Fragment f, OrderDetail orderDetail) {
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

	private void startActivity() {
		Intent it = new Intent(context, ApplyForHangActivity.class);
		it.putExtra("orderDetail", orderDetail);
		it.putExtra("EXTRA_REFRESH_PREPAGE", actionExtra);
		// The Activity starts the screen whenever it is set; the fragment is used only when
		// context is null.
		if (context != null) {
			context.startActivity(it);
		} else {
			f.startActivity(it);
		}
	}
}
