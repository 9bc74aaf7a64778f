/*
 * Lists the user's service time slots and drives adding, editing and deleting them. initData runs
 * a "list" ServiceTimeTask, and its listener switches between the list, the empty view and the
 * network-error view. Tapping a row or the add button opens SettingEditTimeActivity under request
 * code 111; a RESULT_OK coming back reloads the list. A long press opens a confirm dialog that
 * runs a "delete" task and reloads on success.
 */
package com.elmezo.flashservice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.ServiceTime;
import com.elmezo.flashservice.modle.ServiceTimeList;
import com.elmezo.flashservice.task.ServiceTimeTask;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.ArrayList;
import java.util.List;

public class SetTimeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One request code for both editing and adding, so onActivityResult reloads after either.
	 */
	private final int SETVICE_TIME = 111;
	private ListView mTimesListView;
	private Button addButton;
	private ServiceTimeAdpter mServiceTimeAdapter;
	private ArrayList<ServiceTime> mServiceTimes = new ArrayList<ServiceTime>();
	private Dialog mProgressDialog;
	private View emptyView;
	private View netErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_time);
		setTitle("设置服务时间");
		initView();
		initBottomButton();
		initData();
	}

	private void initView() {
		final TextView defaultTV = bindView(R.id.desc);
		defaultTV.setText(getResources().getString(R.string.default_time));
		emptyView = bindView(R.id.empty_root);
		netErrorView = bindView(R.id.error_net_request);
		netErrorView.setOnClickListener(this);
		mTimesListView = bindView(R.id.list_times);
		addButton = bindView(R.id.add_button);
		addButton.setOnClickListener(this);
		mServiceTimeAdapter = new ServiceTimeAdpter(mServiceTimes);
		mTimesListView.setAdapter(mServiceTimeAdapter);
		mTimesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// getView stores each row's ServiceTime as the view's tag, which is how
						// the tapped item is recovered here and in the long-press handler.
						ServiceTime serviceTime = (ServiceTime) view.getTag();
						gotoSettingEditTimeActivity(serviceTime);
					}
				});
		mTimesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String serivceId = ((ServiceTime) view.getTag()).getId();
				longPressDelete(serivceId);
				// Returning true consumes the long press so the normal item click does not also
				// fire.
				return true;
			}
		});

	}

	private void initBottomButton() {
		Button addButton = findViewById(R.id.add_button);
		addButton.setText(getResources().getString(R.string.add_times));
	}

	private void initData() {
		ServiceTimeTask.ServiceTimeParams params = new ServiceTimeTask.ServiceTimeParams();
		ServiceTimeTask serviceTimeTask = new ServiceTimeTask(
				new ServiceTimeTaskListener(), ServiceTimeList.class, params);
		serviceTimeTask.setMethod("list");
		serviceTimeTask.execute(getApplicationContext());
	}

	private void gotoSettingEditTimeActivity(ServiceTime serviceTime) {
		Intent intent = new Intent(SetTimeActivity.this,
				SettingEditTimeActivity.class);
		intent.putExtra("data", serviceTime);
		startActivityForResult(intent, SETVICE_TIME);
	}

	public class ServiceTimeTaskListener implements
			TaskListener<ServiceTimeList> {

		@Override
		public void onTaskStart(TaskListener<ServiceTimeList> listener) {
			// All three content views are hidden while the progress dialog is up; onTaskComplete
			// or dealException then shows exactly one of them.
			mTimesListView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			mProgressDialog = UIUtils.showDialog(SetTimeActivity.this);
			Log.d(TAG, "test");
		}

		@Override
		public void onTaskComplete(TaskListener<ServiceTimeList> listener,
				ServiceTimeList result, Exception e) {
			UIUtils.dismissDialog(mProgressDialog);
			if (isNullException(e)) {
				// A null result or a count of 0 is treated as "no slots" and shows the empty view
				// instead of the list.
				if (result != null && result.getCount() > 0) {
					mServiceTimes = result.getTimesList();
					mTimesListView.setVisibility(View.VISIBLE);
					mTimesListView
							.setAdapter(new ServiceTimeAdpter(mServiceTimes));
					emptyView.setVisibility(View.GONE);
					mServiceTimeAdapter.setList(mServiceTimes);
					mServiceTimeAdapter.notifyDataSetChanged();
				} else {
					mTimesListView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				Log.d(TAG, "有问题");
				dealException(e);
			}
		}

		private boolean isNullException(Exception e) {
			return e == null;
		}

		private void dealException(Exception e) {
			// A failure with nothing already shown in the list shows the network-error view, whose
			// click reruns initData. If rows are already on screen, they stay visible and the
			// error is handed to ExceptionTools.deal.
			if (isShowNoDate(e)) {
				mTimesListView.setVisibility(View.GONE);
				netErrorView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				netErrorView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				mTimesListView.setVisibility(View.VISIBLE);
				ExceptionTools.deal(e);
			}
		}

		private boolean isShowNoDate(Exception e) {
			return e != null && mServiceTimeAdapter.getCount() == 0;
		}
	}

	public class ServiceTimeAdpter extends BaseListAdapter<ServiceTime> {

		public ServiceTimeAdpter(List<ServiceTime> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createConvertView(position, convertView, null);
			}
			// The tag is reset on every call, not only on inflation, because recycled views would
			// otherwise carry another row's item.
			convertView.setTag(mList.get(position));
			TextView hoursView = convertView
					.findViewById(R.id.hour_time);
			TextView daysView = convertView
					.findViewById(R.id.day_time);
			// Joins start and end with a dash, e.g. "8:00" and "9:00" give "8:00-9:00".
			String hourTime = mServiceTimes.get(position).getStartTime() + "-"
					+ mServiceTimes.get(position).getEndTime();
			hoursView.setText(hourTime);
			String repeatDay = mServiceTimes.get(position)
					.getRepateTimeString();
			daysView.setText(repeatDay);
			return convertView;
		}

		private View createConvertView(int position, View convertView,
				ViewGroup parent) {
			return View.inflate(getApplicationContext(),
					R.layout.list_item_servicetime, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_net_request:
			initData();
			break;
		case R.id.add_button:
			Intent addIntent = new Intent(SetTimeActivity.this,
					SettingEditTimeActivity.class);
			startActivityForResult(addIntent, SETVICE_TIME);
			break;
		default:
			break;
		}
	}

	// 模拟数据
	@SuppressWarnings("unused")
	private ArrayList<ServiceTime> shamServiceTimeslist() {
		ServiceTime time1 = new ServiceTime("8:00", "9:00", "0,1");
		ServiceTime time2 = new ServiceTime("8:00", "12:00", "0,1");
		ServiceTime time3 = new ServiceTime("8:00", "17:00", "0,1,2");
		ServiceTime time4 = new ServiceTime("10:00", "19:00", "0,1,3");
		ArrayList<ServiceTime> times = new ArrayList<ServiceTime>();
		times.add(time1);
		times.add(time2);
		times.add(time3);
		times.add(time4);
		return times;
	}

	private void longPressDelete(final String id) {
		final Dialog delectDialog = new Dialog(this);
		delectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = LayoutInflater.from(getApplication()).inflate(
				R.layout.dialog_delect, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		delectDialog.addContentView(dialogView, layoutParams);
		delectDialog.show();
		setDialogWidth(delectDialog);
		// The delete runs when the dialog's content view is tapped. The dialog is dismissed right
		// after the task starts, without waiting for its result.
		dialogView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteServiceTime(id);
				if (delectDialog != null) {
					delectDialog.dismiss();
				}
			}
		});
	}

	private void setDialogWidth(Dialog delectDialog) {
		Window dialogWindow = delectDialog.getWindow();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is the screen width less 80 pixels, e.g. 1080 gives 1000. It is applied after
		// show() so it changes the shown window's attributes.
		lp.width = width - 80;
		dialogWindow.setAttributes(lp);
	}

	private void deleteServiceTime(String id) {
		ServiceTimeTask.ServiceTimeParams params = new ServiceTimeTask.ServiceTimeParams();
		// Only the id is filled in; that is all the "delete" call is given.
		params.id = id;
		ServiceTimeTask task = new ServiceTimeTask(
				new DeleteServiceTimeTaskListener(), ServiceTimeList.class,
				params);
		task.setMethod("delete");
		task.execute(getApplicationContext());
	}

	private class DeleteServiceTimeTaskListener implements
			TaskListener<HttpResult> {

		@Override
		public void onTaskStart(TaskListener<HttpResult> listener) {
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> listener,
				HttpResult result, Exception e) {
			ExceptionTools.dealWithDefaultErrorMsg(e, R.string.delete_fail);
			// A non-null result counts as success: it shows a toast and re-fetches the list so the
			// deleted slot disappears.
			if (result != null) {
				UIUtils.showShortToastInCenter(getApplicationContext(),
						getResources().getString(R.string.delete_success));
				initData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or other results leave the list unchanged; SettingEditTimeActivity returns
		// RESULT_OK only after a successful save.
		if (SETVICE_TIME == requestCode && RESULT_OK == resultCode) {
			initData();
		}
	}
}
