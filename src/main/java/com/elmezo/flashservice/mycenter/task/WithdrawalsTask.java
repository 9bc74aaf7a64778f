/*
 * Submits a withdrawal of a money amount, given as a String, together with the card holder, bank
 * and number, to the withdrawal action of engineer/account. The reply is read as a plain
 * HttpResult.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class WithdrawalsTask extends FlashServiceHttpRequest<HttpResult> {

	public static class WithdrawalsParam {
		public String money;
		public String cardHolder;
		public String cardBank;
		public String cardNum;
	}

	/**
	 * Public and read only inside addParam, so changes made after construction are still sent if
	 * they happen before addParam runs.
	 */
	public WithdrawalsParam mParam;

	public WithdrawalsTask(TaskListener<HttpResult> taskListener,
			Class<HttpResult> resultClassType, WithdrawalsParam param) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("money", mParam.money));
		list.add(new AbNameValuePair("card_holder", mParam.cardHolder));
		list.add(new AbNameValuePair("card_bank", mParam.cardBank));
		// cardNum is sent under card_no, the key that SaveBankInfoTask fills from cardNo.
		list.add(new AbNameValuePair("card_no", mParam.cardNum));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/account", "v1.0.2", "withdrawal");
	}

	/**
	 * Not a GET, like the bank card and profile requests, which also change stored data.
	 */
	@Override
	protected boolean isGetMethod() {
		return false;
	}
}
