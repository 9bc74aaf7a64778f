package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.myorder.orderoperator.OperateUtils;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;

/**
 * Default list operator: OperateUtils builds the view and doOperate does nothing; subclasses add
 * the action.
 */
public class OPListBase implements OrderOprator {

	protected String name;
	protected  Activity context = null;//如果 context为空，那么 f不会为空
	public String actionExtra = "";//由操作的来源决定
	@Override
	public void setName(String operateName) {
		this.name = operateName;
	}

	@Override
	public View createView() {

		return OperateUtils.createView(context, name);
	}

	@Override
	public void doOperate() {
		// no do
	}

	/**
	 * Broadcasts actionExtra when the state is above 50003 or the call succeeded. A null result
	 * sends nothing, and context must be non-null.
	 */
	protected void sendRefreshAction(HttpResult result) {
		if (result != null && (result.getState() > 50003 || result.isSuccess())) {
			Intent it = new Intent(actionExtra);
			context.sendBroadcast(it);
		}
	}
	

}
