/*
 * Calls the app "active" endpoint at version v1.0.2 through FlashServiceHttpRequest and reports to
 * the listener and result class passed to the constructor.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ActiveTask extends FlashServiceHttpRequest {

    public ActiveTask(TaskListener taskListener, Class resultClassType) {
        super(taskListener, resultClassType);
    }

    /**
     * No name/value pairs are added, so the request carries no fields of its own.
     */
    @Override
    protected void addParam(List list) {

    }

    @Override
    protected String getPath() {

        return Utils.getPath("app", "v1.0.2", "active");
    }
}
