/*
 * Sends six profile fields from an UpdateProfileParam (birthday, education, seniority, city,
 * huhang_id and supplier_no) to the updateProfile action of engineer/info. isGetMethod returns
 * false, and the reply is read as a plain HttpResult.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class UpdateProfileTask extends FlashServiceHttpRequest<HttpResult> {

	/**
	 * No field is checked or converted in this class; each String is handed to AbNameValuePair
	 * exactly as set.
	 */
	public static class UpdateProfileParam {
		public  String seniority;
		public  String birthday;
		public  String education;
		public  String city;
		public  String huhangId;
		public  String supplierNo;
	}

	public UpdateProfileParam mParam;

	public UpdateProfileTask(TaskListener<HttpResult> taskListener,
			Class<HttpResult> resultClassType, UpdateProfileParam param) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// Pairs are added in a different order from the param's fields; huhangId goes under the
		// same huhang_id key that CheckHuhangIdValidTask sends.
		list.add(new AbNameValuePair("birthday", mParam.birthday));
		list.add(new AbNameValuePair("education", mParam.education));
		list.add(new AbNameValuePair("seniority", mParam.seniority));
		list.add(new AbNameValuePair("city", mParam.city));
		list.add(new AbNameValuePair("huhang_id", mParam.huhangId));
		list.add(new AbNameValuePair("supplier_no", mParam.supplierNo));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/info", "v1.0.2", "updateProfile");
	}

	@Override
	protected boolean isGetMethod() {
		return false;
	}

}
