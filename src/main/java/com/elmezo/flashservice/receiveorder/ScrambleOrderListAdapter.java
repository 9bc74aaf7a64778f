/*
 * Renders each scramble-order row with a grab button and sends the grab request for a tapped
 * order. Rows whose orderStatus is "6" get a disabled gray button and disabled call and navigation
 * icons. doOrder logs an analytics event and runs ScrambleOrderTask for the order's id. Its
 * listener shows a progress dialog, reports errors, and broadcasts
 * "ACTION_REFRESH_SCRAMBLE_ORDERS" so ScrambleOrderFragment reloads page one.
 */
package com.elmezo.flashservice.receiveorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.myorder.model.OrderSummaryVM;
import com.elmezo.flashservice.task.ScrambleOrderTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.umeng.analytics.MobclickAgent;

public class ScrambleOrderListAdapter extends ReceivingScrambleOrderListAdapter {

    /**
     * A single listener instance serves every grab from this adapter.
     */
    private TaskListener<HttpResult> orderListener = new ScrambleOrderTaskListener();

    private Context mContext;

    public ScrambleOrderListAdapter(Activity context) {
        super(context);
        mContext=context;
    }


    @Override
    protected void refreshListItemView(View convertView,
                                       OrderSummaryVM orderSummaryVM) {
        // The base class binds the shared row fields first, and this override then sets the button
        // and the status-"6" styling on top.
        super.refreshListItemView(convertView, orderSummaryVM);
        TextView orderNameView = (TextView) Utils.bindView(convertView, R.id.order_name);
        ImageView telView = (ImageView) Utils.bindView(convertView, R.id.tel);
        ImageView navView = (ImageView) Utils.bindView(convertView, R.id.nav);
        TextView button = (TextView) Utils.bindView(convertView, R.id.do_order_operation);
        // The label is set on every bind because row views are recycled and may carry another
        // row's text.
        button.setText("抢单");
        Log.e("TAG","FFFFFFFFFFFFFf=="+orderSummaryVM.orderStatus);
        if("6".equals(orderSummaryVM.orderStatus)){
            button.setText("已完成");
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.bg_button_gray);
            orderNameView.setTextColor(0xFF6D6D6D);
            telView.setEnabled(false);
            navView.setEnabled(false);
        }
    }

    @Override
    protected void doOrder(OrderSummary orderSummary) {
        MobclickAgent.onEvent(mContext,"rushOrderInOrderList");
        ScrambleOrderTask task = new ScrambleOrderTask(
                orderListener, HttpResult.class);
        // The order id must be set before execute, since the task reads it when it runs.
        task.orderId = orderSummary.id;
        task.execute(getContext());
    }

    private class ScrambleOrderTaskListener implements
            TaskListener<HttpResult> {

        /**
         * Holds the dialog from the most recent onTaskStart, and a new start replaces it.
         */
        public Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            dialog = UIUtils.showDialog(getContext());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener,
                                   HttpResult result, Exception e) {
            UIUtils.dismissDialog(dialog);
            ExceptionTools.dealWithDefaultErrorMsg(e, "");
            dealResult(result);
            showSuccesToast(result);
        }

        private void showSuccesToast(HttpResult result) {
            if (result != null && result.isSuccess()) {
                UIUtils.showShortToastInCenter(getContext(), "抢单成功，请到订单页面查看");
            }
        }

        private void dealResult(HttpResult result) {
            // A refresh broadcast is sent on success and also for any state above 50003 even
            // without success, so 50004 reloads the list while 50003 does not.
            if (result != null && (result.isSuccess() || result.getState() > 50003)) {
                Intent intent = new Intent("ACTION_REFRESH_SCRAMBLE_ORDERS");
                getContext().sendBroadcast(intent);
            }

        }
    }

    /**
     * Test hook that replaces orderListener with a wrapper that always passes state 50004 and an
     * AbException to a real ScrambleOrderTaskListener, which exercises the error path and the
     * refresh broadcast.
     */
    XUnit Test = new XUnit() {
        @Override
        public void testX() {
            ScrambleOrderTaskListener scrambleOrderTaskListener = new ScrambleOrderTaskListener();
            ScrambleOrderListAdapter.this.orderListener = new TaskListener<HttpResult>() {
                @Override
                public void onTaskStart(TaskListener<HttpResult> listener) {
                    scrambleOrderTaskListener.onTaskStart(scrambleOrderTaskListener);
                }

                @Override
                public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
                    result = new HttpResult();
                    result.setState(50004);
                    e = new AbException(
                            "refresh list");
                    scrambleOrderTaskListener.onTaskComplete(scrambleOrderTaskListener, result, e);
                }
            };
        }
    };

}
