/*
 * Lists work experience entries from the list action under "engineer/workexp" without sending
 * parameters. The result class arrives untyped from the constructor, while the listener is typed
 * for WorkExperienceQueryResult.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.WorkExperienceQueryResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class WorkExperiencesQueryTask extends FlashServiceHttpRequest {

    public WorkExperiencesQueryTask(TaskListener<WorkExperienceQueryResult> listener,
            Class resultCls) {
        super(listener, resultCls);
    }

    @Override
    protected void addParam(List params) {
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/workexp", "v1.0.2", "list");
    }
}
