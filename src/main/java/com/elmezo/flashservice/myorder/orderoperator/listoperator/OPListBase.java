/*
 * Shared base for the list-page order operators. It stores the label from setName, builds the
 * button through OperateUtils.createView with the Activity in context, and does nothing in
 * doOperate unless a subclass overrides it. Subclasses set context in their constructors.
 * actionExtra is public and starts out empty, and both sendRefreshAction and mRefreshListener read
 * context and actionExtra when a result arrives.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.myorder.orderoperator.OperateUtils;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.util.ExceptionTools;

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

	protected void sendRefreshAction(HttpResult result) {
		// Any state above 50003, or a success, sends an Intent whose action is actionExtra.
		// Example: state 50004 broadcasts even when isSuccess is false, while state 50003 with
		// isSuccess false sends nothing.
		if (result != null && (result.getState() > 50003 || result.isSuccess())) {
			Intent it = new Intent(actionExtra);
			context.sendBroadcast(it);
		}
	}

	/**
	 * Shows progress while a request runs, then, as the list operators do: an error state up to
	 * 50003 shows its message, a state above 50003 asks for a refresh, success broadcasts
	 * actionExtra.
	 */
	protected final TaskListener<HttpResult> mRefreshListener = new TaskListener<HttpResult>() {
		private Dialog dialog;

		@Override
		public void onTaskStart(TaskListener<HttpResult> task) {
			dialog = UIUtils.showDialog(context, null);
		}

		@Override
		public void onTaskComplete(TaskListener<HttpResult> task, HttpResult result, Exception err) {
			UIUtils.dismissDialog(dialog);
			// A null result goes to the error branch even when err is also null.
			if (result == null || (result.getState() <= 50003 && !result.isSuccess())) {
				ExceptionTools.dealWithDefaultErrorMsg(err, null);
			} else if (result.getState() > 50003) {
				DialogUtils.showDialogRefresh(context, err, actionExtra);
			} else {
				sendRefreshAction(result);
			}
		}
	};
}
