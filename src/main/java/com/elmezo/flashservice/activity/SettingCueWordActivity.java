/*
 * Handles the result of the cue-word screen by saving an Address through AddsTask. An address
 * without an id is created, and one with an id is updated. Both listeners route to
 * dealSaveAndUpdateResult, which on a non-null result shows a toast, returns ADDRESS_REFRESH and
 * closes the screen.
 */
package com.elmezo.flashservice.activity;

import android.os.Bundle;
import android.util.Log;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Address;
import com.elmezo.flashservice.modle.AddressList;
import com.elmezo.flashservice.task.AddsTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class SettingCueWordActivity extends CueWordActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}

	@Override
	protected void dealResult(Address address) {
		// A null id means the address has not been stored yet, so it goes to "create"; any id
		// routes to "update".
		if (address.getId() == null) {
			Log.d(TAG, " saveAddress");
			saveAddress(address);
		} else {
			Log.d(TAG, " updateAddress");
			updateAddress(address);
		}
	}

	private void saveAddress(Address address) {
		final AddsTask.AddressParams param = new AddsTask.AddressParams();
		final AddsTask task = new AddsTask(new CreateAddsTaskListener(),
				AddressList.class, param);
		task.setMethod("create");
		// The params object is handed to the task when it is built, and its fields are filled
		// before execute is called.
		param.city = address.getCity();
		param.address = address.getAddress();
		param.longitude = address.getLongitude();
		param.latitude = address.getLatitude();
		param.name = address.getName();
		task.execute(getApplicationContext());
	}

	private void updateAddress(Address address) {
		final AddsTask.AddressParams param = new AddsTask.AddressParams();
		final AddsTask task = new AddsTask(new UpdateAddsTaskListener(),
				AddressList.class, param);
		task.setMethod("update");
		// Update sends the same fields as create plus the id that selects the record.
		param.id = address.getId();
		param.city = address.getCity();
		param.address = address.getAddress();
		param.longitude = address.getLongitude();
		param.latitude = address.getLatitude();
		param.name = address.getName();
		task.execute(getApplicationContext());
	}

	private void dealSaveAndUpdateResult(Object result) {
		// A null result, e.g. after a failure, keeps the screen open so the user can retry; the
		// error message comes from the listener.
		if (result != null) {
			UIUtils.showShortToastInCenter(getApplicationContext(),
					getResources().getString(R.string.save_success));
			sendMessage();
		}
	}

	private void sendMessage() {
		// ADDRESS_REFRESH is the result code the caller checks; no data intent is attached.
		setResult(ADDRESS_REFRESH, null);
		finish();
	}

	public class UpdateAddsTaskListener implements TaskListener {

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

	public class CreateAddsTaskListener implements TaskListener {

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
}
