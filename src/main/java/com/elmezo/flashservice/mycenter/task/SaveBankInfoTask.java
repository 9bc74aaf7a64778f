/*
 * Sends bank card details (holder, bank and number) as card_holder, card_bank and card_no to the
 * updateBankInfo action of engineer/info. isGetMethod returns false, and the reply is read as a
 * plain HttpResult.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class SaveBankInfoTask extends FlashServiceHttpRequest<HttpResult> {

	public static class SaveBankInfoParam {
		public  String cardHolder;
		public  String cardBank;
		public  String cardNo;
	}

	private SaveBankInfoParam mParam;

	public SaveBankInfoTask(TaskListener<HttpResult> taskListener,
			Class<HttpResult> resultClassType, SaveBankInfoParam param) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// WithdrawalsTask sends the same three keys, but there the number field is named cardNum
		// rather than cardNo.
		list.add(new AbNameValuePair("card_holder", mParam.cardHolder));
		list.add(new AbNameValuePair("card_bank", mParam.cardBank));
		list.add(new AbNameValuePair("card_no", mParam.cardNo));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/info", "v1.0.2", "updateBankInfo");
	}

	@Override
	protected boolean isGetMethod() {
		return false;
	}
}
