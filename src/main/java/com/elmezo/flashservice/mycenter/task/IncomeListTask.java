/*
 * Requests the income list into an IncomeList, sending only the param's int p, turned into a
 * string, under the key p to the incomeList action of engineer/account.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.mycenter.modle.IncomeList;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class IncomeListTask extends FlashServiceHttpRequest<IncomeList> {

    public static class IncomeListParam {
		public int p;
	}

	/**
	 * Shared with IncomeListLoader, which changes p between runs; addParam reads the current value
	 * each time.
	 */
	private IncomeListParam mParam;

	public IncomeListTask(TaskListener<IncomeList> taskListener,
			Class<IncomeList> resultClassType, IncomeListParam param) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("p", mParam.p + ""));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/account", "v1.0.2", "incomeList");
	}
}
