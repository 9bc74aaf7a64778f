/*
 * Submits caller-built registration pairs and picks the endpoint from isUpdate: true goes to
 * engineer/info updateRegisterData, false goes to engineer register.
 */
package com.elmezo.flashservice.regist.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class RegistTask extends FlashServiceHttpRequest<HttpResult> {

	/**
	 * Held by reference, so pairs the caller adds before parameters are built are included.
	 */
	List<AbNameValuePair> mList;
	boolean isUpdate;
	public RegistTask(TaskListener<HttpResult> taskListener,
			Class<HttpResult> resultClassType, List<AbNameValuePair> list,boolean isUpdate) {
		super(taskListener, resultClassType);
		mList = list;
		this.isUpdate = isUpdate;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.addAll(mList);
	}

	@Override
	protected String getPath() {
		// isUpdate is fixed at construction, so one task always targets the same endpoint.
		return isUpdate?Utils.getPath("engineer/info","v1.0.2","updateRegisterData"):Utils.getPath("engineer","v1.0.2","register");
	}

}
