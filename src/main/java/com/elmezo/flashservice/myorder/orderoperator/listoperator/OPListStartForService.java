package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.app.Dialog;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.SignToStartForServiceTask;
import com.elmezo.flashservice.util.ExceptionTools;

/**
 * 开始服务
 */
public class OPListStartForService extends OPListBase {
	private OrderDetail orderDetail;
	private Activity activity;

	public OPListStartForService(final Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		this.orderDetail = orderDetail;
	}

	@Override
	public void doOperate() {
		SignToStartForServiceTask task = new SignToStartForServiceTask(mListener,
				HttpResult.class);
		task.orderId = orderDetail.getId();
		task.execute(context);
	}

	private TaskListener<HttpResult> mListener = new TaskListener<HttpResult>() {
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> task) {
			dialog = UIUtils.showDialog(context, null);
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> task,
				HttpResult result, Exception err) {
			UIUtils.dismissDialog(dialog);
			if (err != null && result == null) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			}
			if (result != null && result.getState() <= 50003
					&& !result.isSuccess()) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			} else if (result != null && result.getState() > 50003) {
				DialogUtils.showDialogRefresh(activity, err, actionExtra);
			} else if (result != null && result.isSuccess()) {
				sendRefreshAction(result);
			}
		}
	};
}
