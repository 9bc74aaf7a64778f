/*
 * Creates, updates or deletes one project-experience entry. ProjectExperienceCRUDParams carries
 * the operation name in methode and the ProjectExperience whose fields become request values.
 * methode picks both the last segment of the engineer/projectexp path and which fields addParam
 * sends. Both methode and projectExperience must be set on the params before the request runs.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.ProjectExperience;
import com.elmezo.flashservice.modle.netresult.ProjectExperienceCRUDResult;
import com.elmezo.flashservice.mycenter.improved_material.ImprovedMaterialUtils;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ProjectExperienceCRUDTask extends FlashServiceHttpRequest<ProjectExperienceCRUDResult> {
    private ProjectExperienceCRUDParams mParams;

    private String method;

    /**
     * Accessors convert the wrapped entry into request values. Every accessor dereferences
     * projectExperience, so it must be non-null.
     */
    public static class ProjectExperienceCRUDParams {
        public String methode;
        public ProjectExperience projectExperience;

        /**
         * Both dates pass through ImprovedMaterialUtils.getDatePropertyToServer before they are
         * sent.
         */
        public String endDate() {
            return ImprovedMaterialUtils.getDatePropertyToServer(projectExperience.endTime);
        }

        public String startDate() {
            return ImprovedMaterialUtils.getDatePropertyToServer(projectExperience.startTime);
        }


        /**
         * Each of these three returns a field unchanged, and a null field is sent as null.
         */
        public String projectName() {
            return projectExperience.projectName;
        }

        public String responsibility() {
            return projectExperience.projectResponsibility;
        }

        public String content() {
            return projectExperience.projectDetailContent;
        }
    }

    /**
     * Operation names. Their values serve both as the path segment and as the branch key in
     * addParam.
     */
    public class Method {
        public static final String METHOD_ADD = "create";
        public static final String METHOD_UPDATE = "update";
        public static final String METHOD_DELETE = "delete";
    }

    /**
     * params must be non-null, since addParam and getPath both read methode from it.
     */
    public ProjectExperienceCRUDTask(TaskListener<ProjectExperienceCRUDResult> taskListener, Class<ProjectExperienceCRUDResult> resultClassType, ProjectExperienceCRUDParams params) {
        super(taskListener, resultClassType);
        mParams = params;
    }

    /**
     * create sends project_name, start_date, end_date, job and project_desc. update sends id
     * followed by those same five. delete sends only id. Any other non-null name adds nothing. A
     * null methode throws NullPointerException.
     */
    @Override
    protected void addParam(List<AbNameValuePair> list) {

        if (mParams.methode.equals(Method.METHOD_ADD)) {
            list.add(new AbNameValuePair("project_name", mParams.projectName()));
            list.add(new AbNameValuePair("start_date", mParams.startDate()));
            list.add(new AbNameValuePair("end_date", mParams.endDate()));
            list.add(new AbNameValuePair("job", mParams.responsibility()));
            list.add(new AbNameValuePair("project_desc", mParams.content()));
        } else if (mParams.methode.equals(Method.METHOD_UPDATE)) {
            // id is read directly from projectExperience, unlike the other values, which go
            // through the params' accessors.
            list.add(new AbNameValuePair("id", mParams.projectExperience.id));
            list.add(new AbNameValuePair("project_name", mParams.projectName()));
            list.add(new AbNameValuePair("start_date", mParams.startDate()));
            list.add(new AbNameValuePair("end_date", mParams.endDate()));
            list.add(new AbNameValuePair("job", mParams.responsibility()));
            list.add(new AbNameValuePair("project_desc", mParams.content()));
        } else if (mParams.methode.equals(Method.METHOD_DELETE)) {
            list.add(new AbNameValuePair("id", mParams.projectExperience.id));
        }

    }

    /**
     * Example: methode "delete" builds the path from engineer/projectexp, v1.0.2 and "delete".
     */
    @Override
    protected String getPath() {

        return Utils.getPath("engineer/projectexp", "v1.0.2", mParams.methode);
    }
}
