/*
 * Posts an order id and a service time to the recover action under "engineer/order" and parses the
 * reply as a plain HttpResult. The constructor leaves mParam unset. Callers must assign mParam,
 * with both values filled in, before the request builds its parameters, because addParam reads
 * from it without a null check.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class RecoverOrderTask extends FlashServiceHttpRequest<HttpResult> {

    public RecoverOrderTask(TaskListener<HttpResult> listener,
            Class<HttpResult> resultCls) {
        super(listener, resultCls);
    }

    @Override
    protected void addParam(List<AbNameValuePair> params) {
        // Both values are read from mParam at the moment the parameter list is built.
        params.add(new AbNameValuePair("order_id",mParam.getOrder_id()));
        params.add(new AbNameValuePair("service_at", mParam.getService_at()));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/order", "v1.0.2", "recover");
    }

    /**
     * Holds the two strings to send. The setters store them unchanged, and a null field goes into
     * its name-value pair as null.
     */
    public static class RecoverOrderTaskParam {
        private String order_id;
        private String service_at;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getService_at() {
            return service_at;
        }

        public void setService_at(String service_at) {
            this.service_at = service_at;
        }

    }

    /**
     * Public and null after construction; the caller sets it directly.
     */
    public RecoverOrderTaskParam mParam;

}
