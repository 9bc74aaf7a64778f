/*
 * Asks the supplier checkNo endpoint (v1.0.2) about one supplier number, sending it as
 * supplier_no, and hands an HttpResult to the listener.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class CheckSupplierNoValidTask extends FlashServiceHttpRequest<HttpResult> {

    /**
     * Set by the constructor and read in addParam. It must be non-null by then, because its field
     * is read directly.
     */
    public CheckValidParam mParam;

    public static class CheckValidParam {
        public String supplierNumber;
    }

    public CheckSupplierNoValidTask(TaskListener<HttpResult> taskListener, Class<HttpResult> resultClassType, CheckValidParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        list.add(new AbNameValuePair("supplier_no", mParam.supplierNumber));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("supplier", "v1.0.2", "checkNo");
    }

}
