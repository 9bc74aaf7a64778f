/*
 * Builds a request that sends one huhang_id value, read from a CheckValidParam, and reads the
 * reply as a plain HttpResult. The path comes from Utils.getPath with the engineer/info module and
 * the checkHuhangid action.
 */
package com.elmezo.flashservice.mycenter.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class CheckHuhangIdValidTask extends FlashServiceHttpRequest<HttpResult> {
    /**
     * Held by reference, so huhangId is read when addParam runs, not when the task is built.
     */
    private CheckValidParam mParam;
    public CheckHuhangIdValidTask(TaskListener<HttpResult> taskListener, Class<HttpResult> resultClassType, CheckValidParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        list.add(new AbNameValuePair("huhang_id", mParam.huhangId));
    }

    @Override
    protected String getPath() {//engineer/info/checkHuhangid
        return Utils.getPath("engineer/info", "v1.0.2", "checkHuhangid");
    }

    public static class CheckValidParam {
        public String huhangId;
    }
}
