/*
 * Fetches the engineer's certificate list from the engineer/certificates "list" endpoint (v1.0.2)
 * for a CredentialsQueryResult listener.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.CredentialsQueryResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class CredentialsQueryTask extends FlashServiceHttpRequest {

    public CredentialsQueryTask(TaskListener<CredentialsQueryResult> taskListener, Class<CredentialsQueryResult> resultClassType) {
        super(taskListener, resultClassType);
    }

    /**
     * No parameters: the whole list is requested without filters.
     */
    @Override
    protected void addParam(List list) {
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/certificates", "v1.0.2", "list");
    }

}
