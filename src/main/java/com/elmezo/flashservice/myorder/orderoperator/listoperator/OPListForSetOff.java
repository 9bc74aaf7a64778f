/*
 * Sends the set-off step for one order. doOperate sends a SignToSetOffTask carrying the order id,
 * and mListener shows a progress dialog for the request and then acts on the result state. Error
 * states at or below 50003 show the default message, and states above 50003 open a refresh dialog
 * with actionExtra. A success logs actionExtra and broadcasts it through sendRefreshAction.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.SignToSetOffTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;

/**
 * 出发
 */
public class OPListForSetOff extends OPListBase {
	private OrderDetail orderDetail;

	private Fragment f = null;
	private Activity activity;

	public OPListForSetOff(final Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	/**
	 * activity and context both come from f.getActivity(), so they are null if the fragment is
	 * detached when the operator is built.
	 */
	public OPListForSetOff(final Fragment f, OrderDetail orderDetail) {
		this.f = f;
		this.context = f.getActivity();
		this.activity = f.getActivity();
		init(orderDetail);
	}

	private void init(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	@Override
	public void doOperate() {
		// Completion is reported to mListener, whose onTaskStart opens the dialog that
		// onTaskComplete later closes.
		SignToSetOffTask task = new SignToSetOffTask(mListener,
				HttpResult.class);
		 
		task.orderId=orderDetail.getId();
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
			// Each branch of dealResult needs a non-null result, so for a failure with no result
			// this is the only message shown.
			if (err != null && result == null) {
				// 不去取出result.err_msg
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			}
			dealResult(result, err);
		}

		private void dealResult(HttpResult result, Exception err) {
			// Example: a non-success state 50002 shows the error, state 50004 opens the refresh
			// dialog, and a success at or below 50003 logs and broadcasts actionExtra.
			if (result != null && result.getState() <= 50003
					&& !result.isSuccess()) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			} else if (result != null && result.getState() > 50003) {
				DialogUtils.showDialogRefresh(activity, err, actionExtra);
			} else if (result != null && result.isSuccess()) {
				LogUtils.info("action", actionExtra);
				sendRefreshAction(result);
			}
		};
	};
}
