/*
 * Shows the tracking history of one order, taking its id from the launching intent's "orderId"
 * extra. The screen runs an OrderTrackTask, and its listener switches between three states: a
 * loading dialog with the content hidden, the filled order header with its timeline, or an error
 * view. The dialog is stored in mDialog when the task starts and dismissed when it completes, so
 * the listener expects that order of callbacks. Tapping the error view calls loadData again, which
 * starts a fresh task with a new listener.
 */
package com.elmezo.flashservice.myorder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderTrack;
import com.elmezo.flashservice.modle.OrderTrackList;
import com.elmezo.flashservice.modle.Traces;
import com.elmezo.flashservice.mycenter.improved_material.TimeLineListView;
import com.elmezo.flashservice.task.OrderTrackTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderTrackingActivity extends BaseActivity implements View.OnClickListener {

    public OrderTrackList list;
    private String mId;
    private Dialog mDialog;
    private TextView mOrderTime;
    private TextView mOrderNum;
    private View mRootView;
    private View mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);
        this.initTitle();
        // initIntent must run before loadData, because loadData copies mId into the request.
        // initView must also run first, because the listener touches every bound view.
        initIntent();
        initView();
        loadData();
    }

    private void initIntent() {
        // If the extra is missing, mId is null and the request is sent with a null id.
        mId = getIntent().getStringExtra("orderId");
    }

    private void initTitle() {
        setTitle("订单追踪");
    }

    private void initView() {
        mRootView = bindView(R.id.order_root_view);
        mOrderTime = bindView(R.id.order_time);
        mOrderNum = bindView(R.id.order_number);
        mErrorView = bindView(R.id.error_net_request);
        // This click listener is the only retry path after a failed load.
        mErrorView.setOnClickListener(this);
    }

    private void loadData() {
        OrderTrackTask.OrderTrackParam param = new OrderTrackTask.OrderTrackParam();
        param.id = mId;
        // The task is given OrderTrackList.class as its result type and reports back to a new
        // OrderTrackTaskListener on each load.
        OrderTrackTask task = new OrderTrackTask(new OrderTrackTaskListener(), OrderTrackList.class, param);
        task.execute(this.getApplicationContext());
    }

    /**
     * Builds a new adapter over result.traces each time and attaches it to the timeline view,
     * which is looked up again on each call.
     */
    private void refreshTimeLine(OrderTrackList result) {
        OrderTrackTimeLineAdapter adapter = new OrderTrackTimeLineAdapter(this);
        adapter.setList(result.traces);
        TimeLineListView orderTrackView = bindView(R.id.timeline);
        orderTrackView.setAdapter(adapter);

    }

    private OrderTrackList fakeData() {
        OrderTrackList orderTrackList = new OrderTrackList();
        OrderTrack orderTrack = new OrderTrack();
        orderTrack.setId("1");
        orderTrack.setCreateTime(new Date() + "");
        orderTrack.setOrderNum("123455678");
        orderTrackList.order = orderTrack;

        List<Traces> tracesList = new ArrayList<>();
        Traces traces1 = new Traces();
        traces1.setDesc("南山南，北海被|||可是我不配|||我只能扮演个绅士，才能和你说说画，你就当刚刚仁师的绅士闹了个笑话吧");
        traces1.setCreateTime(new Date().getTime() + "");


        Traces traces2 = new Traces();
        traces2.setDesc("如果天黑之前来得及，我要忘了你的眼睛|||如果世界漆黑|||越有礼貌我越害怕，绅士要放得下");
        traces2.setCreateTime(new Date().getTime() + "");
        traces2.setPhotos("http://photos.example/17a5c07f9c56804ecad31f5806a0806b|http://photos.example/17a5c07f9c56804ecad31f5806a0806b");

        Traces traces3 = new Traces();
        traces3.setDesc("明知无人回顾");
        traces3.setCreateTime(new Date().getTime() + "");

        traces1.setPhotos("http://photos.example/17a5c07f9c56804ecad31f5806a0806b|http://photos.example/17a5c07f9c56804ecad31f5806a0806b");
        tracesList.add(traces1);
        tracesList.add(traces2);
        tracesList.add(traces3);
        orderTrackList.traces = tracesList;
        return orderTrackList;
    }

    @Override
    public void onClick(View v) {
        // Only the error view is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.error_net_request:
                loadData();
                break;
            default:
                break;
        }
    }

    private class OrderTrackTaskListener implements TaskListener<OrderTrackList> {

        @Override
        public void onTaskStart(TaskListener<OrderTrackList> listener) {
            // Kept in mDialog so that onTaskComplete can dismiss the same dialog.
            mDialog = UIUtils.showDialog(OrderTrackingActivity.this);
            // The content stays hidden until a non-null result arrives.
            mRootView.setVisibility(View.GONE);
        }

        @Override
        public void onTaskComplete(TaskListener<OrderTrackList> listener, OrderTrackList result, Exception e) {
            mDialog.dismiss();
            // The error view is hidden first and shown again only if dealException finds an
            // exception, so a successful retry clears a previous error.
            mErrorView.setVisibility(View.GONE);
            if (dealException(e)) {
                return;
            }
            // A null result with no exception leaves both the content and the error view hidden.
            if (null != result) {
                // The header fields come from result.order and the timeline from result.traces.
                OrderTrack track = result.order;
                mOrderTime.setText(track.getCreateTime());
                mOrderNum.setText(track.getOrderNum());
                refreshTimeLine(result);
                mRootView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns true and swaps the content for the error view when the task reported an
         * exception. A null exception changes nothing and returns false.
         */
        private boolean dealException(Exception exception) {
            boolean isException = false;
            if (exception != null) {
                isException = true;
                mRootView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
            return isException;
        }
    }
}
