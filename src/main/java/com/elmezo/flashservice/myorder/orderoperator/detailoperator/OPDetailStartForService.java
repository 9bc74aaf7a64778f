/*
 * Marks an order as started from the detail page. createView builds a black-text button labelled
 * with the text from setName, and doOperate sends a SignToStartForServiceTask for the order's id.
 * mListener shows a progress dialog while the request runs, then picks the follow-up from the
 * result state: 50004 and 50005 open refresh dialogs, success broadcasts
 * ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL, and any other state shows the default error. setName
 * should be called before createView, because the label is read once when the view is built.
 */
package com.elmezo.flashservice.myorder.orderoperator.detailoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.SignToStartForServiceTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class OPDetailStartForService implements OrderOprator {

	private Activity activity = null;
	private Fragment f = null;
	private OrderDetail orderDetail;

	/**
	 * Both constructors make context and activity the same Activity. The Fragment constructor
	 * reads it from f.getActivity(), so the fragment must already be attached, or both fields are
	 * null.
	 */
	public OPDetailStartForService(final Activity activity,
			OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	public OPDetailStartForService(final Fragment f, OrderDetail orderDetail) {
		this.f = f;
		this.context = f.getActivity();
		this.activity = f.getActivity();
		init(orderDetail);
	}

	private void init(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	@Override
	public void setName(String operateName) {
		this.name = operateName;
	}

	@Override
	public View createView() {

		// The 10 dp padding is turned into pixels for the screen density, and the wrap-content
		// LinearLayout params suit a parent that is a LinearLayout.
		TextView btn = new TextView(activity);
		btn.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.order_detail_bottom_button_select));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int padding = UIUtils.dpi2px(activity, 10);
		btn.setPadding(padding, padding, padding, padding);
		btn.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		btn.setText(name);
		btn.setTextColor(Color.BLACK);
		return btn;
	}

	@Override
	public void doOperate() {
		// The task reports start and completion to mListener, and HttpResult.class is the result
		// type that the listener receives.
		SignToStartForServiceTask task = new SignToStartForServiceTask(
				mListener, HttpResult.class);
		task.orderId = orderDetail.getId();
		task.execute(context);
	}

	private String name;
	private Context context;

	private TaskListener<HttpResult> mListener = new TaskListener<HttpResult>() {
		// Holds the progress dialog opened in onTaskStart so that onTaskComplete can dismiss it.
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> task) {
			dialog = UIUtils.showDialog(context, null);
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> task,
				HttpResult result, Exception err) {
			UIUtils.dismissDialog(dialog);
			// A failed call with no result shows the default error here; dealResult then does
			// nothing, since it only acts on a non-null result.
			if (err != null && result == null) {
				// 不去取出result.err_msg
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			}
			dealResult(result, err);
		}

		private void dealResult(HttpResult result, Exception err) {
			if (result != null) {
				// Example: state 50004 opens the back-and-refresh-all dialog, and 50005 opens a
				// refresh dialog tied to ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL. A success sends
				// that same action as a broadcast to its receivers. Any other state falls to the
				// else branch and shows the default error message.
				if (result.getState() == 50004 || result.getState() == 50005
						|| result.isSuccess()) {
					if (result.getState() == 50004) {// 当前订单状态已修改，请刷新页面
						DialogUtils.showDialogBackRefreshAll(activity, err);
					} else if (result.getState() == 50005) {// 当前订单状态已修改，请刷新页面
						DialogUtils.showDialogRefresh(activity, err,
								"ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
					} else if (result != null && result.isSuccess()) {
						Intent it = new Intent();
						it.setAction("ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
						activity.sendBroadcast(it);
					}
				} else {
					ExceptionTools.dealWithDefaultErrorMsg(err, null);
				}
			}
		};
	};
}
