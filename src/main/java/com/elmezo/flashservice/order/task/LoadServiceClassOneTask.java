/*
 * Requests the first-level service category list from the service classlist action, with the
 * response typed as LoadServiceClassOneResult.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.order.modle.netresult_modle.LoadServiceClassOneResult;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 加载服务的第一级分类的请求
 */
public class LoadServiceClassOneTask extends FlashServiceHttpRequest<LoadServiceClassOneResult> {

    public LoadServiceClassOneTask(TaskListener<LoadServiceClassOneResult> taskListener, Class<LoadServiceClassOneResult> resultClassType) {
        super(taskListener, resultClassType);
    }

    /**
     * The list needs no input, so no fields are added.
     */
    @Override
    protected void addParam(List<AbNameValuePair> list) {

    }

    @Override
    protected String getPath() {
        // Uses the service module rather than engineer/order.
        return Utils.getPath("service","v1.0.2","classlist");
    }
}
