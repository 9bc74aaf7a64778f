/*
 * Runs the same order-modify-service request as OPModifyService and, on a non-null result, copies
 * the returned modify_services onto the order and opens ModifyServiceItemActivity with it.
 * createView reads the label stored by setName, so setName must come first. A progress dialog
 * covers the task and closes when it completes. The screen is launched from the activity captured
 * at construction, or from the fragment when that was null.
 */
package com.elmezo.flashservice.myorder.orderoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.modle.netresult.OrderModifyServcieResult;
import com.elmezo.flashservice.order.ModifyServiceItemActivity;
import com.elmezo.flashservice.task.OrderModifyServiceTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class OPModifyTime implements OrderOprator {

	private OrderDetail orderDetail;
	private Context context;
	private String name;
	private Activity activity = null;
	private Fragment f = null;

	public OPModifyTime(Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	/**
	 * Fragment host: activity comes from f at construction time, and launching goes through f only
	 * if it was null.
	 */
	public OPModifyTime(Fragment f, OrderDetail orderDetail) {
		this.f = f;
		this.context = f.getActivity();
		this.activity = f.getActivity();
		init(orderDetail);
	}

	private void init(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public View createView() {
		// A plain platform Button with no extra styling; only its text comes from name, read at
		// this moment.
		Button button = new Button(activity);
		button.setText(name);
		return button;
	}

	@Override
	public void doOperate() {
		OrderModifyServiceTask task = new OrderModifyServiceTask(mListener,
				OrderModifyServcieResult.class);
		// The order id is the only input sent; the outcome comes back through mListener.
		task.orderId = orderDetail.getId();
		task.execute(context);
	}

	private TaskListener<OrderModifyServcieResult> mListener = new TaskListener<OrderModifyServcieResult>() {
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<OrderModifyServcieResult> listener) {
			dialog = UIUtils.showDialog(context, null);
		}

		@Override
		public void onTaskComplete(
				TaskListener<OrderModifyServcieResult> listener,
				OrderModifyServcieResult result, Exception e) {
			// The dialog closes for every outcome, and any exception goes to the default error
			// handler. A null result then leaves the order unchanged and opens nothing.
			UIUtils.dismissDialog(dialog);

			ExceptionTools.dealWithDefaultErrorMsg(e, "");

			dealResult(result);

		}

		private void dealResult(OrderModifyServcieResult result) {
			if (result != null) {
				orderDetail.setModify_services(result.modify_services);
				startActivity();
			}
		}
	};

	private void startActivity() {
		Intent intent = new Intent(context, ModifyServiceItemActivity.class);
		intent.putExtra("orderDetail", orderDetail);
		// The activity host wins; otherwise f launches.
		if(activity!=null){
			activity.startActivity(intent);
		}else{
			f.startActivity(intent);
		}
	}
}
