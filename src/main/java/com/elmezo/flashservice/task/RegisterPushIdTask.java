/*
 * Posts the value of pushId under the key "pushid" to the updatePushid path and parses the reply
 * as a plain HttpResult. Callers assign pushId after construction.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class RegisterPushIdTask extends FlashServiceHttpRequest<HttpResult> {

    /**
     * Null until the caller assigns it; addParam sends it exactly as stored.
     */
    public String pushId;

    public RegisterPushIdTask(TaskListener<HttpResult> listener,
            Class<HttpResult> resultCls) {
        super(listener, resultCls);
    }

    @Override
    protected void addParam(List<AbNameValuePair> params) {
        params.add(new AbNameValuePair("pushid", pushId));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer", "info", "v1.0.2/updatePushid");
    }
}
