/*
 * Requests one page of the pushList order list and parses the reply as a ScrambleOrderListResult.
 * The constructor stores a ScrambleOrderListParams, and its index is the only parameter sent.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.ScrambleOrderListResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.receiveorder.ScrambleOrderListLoader;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class ScrambleOrderListTask extends FlashServiceHttpRequest<ScrambleOrderListResult> {

    public ScrambleOrderListTask(TaskListener<ScrambleOrderListResult> listener,
            Class<ScrambleOrderListResult> resultCls, ScrambleOrderListLoader.ScrambleOrderListParams params) {
        super(listener, resultCls);

        this.mParams = params;
    }

    /**
     * Kept from construction and read each time addParam runs, so it must not be null.
     */
    private ScrambleOrderListLoader.ScrambleOrderListParams mParams;

    @Override
    protected void addParam(List<AbNameValuePair> params) {
        // Concatenating with an empty string turns the index into text, so an index of 2 goes out
        // as "2" under the key "p".
        params.add(new AbNameValuePair("p", "" + mParams.index));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer", "order", "v1.0.2/pushList");
    }
}
