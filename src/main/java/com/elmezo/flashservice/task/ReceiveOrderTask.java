/*
 * Takes one order for the engineer by calling the order "take" endpoint with its id as order_id.
 * The reply goes to an HttpResult listener.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ReceiveOrderTask extends FlashServiceHttpRequest<HttpResult> {

	/**
	 * Not set by the constructor. Assign it before the request runs, because addParam sends it as
	 * given.
	 */
	public String orderId;

	public ReceiveOrderTask(TaskListener<HttpResult> taskListener, Class<HttpResult> resultClassType) {
		super(taskListener, resultClassType);
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("order_id", orderId));

	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer", "order", "v1.0.2" + "/take");
	}

}
