/*
 * Builds an order detail button that fetches the order's time-change data with GetModifyTimeTask
 * and then opens ModifyOrderTimeActivity. doOperate passes mListener and the order id to the task.
 * The listener shows a progress dialog, dismisses it on completion, and branches on the result
 * state. On success it copies the new service time, reason and remark into the shared orderDetail
 * and hands that object to the next screen. States 50004 and 50005 show DialogUtils dialogs
 * instead.
 */
package com.elmezo.flashservice.myorder.orderoperator.detailoperator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.modle.netresult.GetModifyTimeResult;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.ModifyOrderTimeActivity;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.GetModifyTimeTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;

public class OPDetailModifyTime implements OrderOprator {
    /**
     * The Activity constructor sets this to activity. The Fragment constructor sets it to
     * f.getActivity(). It is the context for the task, the dialog and the Intent.
     */
    private Context context;
    private Activity activity = null;
    private Fragment f = null;
    private String name;
    private OrderDetail orderDetail;

    public OPDetailModifyTime(Activity activity, OrderDetail orderDetail) {
        this.activity = activity;
        this.context = activity;
        init(orderDetail);
    }

    public OPDetailModifyTime(Fragment f, OrderDetail orderDetail) {
        this.f = f;
        this.context = f.getActivity();
        this.activity = f.getActivity();
        init(orderDetail);
    }

    private void init(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds on activity, which both constructors set. Call setName first, or the
     * button has no text.
     */
    @Override
    public View createView() {
        TextView button = new TextView(activity);

        button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.order_detail_bottom_button_select));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = UIUtils.dpi2px(activity, 10);
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setText(name);
        button.setTextColor(Color.BLACK);
        return button;
    }

    /**
     * The dialog field keeps the dialog made in onTaskStart so onTaskComplete can dismiss it.
     */
    private TaskListener<GetModifyTimeResult> mListener = new TaskListener<GetModifyTimeResult>() {

        public Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<GetModifyTimeResult> listener) {
            dialog = UIUtils.showDialog(context, null);
        }

        @Override
        public void onTaskComplete(TaskListener<GetModifyTimeResult> listener, GetModifyTimeResult result, Exception e) {
            UIUtils.dismissDialog(dialog);
            // A failure without a result is reported only here, because dealResult ignores a null
            // result.
            if (e != null && result == null) {
                ExceptionTools.dealWithDefaultErrorMsg(e, null);
            }
            dealResult(result, e);
        }

        private void dealResult(GetModifyTimeResult result, Exception e) {
            if (result != null) {
                // The order of tests matters: state 50004, then 50005, then isSuccess. Any other
                // state reaches the else branch with e passed on as is, possibly null.
                if (result.getState() == 50004 || result.getState() == 50005 || result.isSuccess()) {
                    if (result.getState() == 50004) {
                        DialogUtils.showDialogBackRefreshAll(activity, e);
                    } else if (result.getState() == 50005) {
                        DialogUtils.showDialogRefresh(activity, e, "ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
                    } else if (result != null && result.isSuccess()) {
                        // These writes land on the same orderDetail that startActivity sends, so
                        // ModifyOrderTimeActivity sees the fetched time, reason and remark.
                        orderDetail.setModify_servicetime(result.getModify_servicetime());
                        orderDetail.setModify_reson(result.getReason());
                        orderDetail.setModify_remark(result.getRemark());
                        // Logs the received service time with the text "receive..." appended.
                        LogUtils.info("commitTime", result.getModify_servicetime() + "receive...");
                        startActivity();
                    }
                } else {
                    ExceptionTools.dealWithDefaultErrorMsg(e, null);
                }
            }

        }
    };

    @Override
    public void doOperate() {
        GetModifyTimeTask task = new GetModifyTimeTask(mListener, GetModifyTimeResult.class);
        // doOperate needs a non-null orderDetail for getId.
        task.orderId = orderDetail.getId();
        task.execute(context);
    }

    private void startActivity() {
        Intent intent = new Intent(context, ModifyOrderTimeActivity.class);
        // The second extra tells the opened screen which broadcast action to use for refreshing
        // the page below it.
        intent.putExtra("orderDetail", orderDetail);
        //通知刷新之前的页面
        intent.putExtra("EXTRA_REFRESH_PREPAGE", "ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");

        // The Activity wins when both are set. The Fragment path runs only for the Fragment
        // constructor, when getActivity returned null.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            f.startActivity(intent);
        }
    }
}
