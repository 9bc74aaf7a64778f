/*
 * Settings screen that opens the about and agreement pages, runs a version check when online, logs
 * out after confirmation and toggles push messages. Sliding the switch on calls open(), which
 * sends a PushSwitchTask. While push is on, the switch cannot slide, and a tap asks for
 * confirmation before the off request is sent. The task listener saves the outcome and re-locks or
 * unlocks the switch through setPushViewSlideable.
 */
package com.elmezo.flashservice.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.LogOut;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.SlideSwitch;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.login.LoginActivity;
import com.elmezo.flashservice.task.PushSwitchTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.VersionChecker;
import com.elmezo.flashservice.web.WebActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		SlideSwitch.SlideListener {


	private SettingsManager mSettingsManager = SettingsManager.getInstance();

	/**
	 * Replaced on each execPushSwitchTask call; the listener reads isPushOpen from whatever task
	 * this field holds when a request completes.
	 */
	private PushSwitchTask pushSwitchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置");
		// initView and initPushMsgView call bindView, so they must run after setContentView.
		initView();
		initPushMsgView();
		refreshVersionPanel();
	}

	private void initView() {

		LinearLayout about = bindView(R.id.about_us);
		LinearLayout user_agreement = bindView(R.id.user_agreement);
		LinearLayout version = bindView(R.id.version);
		exitLoginView = bindView(R.id.login_out);
		exitLoginView.setOnClickListener(this);
		about.setOnClickListener(this);
		user_agreement.setOnClickListener(this);
		version.setOnClickListener(this);
	}

	private void initPushMsgView() {
		SlideSwitch pushMsgSwitchView = bindView(R.id.push_msg_switch);
		pushMsgSwitchView.setSlideListener(this);
		// The saved flag sets the starting mode: when it is on, sliding is disabled, so turning
		// push off needs the confirmation dialog.
		boolean isOpen = SettingsManager.getInstance().getPushSwitch();
		LogUtils.info("slid", "" + isOpen);
		if (isOpen) {
			pushMsgSwitchView.setSlideable(false);
			pushMsgSwitchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showClosePushDialog();
				}
			});
		}
		pushMsgSwitchView.setState(isOpen);
	}

	public void refreshVersionPanel() {
		TextView versionNumView = bindView(R.id.version_num);
		versionNumView.setText("V1.0.2");
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns
	 * whether the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {

		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	private View exitLoginView;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.version: {
			// Connectivity is checked first, so an offline tap shows a toast instead of starting
			// the check.
			if(isNetworkConnected(getApplicationContext())){
				VersionChecker.getInstance().check(this, false);
			}else{
				UIUtils.showShortToastInCenter(getApplicationContext(), "网络不给力，请检查设置后再试");
			}
			break;
		}
		case R.id.about_us: {
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		}
		case R.id.user_agreement:{
			Intent user_agreement = new Intent(this, WebActivity.class);
			user_agreement.putExtra("web_url", "http://client.example/files/agreement.html");
			user_agreement.putExtra("title", "用户协议");
			startActivity(user_agreement);
			break;
		}
		case R.id.login_out:
			// Only the positive button logs out; the negative button just logs a line.
			new AlertDialog.Builder(this).setMessage("退出后，将收不到订单信息")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "点击否");
						}
					}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "点击是");
					// Session data is cleared before LoginActivity starts, and finish removes this
					// screen from the back stack.
					LogOut();
					Intent intent  = new Intent(SettingActivity.this,LoginActivity.class);
					startActivity(intent);
					SettingActivity.this.finish();
				}
			}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void LogOut() {
		// LogOut.logOut below names the imported class, not this method, because a qualified name
		// resolves its qualifier as a type.
		mSettingsManager.setSessionID("");
		mSettingsManager.setUID("");
		LogOut.logOut();
	}

	@Override
	public void open() {
		Log.d(TAG, "打开");
		execPushSwitchTask(true);

	}

	@Override
	public void close() {
		Log.d(TAG, "关闭");
		execPushSwitchTask(false);

	}

	private void execPushSwitchTask(boolean isOpen) {
		pushSwitchTask = new PushSwitchTask(pushSwitchListener,
				HttpResult.class);
		// The flag is sent as "1" for on and "0" for off, and the listener compares against these
		// same strings.
		pushSwitchTask.isPushOpen = isOpen?"1":"0";
		pushSwitchTask.execute(this);
	}

	private TaskListener<HttpResult> pushSwitchListener = new TaskListener<HttpResult>() {

		private Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> taskListener) {
			dialog = UIUtils.showDialog(SettingActivity.this, null);
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> taskListener,
				HttpResult result, Exception e) {
			UIUtils.dismissDialog(dialog);
			ExceptionTools.dealWithDefaultErrorMsg(e, "");
			// On success the switch takes the requested state; on failure it takes the opposite,
			// so the old state stays. For example, a failed close request has isPushOpen "0",
			// equals("0") is true, and push stays on and locked.
			if (result != null && result.isSuccess()) {

				setPushViewSlideable(pushSwitchTask.isPushOpen.equals("1"));
			} else {
				setPushViewSlideable(pushSwitchTask.isPushOpen.equals("0"));
			}
		}

	};

	private void setPushViewSlideable(boolean isOpen) {
		SettingsManager.getInstance().setPushSwitch(isOpen);
		SlideSwitch pushMsgSwitchView = bindView(R.id.push_msg_switch);
		// On: sliding is locked and a tap opens the close prompt. Off: the tap handler is removed,
		// sliding is re-enabled and the state is set to off.
		if (isOpen) {
			pushMsgSwitchView.setSlideable(false);
			pushMsgSwitchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isOpen){
						showClosePushDialog();
					}
				}
			});
		} else {
			pushMsgSwitchView.setOnClickListener(null);
			pushMsgSwitchView.setSlideable(true);
			pushMsgSwitchView.setState(isOpen);
		}
	}

	private void showClosePushDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder
				.setMessage(R.string.close_push_switch_prompt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The switch stays locked until the listener handles the result.
						execPushSwitchTask(false);
					}
				}).setNegativeButton("取消", null);
		dialogBuilder.show();
	}

}
