/*
 * Sends a SignToStartForServiceTask for the order's id as soon as doOperate runs, with no
 * confirmation step, and leaves the answer to the base class's mRefreshListener.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.task.SignToStartForServiceTask;

/**
 * 开始服务
 */
public class OPListStartForService extends OPListBase {
	private OrderDetail orderDetail;

	public OPListStartForService(final Activity activity, OrderDetail orderDetail) {
		this.context = activity;
		this.orderDetail = orderDetail;
	}

	@Override
	public void doOperate() {
		SignToStartForServiceTask task = new SignToStartForServiceTask(mRefreshListener,
				HttpResult.class);
		// orderId must be set before execute is called.
		task.orderId = orderDetail.getId();
		task.execute(context);
	}
}
