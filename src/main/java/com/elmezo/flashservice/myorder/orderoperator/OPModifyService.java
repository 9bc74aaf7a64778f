/*
 * Fetches the service items an order can be modified to, then opens ModifyServiceItemActivity for
 * that order. setName stores the label that createView later puts on the inflated operate-button
 * layout, so setName has to be called first. doOperate runs OrderModifyServiceTask with the order
 * id, and mListener shows a progress dialog while the task runs. On a non-null result, mListener
 * stores the returned modify_services on the OrderDetail and then starts the next screen, passing
 * that order as the "orderDetail" extra. When FlashServiceConfig.XUnit is on, construction swaps
 * in a listener that first appends a fixed sample item to the returned list.
 */
package com.elmezo.flashservice.myorder.orderoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.modle.netresult.OrderModifyServcieResult;
import com.elmezo.flashservice.order.ModifyServiceItemActivity;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceResult;
import com.elmezo.flashservice.task.OrderModifyServiceTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class OPModifyService implements OrderOprator {

	private OrderDetail orderDetail;
	private Context context;
	private String name;
	private Activity activity = null;
	private Fragment f = null;

	public OPModifyService(Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	/**
	 * Fragment host: activity and context are whatever getActivity returns at construction time;
	 * startActivity goes through the fragment only if that was null.
	 */
	public OPModifyService(Fragment f, OrderDetail orderDetail) {
		this.f = f;
		this.context = f.getActivity();
		this.activity = f.getActivity();
		init(orderDetail);
	}

	private void init(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;

		// This runs inside the constructor, after every field initializer, including mListener and
		// Test. So when the XUnit flag is set, the replacement listener overwrites mListener
		// before any doOperate can use it.
		Test.testX();
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public View createView() {
		// Inflates through activity, which for the fragment constructor is whatever getActivity
		// returned at construction time. With a null root, the layout is not attached to any
		// parent here.
		View v = LayoutInflater.from(activity).inflate(
				R.layout.order_detail_operate_button_layout, null);
		Button button = v.findViewById(R.id.operate);
		button.setText(name);
		return v;
	}

	@Override
	public void doOperate() {
		OrderModifyServiceTask task = new OrderModifyServiceTask(mListener,
				OrderModifyServcieResult.class);
		// mListener is read at this moment, so the task reports to the test listener whenever the
		// XUnit flag replaced it during construction.
		task.orderId = orderDetail.getId();
		task.execute(context);
	}

	private TaskListener<OrderModifyServcieResult> mListener = new TaskListener<OrderModifyServcieResult>() {
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<OrderModifyServcieResult> listener) {
			// The dialog is kept on the listener instance so that onTaskComplete dismisses the
			// same dialog it opened.
			dialog = UIUtils.showDialog(context, null);
		}

		@Override
		public void onTaskComplete(
				TaskListener<OrderModifyServcieResult> listener,
				OrderModifyServcieResult result, Exception e) {
			// The dialog closes first for every outcome. Any exception goes to the default error
			// handler with an empty message, and dealResult still runs afterwards, doing nothing
			// when result is null.
			UIUtils.dismissDialog(dialog);

			ExceptionTools.dealWithDefaultErrorMsg(e, "");

			dealResult(result);

		}

		private void dealResult(OrderModifyServcieResult result) {
			if (result != null) {
				// The order's list is replaced before the OrderDetail goes into the intent, so the
				// opened screen receives the server's items.
				orderDetail.setModify_services(result.modify_services);
				startActivity();
			}
		}
	};

	/**
	 * The activity launches when set; otherwise the fragment does.
	 */
	private void startActivity() {
		Intent intent = new Intent(context, ModifyServiceItemActivity.class);
		intent.putExtra("orderDetail", orderDetail);
		if(activity!=null){
			activity.startActivity(intent);
		}else{
			f.startActivity(intent);
		}
	}

	XUnit Test = new XUnit() {

		@Override
		public void testX() {
			if (FlashServiceConfig.XUnit) {
				testNet();
			}
		}

		private void testNet() {
			// Overwrites the listener built in the field initializer. Every later doOperate on
			// this instance reports here instead.
			mListener = new TaskListener<OrderModifyServcieResult>() {
				public Dialog dialog;

				@Override
				public void onTaskStart(
						TaskListener<OrderModifyServcieResult> listener) {
					dialog = UIUtils.showDialog(context, null);
				}

				@Override
				public void onTaskComplete(
						TaskListener<OrderModifyServcieResult> listener,
						OrderModifyServcieResult result, Exception e) {
					UIUtils.dismissDialog(dialog);

					ExceptionTools.dealWithDefaultErrorMsg(e, "");

					dealResult(result);

				}

				private void dealResult(OrderModifyServcieResult result) {
					// Builds a sample entry with fixed strings, such as price "70", duration "30"
					// and device_num "1". It is appended to the list the server returned, and that
					// list is then stored on the order.
					ServiceResult res = new ServiceResult();
					res.service_name = "service_name";
					res.service_class1 = "service_class1";
					res.service_class2 = "servcie_class2";
					res.device_num = "1";
					res.duration = "30";
					res.price = "70";
					
					result.modify_services.add(res);
					orderDetail.setModify_services(result.modify_services);
					startActivity();

				}
			};

		}

	};
}
