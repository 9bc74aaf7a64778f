/*
 * Sends a user's name, phone and message text under the keys uname, phone and content to the
 * suggest action of the app module. isGetMethod returns false, and the reply is read as a plain
 * HttpResult.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class FeekBackTask extends FlashServiceHttpRequest<HttpResult> {
	/**
	 * Public, so callers may swap or edit the param after construction, up to the moment addParam
	 * reads its fields.
	 */
	public FeekBackParam mParam;

	public static class FeekBackParam {
		public String name;
		public String phone;
		public String content;
	}

	public FeekBackTask(TaskListener taskListener, Class resultClassType,
			FeekBackParam param) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List list) {
		list.add(new AbNameValuePair("uname", mParam.name));
		list.add(new AbNameValuePair("phone", mParam.phone));
		list.add(new AbNameValuePair("content", mParam.content));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("app", "v1.0.2", "suggest");
	}

	@Override
	protected boolean isGetMethod() {
		return false;
	}

}
