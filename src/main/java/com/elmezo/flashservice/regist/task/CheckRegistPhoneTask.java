/*
 * Request that sends caller-built name/value pairs to the engineer checkRegisterPhone endpoint and
 * reports a plain HttpResult to the listener.
 */
package com.elmezo.flashservice.regist.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class CheckRegistPhoneTask extends FlashServiceHttpRequest<HttpResult> {

	/**
	 * Held by reference, not copied, so pairs the caller adds before addParam runs are sent too.
	 */
	List<AbNameValuePair> mList;
	public CheckRegistPhoneTask(TaskListener<HttpResult> taskListener,
			Class<HttpResult> resultClassType, List<AbNameValuePair> list) {
		super(taskListener, resultClassType);
		mList = list;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.addAll(mList);
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer","v1.0.2","checkRegisterPhone");
	}

}
