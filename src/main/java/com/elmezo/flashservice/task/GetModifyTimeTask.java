/*
 * Asks the engineer/order getModifyServiceTime endpoint (v1.0.2) about one order, sending orderId
 * as order_id. The reply goes to a GetModifyTimeResult listener.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.GetModifyTimeResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class GetModifyTimeTask extends FlashServiceHttpRequest<GetModifyTimeResult> {
	
	/**
	 * Left unset by the constructor. Callers assign it before the request runs.
	 */
	public String orderId;
	public GetModifyTimeTask(TaskListener<GetModifyTimeResult> taskListener, Class<GetModifyTimeResult> resultClassType) {
		super(taskListener, resultClassType);

	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("order_id",orderId));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/order", "v1.0.2", "getModifyServiceTime");
	}
	

}
