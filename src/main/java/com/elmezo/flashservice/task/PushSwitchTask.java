/*
 * Sends the engineer's two push-notification switches to the updateSetting endpoint and hands the
 * reply to an HttpResult listener.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 更新推送开关设置
 *
 */
public class PushSwitchTask extends FlashServiceHttpRequest<HttpResult> {

    /**
     * Both are sent as given, isPushOpen as accept_push and isAcceptPushOpen as accept_orderpush.
     * Assign both before the request runs.
     */
    public String isPushOpen, isAcceptPushOpen;

    public PushSwitchTask(TaskListener<HttpResult> taskListener, Class<HttpResult> resultClassType) {
        super(taskListener, resultClassType);
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        list.add(new AbNameValuePair("accept_push", isPushOpen));
        list.add(new AbNameValuePair("accept_orderpush", isAcceptPushOpen));
    }

    /**
     * engineer and info are the first two arguments, and updateSetting is appended to the version
     * as "v1.0.2/updateSetting".
     */
    @Override
    protected String getPath() {
        return Utils.getPath("engineer", "info", "v1.0.2" + "/updateSetting");
    }

}
