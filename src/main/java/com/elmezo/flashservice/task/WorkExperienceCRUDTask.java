/*
 * Creates, updates or deletes one work experience entry under "engineer/workexp". The constructor
 * receives a WorkExperienceCRUDParams that carries both an action string and a WorkExperience. The
 * action, normally one of the Method constants, is the last path segment and also decides which
 * fields addParam posts. Entry and exit times go through ImprovedMaterialUtils before sending.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.WorkExperience;
import com.elmezo.flashservice.modle.netresult.WorkExperienceCRUDResult;
import com.elmezo.flashservice.mycenter.improved_material.ImprovedMaterialUtils;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class WorkExperienceCRUDTask extends FlashServiceHttpRequest {

    public WorkExperienceCRUDTask(TaskListener<WorkExperienceCRUDResult> listener,
            Class<WorkExperienceCRUDResult> resultCls, WorkExperienceCRUDParams params) {
        super(listener, resultCls);
        mParams = params;
    }

    /**
     * methode must not be null, because addParam calls equals on it. The helper methods all read
     * workExcperiece, so it must be set for create and update, and delete reads its id.
     */
    public static class WorkExperienceCRUDParams {
        public String methode;
        public WorkExperience workExcperiece;

        /**
         * Converts the exit time to the server date form through ImprovedMaterialUtils; the result
         * is sent as leave_date, and entryDate does the same for entry_date.
         */
        public String leaveDate() {
            return ImprovedMaterialUtils.getDatePropertyToServer(workExcperiece.exitTime);
        }

        public String entryDate() {
            return ImprovedMaterialUtils.getDatePropertyToServer(workExcperiece.entryTime);
        }

        public String companyName() {
            return workExcperiece.companyName;
        }

        public String workPosition() {
            return workExcperiece.workPosition;
        }

        public String jobContent() {
            return workExcperiece.getWorkContent();
        }
    }

    private WorkExperienceCRUDParams mParams;

    @Override
    protected void addParam(List params) {
        // Create sends the five entry fields without an id. Update sends the existing id followed
        // by the same five fields. Delete sends only the id. Any other methode adds nothing, but
        // getPath still uses it as the path segment.
        if (mParams.methode.equals(Method.METHOD_ADD)) {
            params.add(new AbNameValuePair("company_name", mParams.companyName()));
            params.add(new AbNameValuePair("entry_date", mParams.entryDate()));
            params.add(new AbNameValuePair("leave_date", mParams.leaveDate()));
            params.add(new AbNameValuePair("company_role", mParams.workPosition()));
            params.add(new AbNameValuePair("job_content", mParams.jobContent()));
        } else if (mParams.methode.equals(Method.METHOD_UPDATE)) {
            params.add(new AbNameValuePair("id", mParams.workExcperiece.id));
            params.add(new AbNameValuePair("company_name", mParams.companyName()));
            params.add(new AbNameValuePair("entry_date", mParams.entryDate()));
            params.add(new AbNameValuePair("leave_date", mParams.leaveDate()));
            params.add(new AbNameValuePair("company_role", mParams.workPosition()));
            params.add(new AbNameValuePair("job_content", mParams.jobContent()));

        } else if (mParams.methode.equals(Method.METHOD_DELETE)) {
            params.add(new AbNameValuePair("id", mParams.workExcperiece.id));
        }
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/workexp", "v1.0.2", mParams.methode);
    }

    /**
     * The constant values double as path segments; for example, METHOD_UPDATE makes "update" the
     * last argument to Utils.getPath.
     */
    public class Method {
        public static final String METHOD_ADD = "create";
        public static final String METHOD_UPDATE = "update";
        public static final String METHOD_DELETE = "delete";
    }
}
