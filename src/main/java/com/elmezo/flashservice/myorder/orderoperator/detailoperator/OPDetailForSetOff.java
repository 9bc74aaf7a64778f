/*
 * Builds one bottom button for an order detail page and, when tapped, runs SignToSetOffTask for
 * the order's id. The caller sets the label with setName, places the view from createView, and
 * calls doOperate on a tap. The task reports back through mListener, which holds a progress dialog
 * while it runs. A successful result broadcasts ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL, and states
 * 50004 and 50005 open DialogUtils dialogs instead.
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
import com.elmezo.flashservice.task.SignToSetOffTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class OPDetailForSetOff implements OrderOprator {
    /**
     * The Activity constructor sets this to the same value as activity. The Fragment constructor
     * fills both from f.getActivity(), which is null if the fragment is not attached at that
     * moment.
     */
    private Context context;
    private Activity activity = null;
    private Fragment f = null;
    private String name;
    private OrderDetail orderDetail;

    public OPDetailForSetOff(Activity activity, OrderDetail orderDetail) {
        this.activity = activity;
        this.context = activity;
        init(orderDetail);
    }

    public OPDetailForSetOff(Fragment f, OrderDetail orderDetail) {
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
        // The task gets the shared mListener, and only the order id is set before execute.
        SignToSetOffTask task = new SignToSetOffTask(mListener, HttpResult.class);
        // orderDetail comes from the constructor and must be non-null here.
        task.orderId = orderDetail.getId();
        task.execute(context);
    }

    /**
     * The dialog field carries the progress dialog from onTaskStart to onTaskComplete so it can be
     * dismissed there.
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
            // A failure with no result shows the default error here. dealResult then returns at
            // once, because result is null.
            if (e != null && result == null) {
                ExceptionTools.dealWithDefaultErrorMsg(e, null);
            }
            dealResult(result, e);
        }

        private void dealResult(HttpResult result, Exception e) {
            // A null result ends handling without a second message.
            if (result != null) {
                // The checks run in order: state 50004 is tested first, then 50005, then
                // isSuccess. A 50004 result that also reports success takes the first branch. Any
                // other state goes to the else branch.
                if (result.getState() == 50004 || result.getState() == 50005 || result.isSuccess()) {
                    if (result.getState() == 50004) {
                        DialogUtils.showDialogBackRefreshAll(activity, e);
                    } else if (result.getState() == 50005) {
                        DialogUtils.showDialogRefresh(activity, e, "ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
                    } else if (result != null && result.isSuccess()) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
                        // The broadcast carries only the action string and no extras.
                        activity.sendBroadcast(intent);
                    }
                } else {
                    // e is passed through unchanged and may be null on this path.
                    ExceptionTools.dealWithDefaultErrorMsg(e, null);
                }
            }

        }

    };

}
