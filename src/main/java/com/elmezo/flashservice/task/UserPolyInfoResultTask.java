/*
 * Fetches polyData from "engineer/info" and parses the reply as a UserPolyInfoResult. The empty
 * addParam means the task adds no fields of its own.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.UserPolyInfoResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class UserPolyInfoResultTask extends FlashServiceHttpRequest<UserPolyInfoResult> {

    public UserPolyInfoResultTask(TaskListener<UserPolyInfoResult> listener,
            Class<UserPolyInfoResult> resultCls) {
        super(listener, resultCls);
    }

    @Override
    protected void addParam(List<AbNameValuePair> params) {

    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/info", "v1.0.2", "polyData");
    }
}
