/*
 * Keeps the paging state for the scramble-order list and starts ScrambleOrderListTask with the
 * shared params. Each query copies the current page into params.index, and updateMoreOrderState,
 * called once per received result, adds to the loaded count, decides whether more pages exist and
 * moves to the next page.
 */
package com.elmezo.flashservice.receiveorder;

import android.content.Context;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.ScrambleOrderListResult;
import com.elmezo.flashservice.task.ScrambleOrderListTask;

public class ScrambleOrderListLoader {

    private Context mContext;
    private ScrambleOrderListParams mParams;
    private boolean mIsMoreOrders = true;
    private int mLoadedOrderCount = 0;
    public boolean isDownToRefresh;
    public int page = 1;

    public ScrambleOrderListLoader(Context context, ScrambleOrderListParams params) {
        mContext = context;
        mParams = params;
    }

    /**
     * A first-page query clears the loaded count and page, so a reload starts counting from zero.
     */
    public void queryFirstPageOrder(TaskListener taskListener) {
        isDownToRefresh = true;
        mLoadedOrderCount = 0;
        page = 1;
        mParams.index = page;
        execute(taskListener);
    }

    public void queryNextPageOrder(TaskListener taskListener) {
        isDownToRefresh = false;
        // page was already advanced by updateMoreOrderState after the previous result, so this
        // requests the following page.
        mParams.index = page;
        execute(taskListener);
    }

    public boolean hasMore() {
        return  mIsMoreOrders;
    }

    protected void execute(TaskListener taskListener) {
        ScrambleOrderListTask orderTask = new ScrambleOrderListTask(taskListener, ScrambleOrderListResult.class, mParams);
        orderTask.execute(mContext);
    }

    public void updateMoreOrderState(ScrambleOrderListResult result) {
        boolean isGetDataSuccess = result != null && result.orders.size() >= 0;
        if (isGetDataSuccess) {
            mLoadedOrderCount += result.orders.size();
            // With total 25 and pages of 10, 10 and 5, the count reaches 25 and more becomes
            // false.
            mIsMoreOrders =  mLoadedOrderCount >= result.total ? false : true;
            // The page advances once per non-null result, even when that result has no orders.
            page++;
        }
    }

    public static class ScrambleOrderListParams {
        public int index;

        public int getIndex() {
            return index;
        }

    }
}
