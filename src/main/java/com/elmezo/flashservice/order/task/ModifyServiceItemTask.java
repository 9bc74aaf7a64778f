/*
 * Sends an order's adjusted service items, together with a reason and a remark, to the v1.0.2
 * engineer/order modifyService path. The caller fills a ModifyServiceItemTaskParam through its
 * setters and passes it to the constructor along with the listener and result class, which go to
 * the superclass. addParam copies the four values into the request's name-value list, and getPath
 * supplies the endpoint.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ModifyServiceItemTask extends FlashServiceHttpRequest<HttpResult> {

	private ModifyServiceItemTaskParam mParam;
	
	public ModifyServiceItemTask(TaskListener<HttpResult> l,
			Class<HttpResult> resultClassType, ModifyServiceItemTaskParam param) {
		super(l, resultClassType);
		this.mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// A null param leaves the list untouched, so none of the four order fields is added.
		if (mParam != null) {
			// Values are added as they are, so a field left unset goes in as a null value under
			// its key.
			list.add(new AbNameValuePair("order_id", mParam.getOrder_id()));
			list.add(new AbNameValuePair("services", mParam.getServices()));
			list.add(new AbNameValuePair("reason", mParam.getReason()));
			list.add(new AbNameValuePair("remark", mParam.getRemark()));
		}
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/order", "v1.0.2", "modifyService");
	}

	/**
	 * Plain holder for the four request values; services is one string whose format is left to the
	 * caller.
	 */
	public static class ModifyServiceItemTaskParam{
		/**
		 * 订单id
		 */
		private String order_id;
		/**
		 * 调整原因
		 */
		private String reason;
		/**
		 * 备注
		 */
		private String remark;
		/**
		 * 调整后服务商品
		 */
	    private String services;

		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getServices() {
			return services;
		}
		public void setServices(String services) {
			this.services = services;
		}
	}

}
