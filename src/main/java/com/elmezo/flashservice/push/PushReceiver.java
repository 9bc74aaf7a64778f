package com.elmezo.flashservice.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.task.RegisterPushIdTask;

/**
 * Stands in for the push service's delivery: the service broadcasts each message (its JSON in
 * "message") and the app's registration id (in "registration_id") to this receiver. Messages go to
 * PushMessageProcessor; a new registration id is stored and sent to the server once, while logged
 * in (the log-in sends the stored one).
 */
public class PushReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.elmezo.flashservice.push.MESSAGE";
	public static final String ACTION_REGISTRATION = "com.elmezo.flashservice.push.REGISTRATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			PushMessageProcessor.getInstance().onReceiveMessage(context, intent.getStringExtra("message"));
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			register(context.getApplicationContext(), intent.getStringExtra("registration_id"));
		}
	}

	private void register(Context context, String pushId) {
		final SettingsManager settings = SettingsManager.getInstance();
		if (!pushId.equals(settings.getPushId())) {
			settings.setPushId(pushId);
			settings.setPushIdSended(false);
		}
		if (!settings.isLogin() || settings.isSendedPush()) {
			return;
		}
		RegisterPushIdTask task = new RegisterPushIdTask(new TaskListener<HttpResult>() {
			@Override
			public void onTaskStart(TaskListener<HttpResult> listener) {
			}

			@Override
			public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
				if (result != null && result.isSuccess()) {
					settings.setPushIdSended(true);
				}
			}
		}, HttpResult.class);
		task.pushId = pushId;
		task.execute(context);
	}
}
