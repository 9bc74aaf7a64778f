/*
 * Submits the result of a finished service, posting the order id, a text value and photos from a
 * param object to the engineer/order finishService action. The param is stored in the constructor
 * and read when the form fields are added.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 上传服务结果的请求
 */
public class CommitServiceResultTask extends FlashServiceHttpRequest<HttpResult> {


    public CommitServiceResultTask(TaskListener<HttpResult> taskListener, Class<HttpResult> resultClassType, CommitServiceResultTaskParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        // With a null param nothing is added, so the request has no order id.
        if (mParam != null) {
            list.add(new AbNameValuePair("order_id", mParam.getOrder_id()));
            // The param's reson value is sent under the field name remark, not reason.
            list.add(new AbNameValuePair("remark", mParam.getReson()));
            list.add(new AbNameValuePair("photos", mParam.getPhotos()));
        }
    }

    @Override
    protected String getPath() {
        // The path comes from Utils.getPath with the module, API version and finishService action.
        return Utils.getPath("engineer/order", "v1.0.2", "finishService");
    }

    CommitServiceResultTaskParam mParam;

    /**
     * Holder for the submitted values; photos is one string, passed on as given.
     */
    public static class CommitServiceResultTaskParam {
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
