/*
 * Fetches the tracking history of one order from the engineer/order "trace" endpoint (v1.0.2) as
 * an OrderTrackList, sending OrderTrackParam.id as order_id.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.OrderTrackList;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 订单追踪相关操作的请求
 *
 */
public class OrderTrackTask extends FlashServiceHttpRequest<OrderTrackList> {
    /**
     * Supplied by the constructor and read only in addParam, so it must be non-null by then.
     */
    private OrderTrackParam mParam;

    /**
     * id holds the order's id; it is sent under the name order_id, not id.
     */
    public static class OrderTrackParam {
        public String id;
    }

    public OrderTrackTask(TaskListener<OrderTrackList> taskListener, Class<OrderTrackList> resultClassType, OrderTrackParam param) {
        super(taskListener, resultClassType);
        mParam = param;

    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        list.add(new AbNameValuePair("order_id", mParam.id));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/order", "v1.0.2", "trace");
    }

}
