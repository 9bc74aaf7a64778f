/*
 * Tracks paging for order queries. Each query copies the current page into the shared
 * MyOrdersParams and starts a MyOrdersTask. updateMoreOrderState, which the caller must run on
 * every successful response, advances the page and decides whether more orders remain. A
 * first-page query resets the counters, so a pull-down refresh starts paging over.
 */
package com.elmezo.flashservice.myorder;

import android.content.Context;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.netresult.MyOrdersResult;
import com.elmezo.flashservice.task.MyOrdersTask;

public class MyOrdersLoader {

    private Context mContext;

    private boolean mIsMoreOrders = true;

    /**
     * The same instance the fragment holds in its mParams field, so index writes made here are
     * visible there.
     */
    private MyOrdersParams mParams;

    private int mLoadedOrderCount = 0;
    public boolean isDownToRefresh;
    public int page = 1;

    public MyOrdersLoader(Context mContext, MyOrdersParams params) {
        this.mContext = mContext;
        this.mParams = params;
    }

    public void queryFirstPageOrder(TaskListener taskListener) {
        isDownToRefresh = true;
        mLoadedOrderCount = 0;
        page = 1;
        mParams.index = page;
        execute(taskListener);
    }

    public void queryNextPageOrder(TaskListener taskListener) {
        isDownToRefresh = false;
        mParams.index = page;
        execute(taskListener);
    }

    public boolean hasMore() {
        return mIsMoreOrders;
    }

    protected void execute(TaskListener taskListener) {
        MyOrdersTask orderTask = new MyOrdersTask(taskListener, MyOrdersResult.class, mParams);
        orderTask.execute(mContext);
    }

    /**
     * 根据已加载的订单数与订单总数，判断是否有更多
     */
    public void updateMoreOrderState(MyOrdersResult result) {
        boolean isGetDataSuccess = result != null && result.orders.size() >= 0;
        if (isGetDataSuccess) {
            mLoadedOrderCount = mLoadedOrderCount + result.orders.size();
            // Example: total 25 with pages of 10, 10 and 5. The loaded count goes 10, 20, 25, and
            // more stays true until 25 >= 25 turns it false; page ends at 4.
            mIsMoreOrders = !(mLoadedOrderCount >= result.total);
            page++;
        }
    }

    public static class MyOrdersParams {

        public String type;
        public int index;

        public int getIndex() {
            return index;
        }
    }

}
