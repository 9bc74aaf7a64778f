/*
 * Posts an order id under "order_id" to the startService action under "engineer/order" and parses
 * the reply as a plain HttpResult. Callers assign orderId after construction.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class SignToStartForServiceTask extends FlashServiceHttpRequest<HttpResult> {

    /**
     * Null until the caller assigns it; addParam sends it unchanged.
     */
    public String orderId;

    public SignToStartForServiceTask(TaskListener<HttpResult> listener,
            Class<HttpResult> resultCls) {
        super(listener, resultCls);
    }

    @Override
    protected void addParam(List<AbNameValuePair> params) {
        params.add(new AbNameValuePair("order_id", orderId));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/order", "v1.0.2", "startService");
    }
}
