/*
 * Form for asking that an order be put on hang. The user picks a reason from a string-array picker
 * and can type a detail of up to 500 characters, which becomes required for one particular reason.
 * Commit sends the order id, the reason and the remark through ApplyForHangTask. On success the
 * screen shows a toast, refreshes the order list and returns to MainActivity at tab 0, sub-tab 0.
 * Failures go to different handlers depending on the result state. An action-bar button opens the
 * dialer with the customer-service number.
 */
package com.elmezo.flashservice.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.pickerview.OptionsPickerView;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.task.ApplyForHangTask;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;

public class ApplyForHangActivity extends BaseActivity {
	private TextView tvHangReson;
	private EditTextWithCount edtReson;

	private LinearLayout llHangReson;

	private ApplyForHangTask mTask;
	private String order_id;

	private String mHangReson;
	private String mDetailReson;
	/**
	 * Position of the last picked reason, starting at 0; the picker opens on it.
	 */
	private int mHangResonIndex;
	/**
	 * Carried from the intent and handed only to the dialog shown for state 50005.
	 */
	private String mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_for_hang);
		setTitle(getResources().getString(R.string.apply_for_hang));
		// init reads the required "orderDetail" extra and calls getId on it directly, so this
		// screen needs that extra to start.
		init();
		initView();
	}

	private void init() {
		addActionBarButton("showEvaluation", 0,
				R.string.customer_service_telephone);
		setOnActionClickListener(new OnActionClickListener() {
			@Override
			public void onClickAction(String action, int state) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:"
								+ getResources().getString(
										R.string.contact_numer)));
				startActivity(intent);
			}
		});

		mAction = getIntent()
				.getStringExtra("EXTRA_REFRESH_PREPAGE");
		OrderDetail orderDetail = getIntent().getParcelableExtra(
				"orderDetail");
		order_id = orderDetail.getId();
	}

	private void initView() {
		edtReson = bindView(R.id.edtReson);
		// Caps the detail text at 500 characters.
		edtReson.setMaxLength(500);

		llHangReson = bindView(R.id.selectHangReson);
		tvHangReson = bindView(R.id.hangReson);

		ClickListener listener = new ClickListener();
		llHangReson.setOnClickListener(listener);

		Button btnCommit = bindView(R.id.commit);
		btnCommit.setOnClickListener(listener);
	}

	private void refreshView() {
		// The label changes only after a reason is picked, so until then it keeps whatever text
		// the layout gives it.
		if (isNotEmpty(mHangReson)) {
			tvHangReson.setText(mHangReson);
		}
	}

	private void selectHangReson() {
		ArrayList<String> pickerItems = new ArrayList<String>();
		OptionsPickerView<String> optionsPickerView = new OptionsPickerView<String>(
				this);
		final String[] reasons = getResources()
				.getStringArray(R.array.hang_reson);
		for (String item : reasons) {
			pickerItems.add(item);
		}
		optionsPickerView.setCancelable(true);
		optionsPickerView.setPicker(pickerItems);
		optionsPickerView.setTitle(getResources()
				.getString(R.string.select_reson));
		// Reopens the picker on the previously chosen reason instead of the first one.
		optionsPickerView.setSelectOptions(mHangResonIndex);
		optionsPickerView
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// Only the first picker column is used; option2 and options3 are ignored.
						mHangReson = reasons[options1];
						mHangResonIndex = options1;
						refreshView();
					}
				});
		optionsPickerView.show();
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.selectHangReson:
				selectHangReson();
				break;
			case R.id.commit:
				commitInfo();
				break;

			}
		}
	}

	private void commitInfo() {
		if (verifyIntegrity()) {
			ApplyForHangTask.ApplyForHangTaskParam param = new ApplyForHangTask.ApplyForHangTaskParam();
			param.setOrder_id(order_id);
			// The reason is read back from the label, not from mHangReson; the two agree once a
			// pick has run refreshView.
			param.setReson(tvHangReson.getText().toString().trim());
			param.setRemark(edtReson.getText().toString().trim());
			mTask = new ApplyForHangTask(new CommitTaskListener(),
					HttpResult.class, param);
			mTask.execute(this);
		}
	}

	public boolean isNotEmpty(String value) {
		// Only null or "" count as empty, so a string of spaces passes this check.
		if (value == null || "".equals(value)) {
			return false;
		}
		return true;
	}

	public class CommitTaskCancelListener implements
			DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			// Cancelling the progress dialog cancels the running commit and clears its listener.
			mTask.cancel(ApplyForHangActivity.this);
			mTask.setTaskListener(null);
		}
	}

	public class CommitTaskListener implements TaskListener<HttpResult> {
		private Dialog progressDialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> taskListener) {
			// The cancel listener lets the user abort the commit from the progress dialog.
			progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(ApplyForHangActivity.this,
					new CommitTaskCancelListener());
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> taskListener,
				HttpResult result, Exception ex) {
			com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);

			// Branch order matters. The state checks apply only when both an exception and a
			// result exist: 50000 gets the default error handling, while 50004 and 50005 each open
			// their own DialogUtils dialog; any other failure shows its message.
			if (ex != null && result == null) {
				ExceptionTools.dealWithDefaultErrorMsg(ex, null);
			}

			else if (ex != null && result != null
					&& result.getState() == 50000) {
				ExceptionTools.dealWithDefaultErrorMsg(ex, null);
			}

			else if (ex != null && result != null
					&& result.getState() == 50004) {
				DialogUtils.showDialogBackToUnFinishOrder(
						ApplyForHangActivity.this, ex);
			}

			else if (ex != null && result != null
					&& result.getState() == 50005) {
				DialogUtils.showClickToBackDialog(ApplyForHangActivity.this,
						ex, mAction);
			}

			else if (ex != null) {
				ExceptionTools.dealWithDefaultErrorMsg(ex, null);
			}

			else if (result.isSuccess()) {
				UIUtils.showShortToastInCenter(ApplyForHangActivity.this,
						"提交成功");
				DialogUtils.rereshOrderList(ApplyForHangActivity.this);
				Intent intent = new Intent(ApplyForHangActivity.this,
						MainActivity.class);
				// Returns to an existing MainActivity instead of stacking a new one; "index" 0 and
				// "EXTRA_TARGET_SUB_INDEX" 0 pick its first tab and first sub-tab.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("index", 0);
				intent.putExtra(
						"EXTRA_TARGET_SUB_INDEX", 0);
				startActivity(intent);
			}
		}
	}

	public boolean verifyIntegrity() {
		// Validation runs in order: no reason gives the first toast, and the reason "其他" with a
		// blank detail gives the second. Any other reason passes even when the detail is empty.
		if (TextUtils.isEmpty(tvHangReson.getText().toString().trim())) {
			UIUtils.showShortToastInCenter(this, "请选择挂起原因");
			return false;
		} else if (tvHangReson.getText().toString().trim().equals("其他")
				&& TextUtils.isEmpty(edtReson.getText().toString().trim())) {
			UIUtils.showShortToastInCenter(this, "请填写具体原因");
			return false;
		} else
			return true;
	}
}
