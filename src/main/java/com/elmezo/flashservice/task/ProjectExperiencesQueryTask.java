/*
 * Fetches the engineer's project-experience list from the engineer/projectexp "list" endpoint
 * (v1.0.2) for a ProjectExperienceQueryResult listener.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.ProjectExperienceQueryResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ProjectExperiencesQueryTask extends FlashServiceHttpRequest {

    public ProjectExperiencesQueryTask(TaskListener<ProjectExperienceQueryResult> taskListener, Class resultClassType) {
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
        return Utils.getPath("engineer/projectexp", "v1.0.2", "list");
    }

}
