/*
 * Passes the order and actionExtra to ShowEvaluationActivity under the keys "orderDetail" and
 * "EXTRA_REFRESH_PREPAGE", the same keys OPListModifyTime uses for ModifyOrderTimeActivity.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.content.Intent;

import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.ShowEvaluationActivity;

/**
 * 查看评价: opens ShowEvaluationActivity straight away, with no server call first.
 */
public class OPListShowEvaluation extends OPListBase {
	private OrderDetail orderDetail;

	public OPListShowEvaluation(final Activity activity, OrderDetail orderDetail) {
		this.context = activity;
		this.orderDetail = orderDetail;
	}

	@Override
	public void doOperate() {
		Intent it = new Intent(context, ShowEvaluationActivity.class);
		it.putExtra("orderDetail", orderDetail);
		// actionExtra comes from OPListBase and is passed on unchanged.
		it.putExtra("EXTRA_REFRESH_PREPAGE", actionExtra);
		context.startActivity(it);
	}
}
