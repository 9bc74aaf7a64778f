/*
 * Lists, creates, updates or deletes work time slots under "engineer/worktime" and parses the
 * reply as a ServiceTimeList. The string given to setMethod does two jobs: it is the last path
 * segment, and it decides which ServiceTimeParams fields are sent. It must therefore be set before
 * the request is built.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.ServiceTimeList;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ServiceTimeTask extends FlashServiceHttpRequest<ServiceTimeList> {

    public ServiceTimeTask(TaskListener listener, Class<ServiceTimeList> resultCls, ServiceTimeParams params) {
        super(listener, resultCls);
        mParams = params;
    }

    private ServiceTimeParams mParams;
    /**
     * Null until setMethod is called; with no method set, addParam adds no fields.
     */
    private String method;

    @Override
    protected void addParam(List params) {
        // "delete" sends only id, "create" sends weekday, start_time and end_time without id, and
        // "update" sends all four. "list" and any other value send nothing. The literal comes
        // first in each comparison, so a null method does not throw here.
        if ("delete".equals(getMethod())) {
            params.add(new AbNameValuePair("id", mParams.id));
        } else if ("create".equals(getMethod())) {
            params.add(new AbNameValuePair("weekday", mParams.weekday));
            params.add(new AbNameValuePair("start_time", mParams.start_time));
            params.add(new AbNameValuePair("end_time", mParams.end_time));
        } else if ("update".equals(getMethod())) {
            params.add(new AbNameValuePair("id", mParams.id));
            params.add(new AbNameValuePair("weekday", mParams.weekday));
            params.add(new AbNameValuePair("start_time", mParams.start_time));
            params.add(new AbNameValuePair("end_time", mParams.end_time));
        } else if ("list".equals(getMethod())) {

        }
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/worktime", "v1.0.2", getMethod());
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Plain field holder. Only the fields the chosen method needs are read; for "delete", weekday
     * and the two times can stay null.
     */
    public static class ServiceTimeParams {
        public String id;
        public String weekday;
        public String start_time;
        public String end_time;
    }

}
