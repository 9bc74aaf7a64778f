/*
 * Shows one order's details and lets the user either receive or grab that order, depending on an
 * intent extra. On start, init reads the mode and order id, sets up the action button, and starts
 * LoadOrderDetailTask (or fills the views from the getTest* builders when isDebug is set). The
 * loaded result passes through refresh, which builds view models with OrderDetailTranslator and
 * hands them to a ViewController built on mView. Pressing the action button runs ReceiveOrderTask
 * or ScrambleOrderTask under OrderTaskListener; success or state 50004 leads to goBack, which
 * broadcasts a refresh action for the matching list and finishes. The distance control starts
 * navigation to the serviceLocation that refreshDistance stored.
 */
package com.elmezo.flashservice.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.model.OrderOperationSpec;
import com.elmezo.flashservice.myorder.orderoperator.OrderOperatorCreator;
import com.elmezo.flashservice.order.controll.ViewController;
import com.elmezo.flashservice.order.modle.netresult_modle.LoadOrderDetailResult;
import com.elmezo.flashservice.order.modle.netresult_modle.OperateResult;
import com.elmezo.flashservice.order.modle.view_modle.ModifyServiceItem;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailService;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailServiceItem;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailSolidInfo;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailTranslator;
import com.elmezo.flashservice.order.modle.view_modle.OrderFaultViewModle;
import com.elmezo.flashservice.order.task.LoadOrderDetailTask;
import com.elmezo.flashservice.order.utils.NavigationUtils;
import com.elmezo.flashservice.task.ReceiveOrderTask;
import com.elmezo.flashservice.task.ScrambleOrderTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderReceiveDetailActivity extends BaseActivity {

    /**
     * When true, init fills the views from the getTest* builders instead of loading from the
     * network.
     */
    private boolean isDebug = false;
    /**
     * Kept in fields so TaskCancelListener can cancel whichever task is running when the progress
     * dialog is cancelled; both are set only when the action button is pressed.
     */
    private ReceiveOrderTask mReceiveOrderTask;
    private ScrambleOrderTask mScrambleOrderTask;
    /**
     * Progress dialog shown by OrderTaskListener while a receive or grab request runs, and
     * dismissed when it completes.
     */
    private Dialog mDialog;
    /**
     * Replaced in refresh by the loaded order, which may be null if the result carries none.
     */
    private OrderDetail mOrderDetail = new OrderDetail();
    private View mView;
    private LinearLayout netLoad;
    private LinearLayout errorNet;
    /**
     * Mode from EXTRA_ORDER_OPERATE: 0 means receive and any other value means grab; it picks the
     * button text, the title, the success toast and the broadcast that goBack sends.
     */
    private int operate = 0;
    /**
     * Service address with string coordinates, set by refreshDistance; it stays null until a
     * detail load yields an order, so earlier clicks on the distance control only log.
     */
    private com.elmezo.flashservice.modle.Location serviceLocation;
    /**
     * Last valid device position seen by refreshDistance; it is written only there.
     */
    private Location currentLocation;
    private OrderOperatorCreator mOperatorCaeator;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because each ViewController is built on it and the detail
        // loader hides and shows it.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_order_receive_detail, null);
        setContentView(mView);
        setTitle(getResources().getString(R.string.order_detail));
        // init reads the intent and starts the detail load; initNavigation only wires the distance
        // control.
        init();
        initNavigation();
    }

    private void initNavigation() {
        CheckBox distance = bindView(R.id.distance);
        distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are strings on the model and may be absent, so all three null
                // checks guard navigation.
                if (null == serviceLocation || null == serviceLocation.getLatitude() ||
                        null == serviceLocation.getLongitude()) {
                    LogUtils.info("serviceLocation", "serviceLocation is null");
                } else {
                    // Reads the newest fix at click time, so the route starts where the device is
                    // now; this local shadows the currentLocation field.
                    Location currentLocation = FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation();
                    if (Utils.isValidLocation(currentLocation)) {
                        String startLat = String.valueOf(currentLocation.getLatitude());
                        String startLng = String.valueOf(currentLocation.getLongitude());
                        String endLat = serviceLocation.getLatitude();
                        String endLng = serviceLocation.getLongitude();
                        String endAddr = serviceLocation.getName();
                        NavigationUtils.navigation(OrderReceiveDetailActivity.this, startLat, startLng, endLat, endLng, endAddr);
                    } else {
                        UIUtils.showShortToast(OrderReceiveDetailActivity.this, "定位失败");
                    }
                }


            }
        });
    }

    private void init() {
        netLoad = bindView(R.id.net_loading);
        errorNet = bindView(R.id.error_net_request);
        // Retry path: the error view is shown by LoaderOrderDetailTaskListener when a load fails
        // with a non-AbException, and tapping it hides it and loads again.
        errorNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorNet.setVisibility(View.GONE);
                loadOrderDetailInfo();
            }
        });

        // Defaults to 0, so a missing extra means receive mode.
        operate = getIntent().getIntExtra("EXTRA_ORDER_OPERATE", 0);
        orderId = getIntent().getStringExtra("orderId");
        // Must run after operate is read, since it tags the button with the mode.
        initOperate(operate);

        // Used only in debug mode; the network path builds its own controller in refresh.
        ViewController controller = new ViewController(this, mView);
        if (isDebug) {
            controller.refreshSolid(getTestSolidInfo());

            controller.refreshServiceItem(getTestOrderDetailService());

            controller.refreshFaultReson(getTestFaultInfo());
        } else {
            loadOrderDetailInfo();
        }


        // Only one action-bar button is added, so the listener ignores key and tag; ACTION_DIAL
        // opens the dialer with the support number filled in and does not place the call.
        addActionBarButton("showEvaluation", 0, R.string.customer_service_telephone);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String key, int tag) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getResources().getString(R.string.contact_numer)));
                startActivity(intent);
            }
        });
    }

    /**
     * Also replaces the title set in onCreate with one that matches the mode.
     */
    private void initOperate(int operate) {
        Button btn = bindView(R.id.orderOperate);
        // 0: receive order, otherwise: scramble order
        if (operate == 0) {
            btn.setText("接单");
            setTitle("接单详情");
        } else {
            btn.setText("抢单");
            setTitle("抢单详情");
        }
        // ClickListener switches on this tag: for example, operate 1 gives tag 1 and runs
        // grabOrder, while a value other than 0 or 1 shows the grab label but matches no case on
        // click.
        btn.setTag(operate);
        btn.setOnClickListener(new ClickListener());
    }

    private void takeOrder() {
        // A new task is made on each press, and the field then points at the latest one for
        // cancellation; both operations report to an OrderTaskListener.
        mReceiveOrderTask = new ReceiveOrderTask(new OrderTaskListener(), HttpResult.class);
        mReceiveOrderTask.orderId = orderId;
        mReceiveOrderTask.execute(this);
    }

    private void grabOrder() {
        mScrambleOrderTask = new ScrambleOrderTask(new OrderTaskListener(), HttpResult.class);
        mScrambleOrderTask.orderId = orderId;
        mScrambleOrderTask.execute(this);
    }


    /**
     * Reached after a successful operation, on state 50004, or when the detail load fails with an
     * AbException; the broadcast is sent before finish so the list screen can reload.
     */
    public void goBack() {
        Intent intent = new Intent();

        LogUtils.info("operate", operate + "");
        if (operate == 0) {
            intent.setAction("ACTION_REFRESH_RECEIVE_ORDERS");
        } else {
            intent.setAction("ACTION_REFRESH_SCRAMBLE_ORDERS");
            LogUtils.info("action", "ACTION_REFRESH_SCRAMBLE_ORDERS");
        }
        sendBroadcast(intent);
        this.finish();
    }

    private void loadOrderDetailInfo() {
        // Reads the id again from the intent; it is the same extra that init stored in the field.
        String orderId = getIntent().getStringExtra("orderId");

        LoadOrderDetailTask.LoaderOrderDetailParam param = new LoadOrderDetailTask.LoaderOrderDetailParam();
        param.setOrderId(orderId);

        LoadOrderDetailTask task = new LoadOrderDetailTask(new LoaderOrderDetailTaskListener(), LoadOrderDetailResult.class,
                param);
        task.execute(this);
    }

    /**
     * Copies flags and services from the result into the order so mOrderDetail holds them; the
     * translator works from the whole result, so the three view refreshes run even when the order
     * is null.
     */
    private void refresh(LoadOrderDetailResult result) {


        mOrderDetail = result.getOrder();
        LogUtils.info("orderDetail is null", (result.getOrder() == null) + "");
        ViewController controller = new ViewController(this, mView);
        if (mOrderDetail != null) {
            mOrderDetail.setFlags(result.getFlags());
            mOrderDetail.setServices(result.getServices());
            // Distance is computed only when an order exists, since the location comes from it.
            refreshDistance(controller, mOrderDetail.getLocation());
        }
        OrderDetailTranslator translator = new OrderDetailTranslator(result);
        controller.refreshSolid(translator.getSolidInfo());


        controller.refreshServiceItem(translator.getOrderDetailService());

        controller.refreshFaultReson(translator.getFaultInfo());
    }

    private void refreshDistance(ViewController controller, com.elmezo.flashservice.modle.Location location) {
        LogUtils.info("location", location.getLongitude() + "   " + location.getLatitude());
        // Stored before the checks so navigation can still work when the distance can't be shown,
        // because of empty coordinates or no valid fix.
        serviceLocation = location;
        if (TextUtils.isEmpty(location.getLongitude()) || TextUtils.isEmpty(location.getLatitude())) {
            return;
        }
        Location currentLocation = FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation();
        if (currentLocation != null && Utils.isValidLocation(currentLocation)) {
            this.currentLocation = currentLocation;
            // Both points are passed longitude first, then latitude; the thresholds below treat
            // the result as meters.
            double distance = Utils.getDistance(parseDouble(location.getLongitude()),
                    parseDouble(location.getLatitude()), currentLocation.getLongitude(), currentLocation.getLatitude());

            String distanceStr;
            // Example: 1850 becomes 1.85 formatted with one decimal plus "km", while exactly 1000
            // stays in meters and is formatted with no decimals plus "m".
            if (distance > 1000) {
                distanceStr = com.draronia.ablib.utils.Utils.converFoatToString(distance / 1000, 1) + "km";
            } else {
                distanceStr = com.draronia.ablib.utils.Utils.converFoatToString(distance, 0) + "m";
            }
            controller.refreshDistance(distanceStr);
        }
    }

    /**
     * Returns 0 for null or unparseable text, since Double.parseDouble throws for both and the
     * catch swallows it; a bad coordinate is then treated as 0.
     */
    public double parseDouble(String str) {
        double number = 0;
        try {
            number = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return number;
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The tag was set from the int mode, so converting it to a string and parsing it back
            // recovers 0 or 1.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    // The analytics event is logged before the request starts, whatever its
                    // outcome.
                    MobclickAgent.onEvent(getApplication(), "deleveriedInOrderDetail");
                    takeOrder();
                    break;
                case 1:
                    MobclickAgent.onEvent(getApplication(), "rushOrderInOrderDetail");
                    grabOrder();
                    break;
            }
        }

    }

    private class OrderTaskListener implements TaskListener<HttpResult> {

        @Override
        public void onTaskStart(TaskListener<HttpResult> taskListener) {
            // The dialog gets a cancel listener, so cancelling it stops the running order tasks.
            mDialog = com.draronia.ablib.utils.UIUtils.showDialog(OrderReceiveDetailActivity.this, new TaskCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> taskListener, HttpResult result, Exception ex) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(mDialog);
            if (null != ex) {
                // With an exception, only state 50004 sends the user back to the refreshed list;
                // any other failure, or a missing result, just shows the error and stays on this
                // screen.
                if (null == result || result.getState() != 50004) {
                    ExceptionTools.dealWithDefaultErrorMsg(ex, null);
                    return;
                }
                if (result.getState() == 50004) {
                    ExceptionTools.dealWithDefaultErrorMsg(ex, null);
                    goBack();
                    return;
                }
            }
            // Reached only when no exception was reported; a result that is not a success shows
            // nothing.
            if (result.isSuccess()) {
                if (operate == 0) {
                    UIUtils.showShortToastInCenter(OrderReceiveDetailActivity.this, "接单成功，请到订单页面查看");
                } else {
                    UIUtils.showShortToastInCenter(OrderReceiveDetailActivity.this, "抢单成功，请到订单页面查看");
                }
                goBack();
            }
        }
    }

    private class LoaderOrderDetailTaskListener implements TaskListener<LoadOrderDetailResult> {

        /**
         * Each load gets its own dialog, created without a cancel listener, unlike the one for
         * order operations.
         */
        private Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<LoadOrderDetailResult> taskListener) {
            // Content is hidden while loading so empty views are not shown.
            mView.setVisibility(View.INVISIBLE);
            dialog = com.draronia.ablib.utils.UIUtils.showDialog(OrderReceiveDetailActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<LoadOrderDetailResult> taskListener, LoadOrderDetailResult result,
                                   Exception ex) {
            mView.setVisibility(View.VISIBLE);
            com.draronia.ablib.utils.UIUtils.dismissDialog(dialog);
            if (null != ex) {
                // A non-AbException is treated as a network failure and offers the retry view; an
                // AbException shows its message and leaves the screen.
                if (!(ex instanceof AbException)) {
                    errorNet.setVisibility(View.VISIBLE);
                } else {
                    ExceptionTools.dealWithDefaultErrorMsg(ex, null);
                    goBack();
                }
                return;
            }
            // Other states that arrive without an exception are ignored, and the views keep their
            // layout defaults.
            if (result.getState() == HttpResult.RESULT_OK) {
                refresh(result);
            }

        }

    }

    /**
     * Fixed sample data used when isDebug is set.
     */
    public OrderDetailSolidInfo getTestSolidInfo() {
        OrderDetailSolidInfo temp = new OrderDetailSolidInfo();
        temp.setOrderPrice("200.0元");
        temp.setRefundAmount("70.00元");
        temp.setPredictTime("约2小时40分钟");
        temp.setCustomerName("张三");
        temp.setOrderState("等待服务");
        temp.setServiceDate("2016年３月３日　星期三　18:00");
        temp.setServiceLocation("示例市示例区示例路1号\n示例大厦Ａ座101");
        temp.setDistance("1.8km");
        temp.setOrderCode("21283745198231342346");
        temp.setOrderTime("2106年３月１日 18:00");
        return temp;
    }

    /**
     * Builds three services; those at indexes 0 and 2 are marked as upgrades, and each gets seven
     * identical items.
     */
    public List<OrderDetailService> getTestOrderDetailService() {
        List<OrderDetailService> list = new ArrayList<OrderDetailService>();
        for (int i = 0; i < 3; i++) {
            OrderDetailService temp = new OrderDetailService();
            temp.setFaultName("offfice打不开");

            if (i % 2 == 0) {
                temp.setIsUpgrade(true);
            }
            temp.setServiceItems(getTestServiceItemInfo());
            list.add(temp);
        }
        return list;
    }

    public List<OrderDetailServiceItem> getTestServiceItemInfo() {

        List<OrderDetailServiceItem> list = new ArrayList<OrderDetailServiceItem>();
        for (int i = 0; i < 7; i++) {
            OrderDetailServiceItem temp = new OrderDetailServiceItem();
            temp.setKey("服务分类");
            temp.setValue("办公外设及网络支持｜软件异常");
            list.add(temp);
        }
        return list;
    }

    /**
     * Sample fault reason with three image addresses, used in debug mode.
     */
    public OrderFaultViewModle getTestFaultInfo() {
        OrderFaultViewModle temp = new OrderFaultViewModle();
        temp.setFaultReson("机器就是要故障就是要故障怎么地");
        ArrayList<String> list = new ArrayList<String>();
        list.add("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/" +
                "img/logo/bd_logo1_31bdc765.png");
        list.add("https://ss1.bdstatic.com/k4oTfnSm1A5BphGlnYG/newmusic/suibiantingting.png");
        list.add("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/newmusic/img/" +
                "scene/jingdianlaoge_748d7269.png");
        temp.setFaultImg(list);
        return temp;
    }

    /**
     * Four items whose values grow with i: device_num 1 to 4, duration 10, 20, 30, 40 and price
     * 30, 40, 50, 60.
     */
    public ArrayList<ModifyServiceItem> getTestModifyServiceItem() {
        ArrayList<ModifyServiceItem> result = new ArrayList<ModifyServiceItem>();
        for (int i = 0; i < 4; i++) {
            ModifyServiceItem temp = new ModifyServiceItem();
            temp.setService_name("offfice异常");
            temp.setService_class1("办公外设及网络支持");
            temp.setService_class2("软件异常");
            temp.setDevice_num(i + 1);
            temp.setDuration(i * 10 + 10);
            temp.setPrice(i * 10 + 30);
            result.add(temp);
        }
        return result;
    }

    /**
     * Receive mode yields a single "take" entry; otherwise it yields cancel, confirmModify and
     * comment, in that order.
     */
    public ArrayList<OperateResult> getTestOperates(boolean isReceive) {
        ArrayList<OperateResult> result = new ArrayList<OperateResult>();
        if (isReceive) {
            OperateResult temp = new OperateResult();
            temp.setName("take");
            temp.setTitle("接单");
            result.add(temp);
        } else {
            OperateResult temp1 = new OperateResult();
            temp1.setName("cancel");
            temp1.setTitle("取消订单");
            result.add(temp1);
            OperateResult temp2 = new OperateResult();
            temp2.setName("confirmModify");
            temp2.setTitle("确认修改");
            result.add(temp2);
            OperateResult temp3 = new OperateResult();
            temp3.setName("comment");
            temp3.setTitle("评价");
            result.add(temp3);
        }
        return result;
    }

    /**
     * Builds nine operation specs in a fixed order, each with a name key and a display title.
     */
    public List<OrderOperationSpec> getTestOperators() {
        List<OrderOperationSpec> operators = new ArrayList<OrderOperationSpec>();
        OrderOperationSpec temp = new OrderOperationSpec();
        temp.setName("modifyService");
        temp.setTitle("修改服务项");
        operators.add(temp);
        OrderOperationSpec temp2 = new OrderOperationSpec();
        temp2.setName("modifyTime");
        temp2.setTitle("修改时间");
        operators.add(temp2);
        OrderOperationSpec temp3 = new OrderOperationSpec();
        temp3.setName("arrive");
        temp3.setTitle("到达");
        operators.add(temp3);
        OrderOperationSpec temp4 = new OrderOperationSpec();
        temp4.setName("upgrade");
        temp4.setTitle("升级");
        operators.add(temp4);
        OrderOperationSpec temp5 = new OrderOperationSpec();
        temp5.setName("hangup");
        temp5.setTitle("挂起");
        operators.add(temp5);
        OrderOperationSpec temp6 = new OrderOperationSpec();
        temp6.setName("recover");
        temp6.setTitle("恢复订单");
        operators.add(temp6);
        OrderOperationSpec temp7 = new OrderOperationSpec();
        temp7.setName("setoff");
        temp7.setTitle("出发");
        operators.add(temp7);
        OrderOperationSpec temp8 = new OrderOperationSpec();
        temp8.setName("start");
        temp8.setTitle("开始服务");
        operators.add(temp8);
        OrderOperationSpec temp9 = new OrderOperationSpec();
        temp9.setName("close");
        temp9.setTitle("关单");
        operators.add(temp9);
        return operators;
    }

    /**
     * Cancels any task that has been created and detaches its listener, so OrderTaskListener no
     * longer listens to a cancelled task.
     */
    private class TaskCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Both fields are checked, because only one or neither may have been created during
            // this screen's life.
            if (mReceiveOrderTask != null) {
                mReceiveOrderTask.cancel(OrderReceiveDetailActivity.this);
                mReceiveOrderTask.setTaskListener(null);
            }
            if (mScrambleOrderTask != null) {
                mScrambleOrderTask.cancel(OrderReceiveDetailActivity.this);
                mScrambleOrderTask.setTaskListener(null);
            }
        }
    }


}
