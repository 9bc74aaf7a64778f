/*
 * Signs an order as reached, sending the current position with the request when one can be
 * obtained. doOperate shows a progress dialog and asks the application's location client for a
 * fix. A usable address with a valid location sends "longitude,latitude"; any failure sends an
 * empty string, so the request goes out either way. The SignToReachTask result arrives in
 * mListener, which dismisses the dialog and then either opens a state-specific refresh dialog,
 * broadcasts the order-detail refresh action on success, or reports the error.
 */
package com.elmezo.flashservice.myorder.orderoperator.detailoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.location.AbLocationClient;
import com.draronia.ablib.location.Address;
import com.draronia.ablib.location.Locator;
import com.draronia.ablib.location.LocatorListener;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.SignToReachTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.Utils;

public class OPDetailForReach implements OrderOprator {

	private OrderDetail orderDetail;
	private Context context;
	private String name;
	private Activity activity = null;
	private Fragment f = null;
	private String TAG = "tag";
	/**
	 * Shared by getLocation, which opens it before asking for a location, and mListener, which
	 * closes it after the network task. The one dialog therefore spans both the location wait and
	 * the request.
	 */
	private Dialog mDialog;

	public OPDetailForReach(Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	public OPDetailForReach(Fragment f, OrderDetail orderDetail) {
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

		TextView button = new TextView(activity);
		button.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.order_detail_bottom_button_select));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int padding = UIUtils.dpi2px(activity, 10);
		button.setPadding(padding, padding, padding, padding);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		button.setText(name);
		button.setTextColor(Color.BLACK);
		return button;
	}

	@Override
	public void doOperate() {
		getLocation();
	}

	private void getLocation() {
		AbLocationClient locationClient = FlashServiceApplication.mINSTANCE
				.getAbLocationClient();

		// Shown before the location request so it covers the whole flow; it stays open until
		// mListener's onTaskComplete.
		mDialog = UIUtils.showDialog(context, null);

		// Only onReceiveAddress and onError move the flow forward; onReceiveLocation is left empty
		// here.
		locationClient.requestLocation(new LocatorListener() {

			@Override
			public void onReceiveLocation(Location loc, Locator locator) {
			}

			@Override
			public void onReceiveAddress(Location loc, Address addr) {
				// No address, or an address with an invalid fix, is handled like a location
				// failure.
				if (addr != null && addr.mLocation != null) {
					// 判断传过来的坐标点是否合法
					if (!Utils.isValidLocation(loc)) {
						// Validity is checked on loc, the callback's own location, rather than on
						// addr.mLocation. An invalid fix falls back to the request without a
						// position.
						onError();
						return;
					}
					Log.d(TAG, "定位成功");
					reach(loc);
				} else {
					onError();
				}
			}

			@Override
			public void onError() {
				Log.d(TAG, "定位失败");
				// A failed fix still signs in, just with no position.
				reach(null);
			}

			public void reach(Location loc) {
				// Builds the request with the order id. For longitude 116.4 and latitude 39.9,
				// lnglat becomes "116.4,39.9"; with no location it is set to "" rather than left
				// unset.
				SignToReachTask task = new SignToReachTask(mListener,
						HttpResult.class);
				SignToReachTask.SignToReachTaskParam param = new SignToReachTask.SignToReachTaskParam();
				param.setOrder_id(orderDetail.getId());
				if (loc != null) {
					param.setLnglat(loc.getLongitude() + "," + loc.getLatitude());
				} else {
					param.setLnglat("");
				}
				task.mParam = param;
				task.execute(context);
			}
		});
	}

	/**
	 * onTaskStart shows nothing because mDialog has been up since the location request;
	 * onTaskComplete closes it.
	 */
	private TaskListener<HttpResult> mListener = new TaskListener<HttpResult>() {
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> listener) {
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> listener,
				HttpResult result, Exception e) {
			UIUtils.dismissDialog(mDialog);
			// The default error message appears only when the request failed without any result;
			// when a result exists, its state decides what is shown.
			if (e != null && result == null) {
				ExceptionTools.dealWithDefaultErrorMsg(e, null);
			}
			dealResult(result, e);

		}

		private void dealResult(HttpResult result, Exception e) {
			// A null result ends here, after any error message shown above.
			if (result != null) {
				// States 50004 and 50005 are handled before isSuccess is checked, each opening its
				// own dialog and passing e, which can be null when a result arrived.
				if (result.getState() == 50005
						|| result.getState() == 50004) {

					if (result.getState() == 50004) {
						DialogUtils.showDialogBackRefreshAll(activity, e);
					} else if (result.getState() == 50005) {
						DialogUtils
								.showDialogRefresh(
										activity,
										e,
										"ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
					}
				} else{
					// Success broadcasts the order-detail refresh action through the host
					// activity; any other state goes to the default error handler with e.
					if(result.isSuccess()){
						Intent intent = new Intent();
						intent.setAction("ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
						activity.sendBroadcast(intent);
					}else{
						ExceptionTools.dealWithDefaultErrorMsg(e, null);
					}
				}
				
			}
		}
	};
}
