/*
 * Saves the service time edited on the base screen through ServiceTimeTask. An entry without an id
 * is sent with method "create", and one with an id with method "update". Start time, end time and
 * weekdays are sent in both cases. On a non-null result it toasts, returns RESULT_OK so
 * SetTimeActivity reloads its list, and finishes.
 */
package com.elmezo.flashservice.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.ServiceTime;
import com.elmezo.flashservice.modle.ServiceTimeList;
import com.elmezo.flashservice.task.ServiceTimeTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class SettingEditTimeActivity extends EditTimeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void save(ServiceTime serviceTime) {
		saveServiceTime(serviceTime);
	}

	public class AddServiceTimeTaskListener implements TaskListener {

		@Override
		public void onTaskStart(TaskListener listener) {
		}

		@Override
		public void onTaskComplete(TaskListener listener, Object result,
				Exception e) {
			ExceptionTools.dealWithDefaultErrorMsg(e, R.string.save_fail);
			dealSaveAndUpdateResult(result);
		}
	}

	public class UpdateServiceTimeTaskListener implements TaskListener {

		@Override
		public void onTaskStart(TaskListener listener) {
		}

		@Override
		public void onTaskComplete(TaskListener listener, Object result,
				Exception e) {
			ExceptionTools.dealWithDefaultErrorMsg(e, R.string.save_fail);
			dealSaveAndUpdateResult(result);
		}
	}

	private void saveServiceTime(ServiceTime serviceTime) {
		// TextUtils.isEmpty treats both null and "" as a new entry, so either goes to "create".
		if (TextUtils.isEmpty(serviceTime.getId())) {
			saveTime(serviceTime);
		} else {
			updateTime(serviceTime);
		}
	}

	private void saveTime(ServiceTime serviceTime) {
		ServiceTimeTask.ServiceTimeParams params = new ServiceTimeTask.ServiceTimeParams();
		params.start_time = serviceTime.getStartTime();
		params.end_time = serviceTime.getEndTime();
		// The weekday field comes from the entry's repeat days as returned by getRepateTime.
		params.weekday = serviceTime.getRepateTime();
		ServiceTimeTask task = new ServiceTimeTask(
				new AddServiceTimeTaskListener(), ServiceTimeList.class, params);
		task.setMethod("create");
		task.execute(getApplicationContext());
	}

	private void updateTime(ServiceTime serviceTime) {
		ServiceTimeTask.ServiceTimeParams params = new ServiceTimeTask.ServiceTimeParams();
		params.id = serviceTime.getId();
		params.start_time = serviceTime.getStartTime();
		params.end_time = serviceTime.getEndTime();
		params.weekday = serviceTime.getRepateTime();
		ServiceTimeTask task = new ServiceTimeTask(
				new UpdateServiceTimeTaskListener(), ServiceTimeList.class,
				params);
		task.setMethod("update");
		task.execute(getApplicationContext());
	}

	private void dealSaveAndUpdateResult(Object result) {
		// A null result keeps the screen open; any error message has already been shown by the
		// listener.
		if (result != null) {
			UIUtils.showShortToastInCenter(getApplicationContext(),
					getResources().getString(R.string.save_success));
			sendMessage();
		}
	}

	private void sendMessage() {
		// RESULT_OK is what SetTimeActivity.onActivityResult checks before re-fetching the list.
		setResult(RESULT_OK, null);
		finish();
	}
}
