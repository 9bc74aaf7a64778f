/*
 * Builds an order detail button that first asks the user for a service time and then runs
 * RecoverOrderTask with that time. doOperate only shows a TimeSelector. Its confirm callback
 * builds the task parameter from the order id and the chosen time, and mListener handles the
 * reply. A successful reply broadcasts ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL, and states 50004
 * and 50005 open DialogUtils dialogs. If the user never confirms a time, no request is sent.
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
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.order.utils.TimeSelector;
import com.elmezo.flashservice.task.RecoverOrderTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class OPDetailRecoverOrder implements OrderOprator {
    /**
     * The Activity constructor sets this to activity. The Fragment constructor sets it to
     * f.getActivity(). The task runs with it.
     */
    private Context context;
    private Activity activity = null;
    private Fragment f = null;
    private String name;
    private OrderDetail orderDetail;

    public OPDetailRecoverOrder(Activity activity, OrderDetail orderDetail) {
        this.activity = activity;
        this.context = activity;
        init(orderDetail);
    }

    public OPDetailRecoverOrder(Fragment f, OrderDetail orderDetail) {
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

    @Override
    public void doOperate() {
        // No network call happens here. The request starts only from the selector's onConfirm.
        selectTime();
    }


    /**
     * Each confirm builds a new task and parameter object, so confirming twice sends two requests.
     */
    private TimeSelector.TimeSelectorListener timeSelectListener = new TimeSelector.TimeSelectorListener() {
        @Override
        public void onConfirm(long timeS) {
            // The task result is parsed as plain HttpResult, since the reply is only checked for
            // state.
            RecoverOrderTask task = new RecoverOrderTask(mListener, HttpResult.class);
            RecoverOrderTask.RecoverOrderTaskParam param = new RecoverOrderTask.RecoverOrderTaskParam();
            param.setOrder_id(orderDetail.getId());
            // timeS is divided by 1000 with long division, and the remainder is dropped: 90500
            // becomes "90".
            param.setService_at(timeS / 1000 + "");
            // The parameter object goes on the task's mParam field before execute, and both the
            // order id and the time are set on it.
            task.mParam = param;
            task.execute(context);
        }
    };
    /**
     * The dialog field keeps the progress dialog from onTaskStart for onTaskComplete to dismiss.
     */
    private TaskListener<HttpResult> mListener = new TaskListener<HttpResult>() {

        public Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            dialog = UIUtils.showDialog(context, null);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
            UIUtils.dismissDialog(dialog);
            // A failure with no result shows the default error once. dealResult then returns,
            // because result is null.
            if (e != null && result == null) {
                ExceptionTools.dealWithDefaultErrorMsg(e, null);
            }
            dealResult(result, e);
        }

        private void dealResult(HttpResult result, Exception e) {
            if (result != null) {
                // State 50004 is tested before 50005 and both before isSuccess. Any other state
                // takes the else branch.
                if (result.getState() == 50004 || result.getState() == 50005 || result.isSuccess()) {
                    if (result.getState() == 50004) {
                        DialogUtils.showDialogBackRefreshAll(activity, e);
                    } else if (result.getState() == 50005) {
                        DialogUtils.showDialogRefresh(activity, e, "ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
                    } else if (result != null && result.isSuccess()) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
                        // The broadcast carries only the action string.
                        activity.sendBroadcast(intent);
                    }
                } else {
                    ExceptionTools.dealWithDefaultErrorMsg(e, null);
                }
            }

        }

    };

    /**
     * 选择服务时间
     */
    private void selectTime() {
        // The selector is built on activity, which is null under the Fragment constructor if the
        // fragment was detached.
        new TimeSelector(activity, timeSelectListener).show();
    }
}
