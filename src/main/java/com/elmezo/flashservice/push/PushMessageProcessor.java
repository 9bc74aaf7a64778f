/*
 * Turns a raw JSON push string into a system notification and a red-point update. onReceiveMessage
 * parses the text with Gson, then checks the global push switch and, for grab and dispatch actions
 * only, the order-push switch as well. It then builds the tap target, posts the notification and,
 * for grab and dispatch, sets a new-order flag in SettingsManager and broadcasts
 * ACTION_REFRESH_RECEIVE_SCRMBLE_REDPOINT. One shared instance is created eagerly and served
 * through getInstance.
 */
package com.elmezo.flashservice.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.order.OrderDetailActivity;
import com.elmezo.flashservice.order.OrderReceiveDetailActivity;

import java.util.Random;

public class PushMessageProcessor {

	/**
	 * Fixed notification id, so each new push replaces the previous one in the tray instead of
	 * stacking beside it.
	 */
	private static final int NOTIFICATION_FLAG = 2;
	private static PushMessageProcessor INS = new PushMessageProcessor();

	public static PushMessageProcessor getInstance() {
		return INS;
	}

	public void onReceiveMessage(Context context, String message) {
		log("推送消失:" + message);
		PushMessage pushMessage = parser(message);
		boolean isPushSwitch = SettingsManager.getInstance().getPushSwitch();

		log("整体推送开关:" + isPushSwitch);
		// With the global switch off, nothing is shown and no red-point flag changes.
		if (isPushSwitch) {

			// Only grab, dispatch_A and dispatch_B are subject to the second switch; remind,
			// setout and any other action skip it.
			if (isReceiveScramblePush(pushMessage)) {

				boolean isOrderPushSwitch = SettingsManager.getInstance()
						.isReceiveOrderPushSwitch();

				log("抢单推送开关:" + isOrderPushSwitch);

				if (!isOrderPushSwitch) {
					return;
				}

			}

			PendingIntent operationPendingIntent = getPendingIntent(context,
					pushMessage);

			makeAndSendNotification(context, operationPendingIntent,
					pushMessage);

			// Runs after the notification is posted; for actions other than grab and dispatch it
			// changes nothing.
			updateRedPointCount(context, pushMessage);

		}

	}

	private boolean isReceiveScramblePush(PushMessage pushMessage) {
		String action = pushMessage.action;
		return "grab".equals(action)
				|| "dispatch_A".equals(action)
				|| "dispatch_B".equals(action);
	}

	/**
	 * grab sets the scramble flag and dispatch_A/B set the receive flag; both paths send the same
	 * red-point broadcast.
	 */
	private void updateRedPointCount(Context context, PushMessage pushMessage) {
		String action = pushMessage.action;

		if ("grab".equals(action)) {
			SettingsManager.getInstance().setNewScrambleOrderState(true);

			Intent intent = new Intent("ACTION_REFRESH_RECEIVE_SCRMBLE_REDPOINT");
			context.sendBroadcast(intent);
		} else if ("dispatch_A".equals(action)
				|| "dispatch_B".equals(action)) {
			SettingsManager.getInstance().setNewReceiveOrderState(true);

			Intent intent = new Intent("ACTION_REFRESH_RECEIVE_SCRMBLE_REDPOINT");
			context.sendBroadcast(intent);
		}

	}

	@SuppressWarnings("deprecation")
	private void makeAndSendNotification(Context context,
			PendingIntent operationPendingIntent, PushMessage pushMessage) {
		// The notification takes its title and text from data; tapping it fires the pending intent
		// built earlier.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_redpoint_wit_num)
				.setTicker("您有新的订单消息，快去看看吧！")
				.setContentTitle(pushMessage.data.msg_title)
				.setContentText(pushMessage.data.msg_content)
				.setContentIntent(operationPendingIntent)
				.getNotification();
		// Auto-cancel removes the notification from the tray once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_FLAG, notification);
	}

	/**
	 * Gson fills the public fields by name: keys action and data, and inside data msg_title,
	 * msg_content and order_id.
	 */
	private PushMessage parser(String message) {
		Gson gson = new Gson();
		return gson.fromJson(message, PushMessage.class);
	}

	/**
	 * grab opens OrderReceiveDetailActivity with EXTRA_ORDER_OPERATE 1, dispatch_A/B the same
	 * screen with 0, and remind or setout OrderDetailActivity; each passes order_id as orderId.
	 */
	private PendingIntent getPendingIntent(Context context, PushMessage pushMessage) {
		String action = pushMessage.action;
		// Actions matching none of the branches below keep this empty Intent.
		Intent intent = new Intent();
		if ("grab".equals(action)) {
			intent = new Intent(context, OrderReceiveDetailActivity.class);
			intent.putExtra("EXTRA_ORDER_OPERATE", 1);
			intent.putExtra("orderId", pushMessage.data.order_id);
		} else if ("dispatch_A".equals(action)
				|| "dispatch_B".equals(action)) {
			intent = new Intent(context, OrderReceiveDetailActivity.class);
			intent.putExtra("EXTRA_ORDER_OPERATE", 0);
			intent.putExtra("orderId", pushMessage.data.order_id);
		} else if ("remind".equals(action) ||
					"setout".equals(action) || 
					"setout".equals(action)) {
			intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("orderId", pushMessage.data.order_id);

		}
		
		// A random request code keeps each PendingIntent distinct, so with flags 0 a later push
		// does not get back an earlier PendingIntent carrying the old orderId extra.
		int requestCode = new Random().nextInt();
		return PendingIntent.getActivity(context, requestCode, intent, 0);
	}

	private void log(String msg) {
		Log.d("PushMessageProcessor", msg);
	}

}
