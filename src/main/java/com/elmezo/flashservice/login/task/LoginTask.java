/*
 * Sends the login request: it extends the shared request class, builds the endpoint path through
 * Utils.getPath and adds the caller's name-value pairs as request parameters.
 */
package com.elmezo.flashservice.login.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.login.modle.LoginResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class LoginTask extends FlashServiceHttpRequest<LoginResult> {
	List<AbNameValuePair> mList;

	public LoginTask(TaskListener<LoginResult> taskListener,
			Class<LoginResult> resultClassType, List<AbNameValuePair> list) {
		super(taskListener, resultClassType);
		mList = list;

	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer", "v1.0.2", "login");
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// Appends rather than replaces, so any entries already in the list it is handed stay in
		// place.
		list.addAll(mList);
	}
}
