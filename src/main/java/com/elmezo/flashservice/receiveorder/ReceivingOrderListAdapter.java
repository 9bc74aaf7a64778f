/*
 * Binds dispatched-order rows with an accept button that runs ReceiveOrderTask for the row's
 * order. One listener object handles every task: it shows a progress dialog on start, and on
 * completion dismisses it, passes any exception to ExceptionTools, broadcasts
 * ACTION_REFRESH_RECEIVE_ORDERS so ReceivingOrderFragment reloads, and shows a success toast.
 */
package com.elmezo.flashservice.receiveorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.myorder.model.OrderSummaryVM;
import com.elmezo.flashservice.task.ReceiveOrderTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.umeng.analytics.MobclickAgent;

public class ReceivingOrderListAdapter extends ReceivingScrambleOrderListAdapter {
	
	/**
	 * Shared by every accept task started from this adapter.
	 */
	private TaskListener<HttpResult> orderListener = new ReceiveOrderTaskListener();

	public ReceivingOrderListAdapter(Activity context) {
		super(context);
	}
	
	
	
	@Override
	protected void refreshListItemView(View convertView,
			OrderSummaryVM orderSummaryVM) {
		super.refreshListItemView(convertView, orderSummaryVM);
		Button optButton = (Button) Utils.bindView(convertView, R.id.do_order_operation);
		// Relabels the operation button, which the base class wires to doOrder.
		optButton.setText("接单");

	}



	@Override
	protected void doOrder(OrderSummary orderSummary) {
		// Logs an analytics event before the accept request is sent.
		MobclickAgent.onEvent(mContext, "deleveriedInOrderList");
		ReceiveOrderTask task = new ReceiveOrderTask(orderListener, HttpResult.class);
		task.orderId = orderSummary.id;
		task.execute(getContext());

	}
	
	private class ReceiveOrderTaskListener implements TaskListener<HttpResult>{
		
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> task) {
			this.dialog = UIUtils.showDialog(getContext());
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> task,
				HttpResult result, Exception exception) {
			UIUtils.dismissDialog(dialog);
			ExceptionTools.dealWithDefaultErrorMsg(
					exception, "");
			dealResult(result);
			showSuccesToast(result);
		}



		private void showSuccesToast(HttpResult result) {
			if (result != null && result.isSuccess()){
				UIUtils.showShortToastInCenter(getContext(), "接单成功，请到订单页面查看");
			}
			
		}



		private void dealResult(HttpResult result) {
			// Refreshes on success or on any state above 50003: state 50004 reloads the list even
			// when isSuccess is false, while 50003 does not. A null result skips both the refresh
			// and the toast.
			if (result != null &&
					(result.isSuccess() 
							|| result.getState() > 50003)) {
				Intent intent = new Intent("ACTION_REFRESH_RECEIVE_ORDERS");
				getContext().sendBroadcast(intent);
			} 
			
		}
		
	}
	
	

	

}
