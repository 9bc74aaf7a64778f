/*
 * Sends a request to close an order, posting the order id, a reason and photos from a param object
 * to the engineer/order close action. The param is set in the constructor and read only when the
 * form fields are filled.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 该类的实例用于上传用户的关闭订单的意愿
 */

public class CloseOrderTask extends FlashServiceHttpRequest<HttpResult> {

    public CloseOrderTask(TaskListener<HttpResult> taskListener, Class<HttpResult> resultClassType, CloseOrderTaskParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        // Without a param the field list stays empty and no order id is sent.
        if (mParam != null) {
            list.add(new AbNameValuePair("order_id", mParam.getOrder_id()));
            list.add(new AbNameValuePair("reason", mParam.getReson()));
            // Photos are a single string value rather than one field per image.
            list.add(new AbNameValuePair("photos", mParam.getPhotos()));
        }
    }

    @Override
    protected String getPath() {
        // The path comes from Utils.getPath with the module, API version and close action.
        return Utils.getPath("engineer/order", "v1.0.2", "close");
    }

    CloseOrderTaskParam mParam;

    /**
     * Holder for the close request's values; reson goes out as reason.
     */
    public static class CloseOrderTaskParam {
        private String order_id;
        private String reson;
        private String photos;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getReson() {
            return reson;
        }

        public void setReson(String reson) {
            this.reson = reson;
        }
    }
}
