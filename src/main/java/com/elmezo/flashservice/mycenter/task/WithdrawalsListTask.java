/*
 * Requests withdrawal records into a WithdrawalsList, sending the param's int p, turned into a
 * string, under the key p to the withdrawalList action of engineer/account.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.mycenter.modle.WithdrawalsList;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class WithdrawalsListTask extends FlashServiceHttpRequest<WithdrawalsList> {

	public static class WithdrawalsParam {
		public int p;
	}

	/**
	 * WithdrawalsRecordLoader keeps this same object and updates it before each execute, so the p
	 * sent is whatever the object holds when addParam runs.
	 */
	private WithdrawalsParam mParam;

	public WithdrawalsListTask(TaskListener<WithdrawalsList> taskListener,
			Class<WithdrawalsList> resultClassType, WithdrawalsParam param) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("p", mParam.p + ""));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/account", "v1.0.2", "withdrawalList");
	}
}
