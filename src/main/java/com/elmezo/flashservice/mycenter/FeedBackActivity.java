/*
 * Lets a user type feedback of up to 300 characters and submit it with the action bar button. The
 * user info passed in the intent under "userinfo" supplies the name and phone that are sent with
 * the text. The button's listener first checks that the text is not empty, showing a toast if it
 * is, then starts FeekBackTask. The task's listener shows a dialog while the request runs, reports
 * exceptions through ExceptionTools, and on a RESULT_OK state shows a success toast and closes the
 * screen.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.mycenter.task.FeekBackTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class FeedBackActivity extends BaseActivity {
	private EditTextWithCount mEditTextWithCount;
	private Dialog mDialog;
	private UserBaseInfo mUserBaseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initTitle();
		initIntent();
		initView();
	}

	/**
	 * 初始化UserInfo
	 */
	private void initIntent() {
		// Read once in onCreate. executeSubmit reads the name and phone from it, so this extra
		// must be present before a submit.
		mUserBaseInfo = getIntent().getParcelableExtra("userinfo");
	}

	/**
	 * init title
	 */
	private void initTitle() {
		setTitle("意见反馈");
		// The "feedback" button and the listener set on the next line route submit clicks to
		// mActionClickListener, which does not look at the key or resId.
		addActionBarButton("feedback", 0, R.string.submit);
		setOnActionClickListener(mActionClickListener);
	}

	/**
	 * initview
	 */
	private void initView() {
		mEditTextWithCount = bindView(R.id.feed_back);
		mEditTextWithCount.setMaxLength(300);
	}

	/**
	 * 提交
	 */
	public OnActionClickListener mActionClickListener = new OnActionClickListener() {

		@Override
		public void onClickAction(String key, int resId) {
			// Validation and submission run on every press, so each valid press starts its own
			// task.
			if (checkData()) {
				executeSubmit();
			}
		}
	};

	/**
	 * 数据校验 为空则报Toast 提醒输入建议
	 * 
	 * @return 是否通过校验
	 */
	private boolean checkData() {
		boolean isPass = true;
		String content = mEditTextWithCount.getText().toString();
		// Only zero-length text fails here, so text made only of spaces still passes the check.
		if (TextUtils.isEmpty(content)) {
			UIUtils.showShortToastInCenter(getApplicationContext(),
					R.string.feed_back_empty);
			isPass = false;
		}
		return isPass;
	}

	/**
	 * 提交反馈
	 */
	private void executeSubmit() {
		FeekBackTask.FeekBackParam param = new FeekBackTask.FeekBackParam();
		param.name = mUserBaseInfo.getName();
		param.phone = mUserBaseInfo.getPhoneNumber();
		// The text is read again at submit time; both reads happen within the same click.
		param.content = mEditTextWithCount.getText().toString();
		FeekBackTask task = new FeekBackTask(new FeekBackListener(),
				HttpResult.class, param);
		task.execute(getApplicationContext());
	}

	/**
	 * 提交反馈任务
	 *
	 */
	public class FeekBackListener implements TaskListener<HttpResult> {

		@Override
		public void onTaskStart(TaskListener<HttpResult> listener) {
			mDialog = UIUtils.showDialog(FeedBackActivity.this);
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> listener,
				HttpResult result, Exception e) {
			mDialog.dismiss();
			// A failure only reports the error and leaves the screen open with the typed text. A
			// result whose state is not RESULT_OK produces no message and leaves the screen open.
			if (e != null) {
				ExceptionTools.dealWithDefaultErrorMsg(e, e.getMessage());
			} else if (HttpResult.RESULT_OK == result.getState()) {
				UIUtils.showShortToastInCenter(getApplicationContext(),
						R.string.submit_success);
				finish();
			}

		}

	}

}
