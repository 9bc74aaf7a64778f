/*
 * doOperate starts a GetModifyTimeTask for the order's id. Its listener shows a progress dialog,
 * then, depending on the answer's state, reports an error, offers a refresh, or copies the pending
 * time, reason and remark into the shared OrderDetail before opening ModifyOrderTimeActivity with
 * that order and actionExtra.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.modle.netresult.GetModifyTimeResult;
import com.elmezo.flashservice.order.ModifyOrderTimeActivity;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.GetModifyTimeTask;
import com.elmezo.flashservice.util.ExceptionTools;

/**
 * Loads the order's modify-time data and opens ModifyOrderTimeActivity with it filled in.
 */
public class OPListModifyTime extends OPListBase {
	private OrderDetail orderDetail;
	private Activity activity;

	public OPListModifyTime(final Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		this.orderDetail = orderDetail;
	}

	@Override
	public void doOperate() {
		GetModifyTimeTask task = new GetModifyTimeTask(mListener, GetModifyTimeResult.class);
		task.orderId = orderDetail.getId();
		task.execute(context);
	}

	private TaskListener<GetModifyTimeResult> mListener = new TaskListener<GetModifyTimeResult>() {
		// Set in onTaskStart and dismissed first thing in onTaskComplete, so the progress dialog
		// closes on every outcome.
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<GetModifyTimeResult> task) {
			dialog = UIUtils.showDialog(context, null);
		}

		@Override
		public void onTaskComplete(TaskListener<GetModifyTimeResult> task,
				GetModifyTimeResult result, Exception err) {
			UIUtils.dismissDialog(dialog);
			// When there is no result at all, only the error is reported.
			if (err != null && result == null) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			}
			// The branches are checked in this order, so a state above 50003 always gets the
			// refresh dialog, whatever isSuccess says; for example, 50004 opens the refresh
			// dialog, while a failed 50003 shows a plain message.
			if (result != null && result.getState() <= 50003
					&& !result.isSuccess()) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			} else if (result != null && result.getState() > 50003) {
				DialogUtils.showDialogRefresh(activity, err, actionExtra);
			} else if (result != null && result.isSuccess()) {
				// This changes the order object itself, so anyone else holding this OrderDetail
				// sees the pending values too. They are set before the object is put into the
				// Intent.
				orderDetail.setModify_servicetime(result.getModify_servicetime());
				orderDetail.setModify_reson(result.getReason());
				orderDetail.setModify_remark(result.getRemark());
				Intent it = new Intent(context, ModifyOrderTimeActivity.class);
				it.putExtra("orderDetail", orderDetail);
				it.putExtra("EXTRA_REFRESH_PREPAGE", actionExtra);
				context.startActivity(it);
			}
		}
	};
}
