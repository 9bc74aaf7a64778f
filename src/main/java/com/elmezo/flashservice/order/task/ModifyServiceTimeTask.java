/*
 * Sends a changed service time for an order, with a reason and a remark, to the v1.0.2
 * engineer/order modifyTime path. The caller fills a ModifyServiceTaskParam and passes it to the
 * constructor. addParam then copies its four values into the request's name-value list, and
 * getPath names the endpoint.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ModifyServiceTimeTask extends FlashServiceHttpRequest<HttpResult> {

	private ModifyServiceTaskParam mParam;
	
	public ModifyServiceTimeTask(TaskListener<HttpResult> l,
			Class<HttpResult> resultClassType,ModifyServiceTaskParam param) {
		super(l, resultClassType);
		this.mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// With a null param nothing is added, so the order_id, service_at, reason and remark keys
		// are all absent.
		if (mParam != null) {
			list.add(new AbNameValuePair("order_id", mParam.getOrder_id()));
			// service_at is sent as the caller's string unchanged; this class does no date parsing
			// or formatting.
			list.add(new AbNameValuePair("service_at", mParam.getService_at()));
			list.add(new AbNameValuePair("reason", mParam.getReason()));
	        list.add(new AbNameValuePair("remark", mParam.getRemark()));
		}
	}

	@Override
	protected String getPath() {
		return Utils.getPath("engineer/order", "v1.0.2", "modifyTime");
	}
	
	/**
	 * Distinct from ModifyServiceItemTaskParam: it carries service_at in place of services, and
	 * the other three fields match.
	 */
	public static class ModifyServiceTaskParam{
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
	    * 调整后的服务时间
	    */
	   private String service_at;
	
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
		public String getService_at() {
			return service_at;
		}
		public void setService_at(String service_at) {
			this.service_at = service_at;
		}
	}

}
