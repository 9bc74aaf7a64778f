/*
 * Asks the engineer/order getModifyService endpoint (v1.0.2) about one order, sending orderId as
 * order_id to obtain an OrderModifyServcieResult.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.OrderModifyServcieResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class OrderModifyServiceTask extends FlashServiceHttpRequest<OrderModifyServcieResult> {

	/**
	 * Not set by the constructor. Assign it before the request runs, because addParam sends it as
	 * given, null included.
	 */
	public String orderId;

	public OrderModifyServiceTask(TaskListener<OrderModifyServcieResult> taskListener,
			Class<OrderModifyServcieResult> resultClassType) {
		super(taskListener, resultClassType);
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("order_id", orderId));

	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/order", "v1.0.2", "getModifyService");
	}
}
