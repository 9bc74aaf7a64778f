/*
 * Request to the user/engineer/info modRegisterInfo endpoint that adds no parameters of its own
 * and reports a plain HttpResult, so success or failure is all the listener learns.
 */
package com.elmezo.flashservice.regist.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ModRegistInfoTask extends FlashServiceHttpRequest<HttpResult>{

	public ModRegistInfoTask(TaskListener<HttpResult> taskListener,
			Class<HttpResult> resultClassType) {
		super(taskListener, resultClassType);
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		
	}

	@Override
	protected String getPath() {
		return Utils.getPath("user/engineer/info","v1.0.2","modRegisterInfo");
	}

}
