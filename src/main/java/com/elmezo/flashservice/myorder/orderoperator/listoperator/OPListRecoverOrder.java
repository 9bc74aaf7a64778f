/*
 * doOperate only opens a TimeSelector. The RecoverOrderTask is built and sent from its onConfirm
 * with the order id and the chosen time, and the answer goes to the base class's mRefreshListener.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.utils.TimeSelector;
import com.elmezo.flashservice.task.RecoverOrderTask;

/**
 * 恢复订单: the new service time is chosen first, then the request goes out.
 */
public class OPListRecoverOrder extends OPListBase {
	private OrderDetail orderDetail;

	public OPListRecoverOrder(final Activity activity, OrderDetail orderDetail) {
		this.context = activity;
		this.orderDetail = orderDetail;
	}

	@Override
	public void doOperate() {
		new TimeSelector(context, timeSelectListener).show();
	}

	private TimeSelector.TimeSelectorListener timeSelectListener = new TimeSelector.TimeSelectorListener() {
		@Override
		public void onConfirm(long timeS) {
			RecoverOrderTask task = new RecoverOrderTask(mRefreshListener, HttpResult.class);
			RecoverOrderTask.RecoverOrderTaskParam param = new RecoverOrderTask.RecoverOrderTaskParam();
			param.setOrder_id(orderDetail.getId());
			// timeS is divided by 1000 and sent as whole seconds; for example, 1500000000123
			// becomes "1500000000".
			param.setService_at(timeS / 1000 + "");
			task.mParam = param;
			task.execute(context);
		}
	};
}
