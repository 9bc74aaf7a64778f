/*
 * Reports arrival at an order by posting the order id and a location string to the arrive action
 * under "engineer/order". The reply is parsed as a plain HttpResult. Callers must assign mParam
 * after construction, because addParam reads both values from it.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class SignToReachTask extends FlashServiceHttpRequest<HttpResult> {

    public SignToReachTask(TaskListener<HttpResult> listener,
                           Class<HttpResult> resultCls) {
        super(listener, resultCls);
    }

    @Override
    protected void addParam(List<AbNameValuePair> params) {
        params.add(new AbNameValuePair("order_id", mParam.getOrder_id()));
        // The location is sent exactly as stored in lnglat; nothing here formats or checks it.
        params.add(new AbNameValuePair("lnglat", mParam.getLnglat()));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/order", "v1.0.2", "arrive");
    }

    /**
     * Holds the two strings to send. The setters store them unchanged.
     */
    public static class SignToReachTaskParam {
        private String lnglat;
        private String order_id;

        public String getLnglat() {
            return lnglat;
        }

        public void setLnglat(String lnglat) {
            this.lnglat = lnglat;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

    }

    /**
     * Public and null after construction; the caller fills it in before the request runs.
     */
    public SignToReachTaskParam mParam;

}
