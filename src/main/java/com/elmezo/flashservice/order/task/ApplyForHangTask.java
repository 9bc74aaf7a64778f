/*
 * Sends a request to pause service on an order, posting the order id, reason and remark from a
 * param object to the engineer/order hangup action. The param is stored by the constructor and
 * read when the form fields are added to the list.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 *暂停服务请求
 */
public class ApplyForHangTask extends FlashServiceHttpRequest<HttpResult> {
    public ApplyForHangTask(TaskListener<HttpResult> taskListener, Class<HttpResult> resultClassType, ApplyForHangTaskParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        // With a null param no fields are added, so the request carries no order id.
        if (mParam != null) {
            list.add(new AbNameValuePair("order_id", mParam.getOrder_id()));
            // The param's reson value is sent under the field name reason.
            list.add(new AbNameValuePair("reason", mParam.getReson()));
            list.add(new AbNameValuePair("remark", mParam.getRemark()));
        }
    }

    @Override
    protected String getPath() {
        // The path is built by Utils.getPath from the module, API version and action segments.
        return Utils.getPath("engineer/order", "v1.0.2", "hangup");
    }

    ApplyForHangTaskParam mParam;

    /**
     * Plain holder for the three form values; each one is passed on unchanged, null included.
     */
    public static class ApplyForHangTaskParam {
        private String order_id;
        private String reson;
        private String remark;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getReson() {
            return reson;
        }

        public void setReson(String reson) {
            this.reson = reson;
        }
    }
}
