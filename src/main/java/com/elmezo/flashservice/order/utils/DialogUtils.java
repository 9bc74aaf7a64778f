/*
 * Shows one-button alert dialogs that display an exception's message and act when the button is
 * tapped. Depending on the method, the tap broadcasts a given action, broadcasts three order-list
 * refresh actions, closes the activity, or returns to MainActivity. Each dialog reads
 * e.getMessage() while it is being built, so e must not be null. rereshOrderList is the shared
 * refresh step that the MainActivity variant calls.
 */
package com.elmezo.flashservice.order.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.util.LogUtils;

public class DialogUtils {

	public static void showClickToBackDialog(final Activity activity,
			Exception e, final String action) {
		new AlertDialog.Builder(activity).setMessage(e.getMessage())
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// A null action skips the broadcast, but the activity is still finished.
						if (action != null) {
							intent.setAction(action);
							LogUtils.info("action", "sendAction:" + action);
							activity.sendBroadcast(intent);
						}
						activity.finish();
					}
				}).show();
	}


	/**
	 * 通用提示
	 * @param activity
	 * @param e
	 */
	public static void showDialogBackRefreshAll(final Activity activity,
			Exception e) {
		new AlertDialog.Builder(activity).setMessage(e.getMessage())
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent();
						// One Intent is reused: its action is replaced before each sendBroadcast,
						// so three separate broadcasts go out in this order.
						intent.setAction("ACTION_REFRESH_UNFINISHED_ORDERS");
						activity.sendBroadcast(intent);
						intent.setAction("ACTION_REFRESH_CLOSING_ORDERS");
						activity.sendBroadcast(intent);
						intent.setAction("ACTION_REFRESH_ALLORDER");
						activity.sendBroadcast(intent);
						activity.finish();
					}
				}).show();
	}

	/**
	 * Unlike the other dialogs, this one leaves the activity open after broadcasting.
	 */
	public static void showDialogRefresh(final Activity activity,
			Exception e, final String action) {
		new AlertDialog.Builder(activity).setMessage(e.getMessage())
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(action);
						activity.sendBroadcast(intent);
					}
				}).show();
	}

	public static void showDialogBackToUnFinishOrder(final Activity activity,
			Exception e) {
		new AlertDialog.Builder(activity).setMessage(e.getMessage())
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The refresh broadcasts go out before the activity switch, so the order
						// lists are asked to reload before MainActivity returns to the front.
						rereshOrderList(activity);
						Intent intent = new Intent(activity,MainActivity.class);
						// CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and
						// removes the activities above it, and the new extras reach it through
						// onNewIntent.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("index", 0);
						intent.putExtra("EXTRA_TARGET_SUB_INDEX", 0);
						activity.startActivity(intent);
						activity.finish();
					}
				}).show();
	}

	/**
	 * Sends the same three refresh broadcasts as showDialogBackRefreshAll, with no dialog and no
	 * finish.
	 */
	public static void rereshOrderList(Activity activity){
		Intent intent = new Intent();
		intent.setAction("ACTION_REFRESH_UNFINISHED_ORDERS");
		activity.sendBroadcast(intent);
		intent.setAction("ACTION_REFRESH_CLOSING_ORDERS");
		activity.sendBroadcast(intent);
		intent.setAction("ACTION_REFRESH_ALLORDER");
		activity.sendBroadcast(intent);
	}
}
