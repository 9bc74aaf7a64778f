/*
 * Requests one order's details from the engineer/order detail action, sending only the order id,
 * with the response typed as LoadOrderDetailResult, the type OrderDetailTranslator turns into view
 * objects.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.order.modle.netresult_modle.LoadOrderDetailResult;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 该类的实例用于主要用于加载订单详情的请求
 */

public class LoadOrderDetailTask extends FlashServiceHttpRequest<LoadOrderDetailResult> {

    public LoadOrderDetailTask(TaskListener<LoadOrderDetailResult> taskListener, Class<LoadOrderDetailResult> resultClassType,LoaderOrderDetailParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        // A null param sends no fields, so no order is named.
        if(mParam!=null){
            list.add(new AbNameValuePair("order_id",mParam.getOrderId()));
        }
    }

    @Override
    protected String getPath() {
        // The path comes from Utils.getPath with the module, API version and detail action.
        return Utils.getPath("engineer/order","v1.0.2","detail");
    }

    private LoaderOrderDetailParam mParam;
    /**
     * Holds the order id, whose value is sent as order_id.
     */
    public static class LoaderOrderDetailParam{
        private String orderId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
