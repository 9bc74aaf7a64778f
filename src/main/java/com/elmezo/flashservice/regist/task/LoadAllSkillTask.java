/*
 * Request that fetches every service ability from the abilities "all" endpoint and hands the
 * parsed LoadAllSkillResult, whose skills array holds the skill classes, to the listener.
 */
package com.elmezo.flashservice.regist.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.regist.modle.LoadAllSkillResult;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class LoadAllSkillTask extends FlashServiceHttpRequest<LoadAllSkillResult>{

	public LoadAllSkillTask(TaskListener<LoadAllSkillResult> taskListener,
			Class<LoadAllSkillResult> resultClassType) {
		super(taskListener, resultClassType);
	}

	/**
	 * The call sends no parameters of its own.
	 */
	@Override
	protected void addParam(List<AbNameValuePair> list) {

	}

	@Override
	protected String getPath() {
		return Utils.getPath("service/abilities","v1.0.2","all");
	}

}
