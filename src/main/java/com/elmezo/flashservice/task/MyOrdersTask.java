/*
 * Requests one page of the engineer's orders of a given type, sending MyOrdersParams.type as type
 * and its index as p.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.MyOrdersResult;
import com.elmezo.flashservice.myorder.MyOrdersLoader;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class MyOrdersTask extends FlashServiceHttpRequest<MyOrdersResult> {

    private MyOrdersLoader.MyOrdersParams mParams;

    public MyOrdersTask(TaskListener<MyOrdersResult> taskListener, Class<MyOrdersResult> resultClassType, MyOrdersLoader.MyOrdersParams params) {
        super(taskListener, resultClassType);
        mParams = params;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        list.add(new AbNameValuePair("type", mParams.type));
        // index is turned into its decimal string; for example, index 2 is sent as "2".
        list.add(new AbNameValuePair("p", mParams.index + ""));
    }

    /**
     * Here engineer and order are the first two arguments, and the list segment is appended to the
     * version argument as "v1.0.2/list".
     */
    @Override
    protected String getPath() {
        return Utils.getPath("engineer", "order", "v1.0.2" + "/list");
    }


}
