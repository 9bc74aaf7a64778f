/*
 * Loads profile data from the profile action under "engineer/info" without sending any parameters.
 * It extends the raw FlashServiceHttpRequest type, and the listener and result class are meant for
 * UserInfoResult.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.UserInfoResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class UserBaseInfoLoadTask extends FlashServiceHttpRequest {

    public UserBaseInfoLoadTask(TaskListener<UserInfoResult> listener,
            Class<UserInfoResult> resultCls) {
        super(listener, resultCls);
    }

    @Override
    protected void addParam(List params) {
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/info", "v1.0.2", "profile");
    }
}
