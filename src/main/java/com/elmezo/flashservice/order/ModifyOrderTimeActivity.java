/*
 * Lets the user move an order's service time to a new moment, with a reason and an optional
 * remark, and submits the change to the server. The screen starts from the order passed in the
 * intent, whose stored time (in seconds) becomes both the baseline and the current choice. Time
 * and reason pickers update fields that refreshView copies into the labels. The modify button
 * validates the labels and the remark, then runs ModifyServiceTimeTask. On success it broadcasts
 * the caller's refresh action, if one was given, and closes.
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
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.task.ModifyServiceTimeTask;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.order.utils.TimeSelector;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;

public class ModifyOrderTimeActivity extends BaseActivity {
	private LinearLayout llOrderTime;
	private LinearLayout llModifyTimeReson;
	private TextView tvOrderTime;
	private TextView tvModifyTimeReson;
	private EditTextWithCount edtReson;
	private String orderId;
	private Dialog mDialog;
	private ModifyServiceTimeTask mTask;
	private String mAction;
	/**
	 * Baseline time in seconds from the order; verifyIntegrity refuses to submit while the current
	 * choice still equals it.
	 */
	private long lastServiceTime=0;
	private long currentServiceTime;//最终选中的时间（服务时间）
	private long mOrderTimeSeconds ;//当前选中的时间
	private String mOrderTime;//当前选中的时间
	private String mModifyReson;
	/**
	 * Position of the chosen reason in R.array.modify_reson, used to preselect the reason picker.
	 */
	private int mModifyResonIndex;
	private String mDetailReson;

	private TimeSelector.TimeSelectorListener timeSelectListener = new TimeSelector.TimeSelectorListener() {
		
		@Override
		public void onConfirm(long time) {
			LogUtils.info("test", ""+time);
			// The selector reports milliseconds while this screen keeps seconds, so 1700000000000
			// becomes 1700000000 and any sub-second part is dropped.
			mOrderTimeSeconds = time/1000;
			currentServiceTime = time/1000;
			// The label text is formatted from the millisecond value; refreshView shows it only
			// once it is non-empty.
			mOrderTime = DateUtil.getSomeDay(time, "yyyy-MM-dd (EEE) HH:mm");
			LogUtils.info("time", DateUtil.formatDate(currentServiceTime+"", "yyyy-MM-dd (EEE) HH:mm"));
			refreshView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_order_time);
		setTitle(getResources().getString(R.string.modify_time));
		initView();
		initData();
	}

	private void initView() {
		edtReson=bindView(R.id.edtReson);
		edtReson.setMaxLength(300);
		llOrderTime = bindView(R.id.selectTime);
		llModifyTimeReson = bindView(R.id.selectReson);
		tvOrderTime = bindView(R.id.orderTime);
		tvModifyTimeReson = bindView(R.id.modifyTimeReson);
		ClickListener listener = new ClickListener();
		llOrderTime.setOnClickListener(listener);
		llModifyTimeReson.setOnClickListener(listener);

		// The action listener below ignores the button name and state, so any action-bar click
		// opens the dialer.
		addActionBarButton("showEvaluation", 0,
				R.string.customer_service_telephone);
		setOnActionClickListener(new OnActionClickListener() {
			
			@Override
			public void onClickAction(String name, int state) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getResources().getString(R.string.contact_numer)));
					startActivity(intent);
			}
		});
	     Button button=bindView(R.id.btnModify);
	     button.setOnClickListener(listener);
	}

	private void initData() {
		// The intent must carry an "orderDetail" parcelable, because its id and times are read
		// straight away with no null check.
		OrderDetail order = getIntent().getParcelableExtra(
				"orderDetail");
		// May be null, in which case a successful save finishes without sending a broadcast.
		mAction = getIntent().getStringExtra("EXTRA_REFRESH_PREPAGE");
		LogUtils.info("action", "mAction:" + mAction);
		orderId = order.getId();
		// A missing or non-numeric time parses to 0, which selectTime treats as having no default.
		lastServiceTime = parseLong(order.getModify_servicetime());
		mModifyReson=order.getModify_reson();
		mDetailReson=order.getModify_remark();
		currentServiceTime=lastServiceTime;
		LogUtils.info("commitTime", lastServiceTime+"");
		tvOrderTime.setText(DateUtil.formatDate(currentServiceTime+"", "yyyy-MM-dd (EEE) HH:mm"));
		tvModifyTimeReson.setText(mModifyReson);
		edtReson.setText(mDetailReson);
		// An unknown or null reason maps to index 0, so the picker then starts on the first entry.
		mModifyResonIndex = getIndexByContent(mModifyReson); 

	}
	
	/**
	 * Returns the first exact match in the reason array, or 0 when nothing matches.
	 */
	private int getIndexByContent(String content){
		String[] reasons = getResources().getStringArray(R.array.modify_reson);
		int i=0;
		for (;i < reasons.length; i++) {
			if(reasons[i].equals(content)){
				return i;
			}
		}
		return 0;
	}

	private void refreshView() {
		// Labels are overwritten only by non-empty values, so the text set in initData stays until
		// the user picks something.
		if (isNotEmpty(mOrderTime)) {
			tvOrderTime.setText(mOrderTime);
		}
		if (isNotEmpty(mModifyReson)) {
			tvModifyTimeReson.setText(mModifyReson);
		}
	}

	private void selectTime() {
		TimeSelector timeSelector = new TimeSelector(this,
				timeSelectListener);
		// Converts seconds back to milliseconds for the selector; with a zero time the selector
		// keeps its own default.
		if(0 != currentServiceTime){
			timeSelector.setDefault(currentServiceTime*1000);	
		}
		timeSelector.show();
	}

	private void selectReson() {
		ArrayList<String> pickerItems = new ArrayList<>();
		OptionsPickerView<String> optionsPickerView = new OptionsPickerView<>(this);
		final String[] reasons=getResources().getStringArray(R.array.modify_reson);
		for (String item : reasons) {
			pickerItems.add(item);
		}
		optionsPickerView.setCancelable(true);
		optionsPickerView.setPicker(pickerItems);
		optionsPickerView.setTitle(getResources().getString(R.string.select_reson));
		// Reopening the picker starts on the reason chosen last, or on the one matched from the
		// order.
		optionsPickerView.setSelectOptions(mModifyResonIndex);
		optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The picker list was built from the same array in the same order, so options1
				// indexes it directly.
				mModifyReson=reasons[options1];
				mModifyResonIndex = options1;
				refreshView();
			}
			
		});
		optionsPickerView.show();

	}

	public boolean verifyIntegrity() {
		// Checks the label text rather than mModifyReson, so a reason loaded from the order passes
		// without being picked again.
		if(TextUtils.isEmpty(tvModifyTimeReson.getText().toString().trim())){
			UIUtils.showShortToastInCenter(this,"请选择修改时间原因" );
		}else if(tvModifyTimeReson.getText().toString().trim().equals("其他")&&TextUtils.isEmpty(edtReson.getText().toString().trim())){
			UIUtils.showShortToastInCenter(this,"请填写具体原因" );
		}else if(lastServiceTime==currentServiceTime){
			UIUtils.showShortToastInCenter(this,"服务时间未修改，请重新选择" );
		}else{
			return true;
		}
		return false;
	}

	private void saveInfo() {
        if(verifyIntegrity()){
			ModifyServiceTimeTask.ModifyServiceTaskParam modifyServiceParam=new ModifyServiceTimeTask.ModifyServiceTaskParam();
			modifyServiceParam.setOrder_id(orderId);
			// The new time is sent as a decimal string of seconds.
			modifyServiceParam.setService_at(currentServiceTime+"");
			LogUtils.info("commitTime", currentServiceTime+"");
			modifyServiceParam.setReason(tvModifyTimeReson.getText().toString().trim());
			modifyServiceParam.setRemark(edtReson.getText().toString().trim());
			// The server reply is parsed as a plain HttpResult and handled by
			// ModifyOrderTimeTaskListner below.
			mTask =new ModifyServiceTimeTask(new ModifyOrderTimeTaskListner(), HttpResult.class,modifyServiceParam);
			mTask.execute(this);
		}
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selectTime:
				selectTime();
				break;
			case R.id.selectReson:
				selectReson();
				break;
			case R.id.btnModify:
				saveInfo();
			default:
				break;
			}
		}

	}
	private class ModifyOrderTimeTaskListner implements
	TaskListener<HttpResult> {
		@Override
		public void onTaskStart(TaskListener<HttpResult> listener) {
			// The progress dialog gets a cancel listener, so dismissing it by cancel also cancels
			// the running task.
			mDialog = com.draronia.ablib.utils.UIUtils.showDialog(
					ModifyOrderTimeActivity.this,
					new ModifyOrderTimeTaskCancelListener());
		}
		@Override
		public void onTaskComplete(TaskListener<HttpResult> listener,
				HttpResult result, Exception e) {
			// The progress dialog is dismissed before any branch runs, so error dialogs and toasts
			// never appear on top of it.
			com.draronia.ablib.utils.UIUtils.dismissDialog(mDialog);
			// An exception with no result, or with state 50000, gets the default error message;
			// state 50004 opens the dialog that leads back to unfinished orders; any other
			// exception shows its message.
			if (e != null && result == null) {
				ExceptionTools.dealWithDefaultErrorMsg(e,
						null);
			}else if (e != null && result != null
					&& result.getState() == 50000) {
				ExceptionTools.dealWithDefaultErrorMsg(e,
						null);
			}else if (e != null && result != null
                    && result.getState() == 50004) {
                DialogUtils.showDialogBackToUnFinishOrder(ModifyOrderTimeActivity.this, e);
            }else if (e != null) {
                ExceptionTools.dealWithDefaultErrorMsg(e, null);
            }else if(result.isSuccess()){
				UIUtils.showShortToastInCenter(ModifyOrderTimeActivity.this,"修改成功" );
				if(mAction!=null){
					Intent intent = new Intent(mAction);
					sendBroadcast(intent);
				}				
				finish();
			};
		}
	}
	
	private class ModifyOrderTimeTaskCancelListener implements
	DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancels the task, then clears its listener with null.
			mTask.cancel(ModifyOrderTimeActivity.this);
			mTask.setTaskListener(null);
		}

	}
	
	public long parseLong(String str){
		long time = 0L;
		// Any failure, including a null or non-numeric string, leaves the result at 0.
		try {
			time = Long.parseLong(str);
		} catch (Exception e) {
		}
		return time;
	}
	/**
	 * 判断字符串是否不为null且不为空串
	 * 
	 * @param text
	 * @return
	 */
	public boolean isNotEmpty(String text) {
		if (text != null) {
			if (!"".equals(text)) {
				return true;
			}
		}
		return false;
	}
	

};
