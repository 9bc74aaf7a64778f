/*
 * Requests the exam subject list and parses the reply into an ExaminationList; unlike the other
 * tasks here it takes no param object and sends no values of its own.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.mycenter.modle.ExaminationList;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 考试科目获取(v1.0.2)
 * 
 */

public class ChooseExaminationTask extends
		FlashServiceHttpRequest<ExaminationList> {

	public ChooseExaminationTask(TaskListener<ExaminationList> taskListener,
			Class<ExaminationList> resultClassType) {
		super(taskListener, resultClassType);
	}

	/**
	 * Adds nothing to the list, so only the path chosen in getPath decides what comes back.
	 */
	@Override
	protected void addParam(List<AbNameValuePair> list) {

	}

	@Override
	protected String getPath() {
		return Utils.getPath("exam", "v1.0.2", "list");
	}

}
