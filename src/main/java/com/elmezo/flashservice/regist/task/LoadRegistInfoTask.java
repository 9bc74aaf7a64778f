/*
 * Request for registration data at the engineer/info registerData endpoint; the reply is parsed
 * into a RegistInfoResult for the listener.
 */
package com.elmezo.flashservice.regist.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.RegistInfoResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class LoadRegistInfoTask extends FlashServiceHttpRequest<RegistInfoResult> {
	private String mPhone;
	public LoadRegistInfoTask(TaskListener<RegistInfoResult> taskListener,
			Class<RegistInfoResult> resultClassType,String phone) {
		super(taskListener, resultClassType);
		// The number is stored in mPhone, while addParam below adds nothing to the list.
		mPhone = phone;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/info","v1.0.2","registerData");
	}

}
