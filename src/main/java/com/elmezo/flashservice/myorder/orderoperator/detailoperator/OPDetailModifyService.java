/*
 * Builds an order detail button that fetches the order's service-change data with
 * OrderModifyServiceTask and then opens ModifyServiceItemActivity. doOperate starts the task with
 * the current mListener. On success, dealResult copies modify_services, reason and remark into the
 * shared orderDetail before startActivity puts that same object into the intent. States 50004 and
 * 50005 show DialogUtils dialogs instead of opening the screen. The Test object can swap in a
 * listener that adds a locally built service item to the result.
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
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.modle.netresult.OrderModifyServcieResult;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.ModifyServiceItemActivity;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceResult;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.OrderModifyServiceTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;

public class OPDetailModifyService implements OrderOprator {
    /**
     * The Activity constructor sets this to activity. The Fragment constructor sets it to
     * f.getActivity(), which is null while the fragment is detached, and startActivity builds its
     * Intent from it.
     */
    private Context context;
    private Activity activity = null;
    private Fragment f = null;
    private String name;
    private OrderDetail orderDetail;

    public OPDetailModifyService(Activity activity, OrderDetail orderDetail) {
        this.activity = activity;
        this.context = activity;
        init(orderDetail);
    }

    public OPDetailModifyService(Fragment f, OrderDetail orderDetail) {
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
        TextView btnModifyService = new TextView(activity);

        btnModifyService.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.order_detail_bottom_button_select));
        btnModifyService.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = UIUtils.dpi2px(activity, 10);
        btnModifyService.setPadding(padding, padding, padding, padding);
        btnModifyService.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        btnModifyService.setText(name);
        btnModifyService.setTextColor(Color.BLACK);
        return btnModifyService;
    }

    /**
     * This is not final: testNet assigns a replacement. doOperate reads the field on each call, so
     * any task started later uses whichever listener is current.
     */
    private TaskListener<OrderModifyServcieResult> mListener = new TaskListener<OrderModifyServcieResult>() {

        public Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<OrderModifyServcieResult> listener) {
            dialog = UIUtils.showDialog(context, null);
        }

        @Override
        public void onTaskComplete(TaskListener<OrderModifyServcieResult> listener, OrderModifyServcieResult result, Exception e) {

            UIUtils.dismissDialog(dialog);
            // Logs "true" when the task returned no result object.
            LogUtils.info("result == false", (result == null) + "");
            // With no result, this is the only message shown, because dealResult ignores a null
            // result.
            if (e != null && result == null) {
                ExceptionTools.dealWithDefaultErrorMsg(e, null);
            }
            dealResult(result, e);
        }

        private void dealResult(OrderModifyServcieResult result, Exception e) {
            if (result != null) {
                // State 50004 is checked before 50005, and both before isSuccess, so a special
                // state wins over success. Every other state goes to the else branch.
                if (result.getState() == 50004 || result.getState() == 50005 || result.isSuccess()) {
                    if (result.getState() == 50004) {
                        DialogUtils.showDialogBackRefreshAll(activity, e);
                    } else if (result.getState() == 50005) {
                        DialogUtils.showDialogRefresh(activity, e, "ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
                    } else if (result.isSuccess()) {
                        // These setters change the same orderDetail that startActivity puts in the
                        // intent, so the opened screen receives the fetched list, reason and
                        // remark.
                        orderDetail.setModify_services(result.modify_services);
                        orderDetail.setModify_reson(result.reason);
                        orderDetail.setModify_remark(result.remark);
                        startActivity();
                    }
                } else {
                    // Logs the state value before the default error path. e is passed through and
                    // may be null here.
                    LogUtils.info("resultState", result.getState() + "");
                    ExceptionTools.dealWithDefaultErrorMsg(e, null);
                }
            }

        }
    };

    @Override
    public void doOperate() {
        // Logs whether orderDetail is null. The getId call below needs it non-null.
        LogUtils.info("order", (orderDetail == null) + "");
        // The task result is parsed into OrderModifyServcieResult, whose modify_services, reason
        // and remark fields dealResult reads.
        OrderModifyServiceTask task = new OrderModifyServiceTask(mListener, OrderModifyServcieResult.class);
        task.orderId = orderDetail.getId();
        task.execute(context);
    }

    private void startActivity() {
        // On success this runs only after the three fields have been copied into orderDetail.
        Intent intent = new Intent(context, ModifyServiceItemActivity.class);
        intent.putExtra("orderDetail", orderDetail);
        //通知刷新之前的页面
        intent.putExtra("EXTRA_REFRESH_PREPAGE", "ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
        // Logs the order's price under the tag "orderId".
        LogUtils.info("orderId", orderDetail.getPrice() + "");

        // The Activity wins when both are set. The Fragment path runs only for the Fragment
        // constructor, when getActivity returned null.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            f.startActivity(intent);
        }
    }

    //测试用代码：用本地构造的服务项替换网络结果
    XUnit Test = new XUnit() {

        // Only replaces mListener and starts no task. The new listener takes effect on the next
        // doOperate.
        private void testNet() {

            mListener = new TaskListener<OrderModifyServcieResult>() {

                public Dialog dialog;

                @Override
                public void onTaskStart(TaskListener<OrderModifyServcieResult> listener) {
                    dialog = UIUtils.showDialog(context, null);
                }

                @Override
                public void onTaskComplete(TaskListener<OrderModifyServcieResult> listener, OrderModifyServcieResult result, Exception e) {
                    UIUtils.dismissDialog(dialog);
                    // This listener shows the default error with an empty message argument every
                    // time, whether or not e is set.
                    ExceptionTools.dealWithDefaultErrorMsg(e, "");
                    dealResult(result);
                }

                private void dealResult(OrderModifyServcieResult result) {
                    // Appends one fixed ServiceResult, with device_num "1", duration "30" and
                    // price "70", to the task's list. It then stores that list on orderDetail and
                    // opens the next screen. This path does no state checks and copies no reason
                    // or remark, and it needs result and its modify_services list to be non-null.
                    ServiceResult serviceResult = new ServiceResult();
                    serviceResult.service_name = "service_name";
                    serviceResult.service_class1 = "service_class1";
                    serviceResult.service_class2 = "servcie_class2";
                    serviceResult.device_num = "1";
                    serviceResult.duration = "30";
                    serviceResult.price = "70";
                    result.modify_services.add(serviceResult);
                    orderDetail.setModify_services(result.modify_services);
                    startActivity();
                }

            };
        }

        @Override
        public void testX() {
            // Running the test installs the replacement listener through testNet.
            testNet();
        }

    };
}
