/*
 * Fetches the detail of one income record into an IncomeDetailList, sending the param's id under
 * the key bill_id to the incomeDetail action of the engineer/account module.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.mycenter.modle.IncomeDetailList;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class IncomeDetailTask extends FlashServiceHttpRequest<IncomeDetailList> {

	public static class IncomeDetailParam {
		public String id;
	}

	private IncomeDetailParam mParam;

	public IncomeDetailTask(TaskListener<IncomeDetailList> taskListener,
			Class<IncomeDetailList> resultClassType, IncomeDetailParam param) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// The field is called id on the param but goes out as bill_id, so renaming either side
		// must keep this mapping.
		list.add(new AbNameValuePair("bill_id", mParam.id));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/account", "v1.0.2", "incomeDetail");
	}
}
