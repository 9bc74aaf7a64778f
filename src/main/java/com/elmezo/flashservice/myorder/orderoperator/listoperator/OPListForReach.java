/*
 * Reports arrival at an order. doOperate opens a progress dialog and asks the application's
 * location client for a position. It then sends a SignToReachTask with the order id and a
 * "longitude,latitude" string, or an empty string when no usable location was found. mListener
 * closes that same dialog and handles the result with the 50003 threshold: error states at or
 * below it show the message, higher states ask for a refresh, and success broadcasts actionExtra.
 * Both constructors set activity and context to the same Activity.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.draronia.ablib.location.AbLocationClient;
import com.draronia.ablib.location.Address;
import com.draronia.ablib.location.Locator;
import com.draronia.ablib.location.LocatorListener;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.SignToReachTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.Utils;

public class OPListForReach extends OPListBase {

	private Activity activity;
	private OrderDetail orderDetail;

	private Fragment f = null;

	public OPListForReach(final Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	public OPListForReach(final Fragment f, OrderDetail orderDetail) {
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
		getLocation();
	}

	private String TAG = "tag";
	/**
	 * Opened in getLocation rather than in onTaskStart, so it stays up through both the location
	 * lookup and the request until onTaskComplete dismisses it.
	 */
	private Dialog mDialog;
	private TaskListener<HttpResult> mListener = new TaskListener<HttpResult>() {
		public Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> task) {

		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> task,
				HttpResult result, Exception err) {
			UIUtils.dismissDialog(mDialog);
			// dealResult does nothing when the result is null, so this is the only error shown for
			// a failed call with no result.
			if (err != null && result == null) {
				// 不去取出result.err_msg
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			}
			dealResult(result, err);
		}

		private void dealResult(HttpResult result, Exception err) {
			// Example: state 50004 opens the refresh dialog with actionExtra. A success whose
			// state is 50003 or below skips the first two branches and broadcasts through
			// sendRefreshAction.
			if (result != null && result.getState() <= 50003
					&& !result.isSuccess()) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			} else if (result != null && result.getState() > 50003) {
				DialogUtils.showDialogRefresh(activity, err, actionExtra);
			} else if (result != null && result.isSuccess()) {
				sendRefreshAction(result);
			}
		};
	};

	private void getLocation() {
		AbLocationClient locationClient = FlashServiceApplication.mINSTANCE
				.getAbLocationClient();
		mDialog = UIUtils.showDialog(context, null);
		// The request is answered through onReceiveAddress or onError. onReceiveLocation is empty,
		// so a position reaches reach only by way of the address callback.
		locationClient.requestLocation(new LocatorListener() {

			@Override
			public void onReceiveLocation(Location location, Locator who) {
			}

			@Override
			public void onReceiveAddress(Location location, Address address) {
				// reach gets the location only when address and address.mLocation are both
				// non-null; otherwise the lookup counts as failed.
				if (address != null && address.mLocation != null) {
					// A location rejected by Utils.isValidLocation falls back to onError, so the
					// request still goes out, just without coordinates.
					if (!Utils.isValidLocation(location)) {
						onError();
						return;
					}

					Log.d(TAG, "定位成功");

					reach(location);

				} else {
					onError();
				}
			};

			@Override
			public void onError() {
				Log.d(TAG, "定位失败");
				// A failed lookup still sends the reach request, with an empty lnglat, instead of
				// stopping there.
				reach(null);
			}

			public void reach(Location location) {
				SignToReachTask task = new SignToReachTask(mListener,
						HttpResult.class);
				SignToReachTask.SignToReachTaskParam param = new SignToReachTask.SignToReachTaskParam();
				param.setOrder_id(orderDetail.getId());

				if (location != null) {
					// Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
					param.setLnglat(location.getLongitude() + ","
							+ location.getLatitude());
				} else {
					param.setLnglat("");
				}
				task.mParam = param;
				task.execute(context);
			}

		});
	}

}
