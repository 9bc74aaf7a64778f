/*
 * Prepares the service-modification screen. doOperate requests the order's modification data with
 * an OrderModifyServiceTask. On success, mListener copies the returned services, reason and remark
 * into orderDetail, then opens ModifyServiceItemActivity with that order and actionExtra. Error
 * and refresh states use the same 50003 threshold as the other list operators. When testX on the
 * Test field runs, it replaces mListener with one that appends a fixed sample service before
 * opening the screen, and doOperate uses whichever listener mListener holds at that moment.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.modle.netresult.OrderModifyServcieResult;
import com.elmezo.flashservice.order.ModifyServiceItemActivity;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceResult;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.OrderModifyServiceTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;

public class OPListModifyService extends OPListBase {

	private OrderDetail orderDetail;

	private Fragment f = null;
	private Activity activity;

	public OPListModifyService(final Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	public OPListModifyService(final Fragment f, OrderDetail orderDetail) {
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
		// Logs whether orderDetail is null before getId is called on it.
		LogUtils.info("order", (orderDetail == null) + "");
		OrderModifyServiceTask task = new OrderModifyServiceTask(mListener,
				OrderModifyServcieResult.class);
		task.orderId=orderDetail.getId();
		task.execute(context);
	}

	/**
	 * testNet assigns the outer mListener field, so its replacement stays in place for every later
	 * call to doOperate.
	 */
	XUnit Test = new XUnit() {

		@Override
		public void testX() {
			testNet();
		}

		private void testNet() {
			mListener = new TaskListener<OrderModifyServcieResult>() {
				public Dialog dialog;

				@Override
				public void onTaskStart(
						TaskListener<OrderModifyServcieResult> task) {
					dialog = UIUtils.showDialog(context, null);

				}

				@Override
				public void onTaskComplete(
						TaskListener<OrderModifyServcieResult> task,
						OrderModifyServcieResult result, Exception err) {
					UIUtils.dismissDialog(dialog);
					// This listener passes err to the default handler with an empty string every
					// time and always goes on to dealResult, whatever err holds.
					ExceptionTools.dealWithDefaultErrorMsg(err, "");
					dealResult(result);
				}

				private void dealResult(OrderModifyServcieResult result) {
					// The sample item has device count 1, duration 30 and price 70, all stored as
					// strings. It is added to the result's own list before orderDetail takes that
					// list.
					ServiceResult item = new ServiceResult();
					item.service_name = "service_name";
					item.service_class1 = "service_class1";
					item.service_class2 = "servcie_class2";
					item.device_num = "1";
					item.duration = "30";
					item.price = "70";

					result.modify_services.add(item);

					orderDetail.setModify_services(result.modify_services);
					startActivity();
				};
			};

		}
	};

	/**
	 * Callers set the modify fields on orderDetail before this runs, so the opened screen receives
	 * them in the orderDetail extra.
	 */
	private void startActivity() {
		Intent it = new Intent(context, ModifyServiceItemActivity.class);
		it.putExtra("orderDetail", orderDetail);
		it.putExtra("EXTRA_REFRESH_PREPAGE", actionExtra);
		LogUtils.info("orderId", orderDetail.getPrice() + "");
		// The Activity starts the screen when it is set; the fragment starts it only when context
		// is null.
		if (context != null) {
			context.startActivity(it);
		} else {
			f.startActivity(it);
		}
	}

	private TaskListener<OrderModifyServcieResult> mListener = new TaskListener<OrderModifyServcieResult>() {
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<OrderModifyServcieResult> task) {
			dialog = UIUtils.showDialog(context, null);

		}

		@Override
		public void onTaskComplete(
				TaskListener<OrderModifyServcieResult> task,
				OrderModifyServcieResult result, Exception err) {
			UIUtils.dismissDialog(dialog);
			// A failure with no result shows the default error here; dealResult needs a non-null
			// result in every branch, so it adds nothing in that case.
			if (err != null && result == null) {
				// 不去取出result.err_msg
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			}
			dealResult(result, err);
		}

		private void dealResult(OrderModifyServcieResult result, Exception err) {
			// Example: state 50005 opens the refresh dialog. A success at or below 50003 fills the
			// three modify fields and opens the screen, while a non-success at or below 50003
			// shows the error.
			if (result != null && result.getState() <= 50003
					&& !result.isSuccess()) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			} else if (result != null && result.getState() > 50003) {
				DialogUtils.showDialogRefresh(activity, err, actionExtra);
			} else if (result != null && result.isSuccess()) {
				orderDetail.setModify_services(result.modify_services);
				orderDetail.setModify_reson(result.reason);
				orderDetail.setModify_remark(result.remark);
				startActivity();
			}
		};
	};

}
