/*
 * Shows one service order's details, loaded by the "orderId" intent extra, and offers the
 * operations the server allows on that order. onCreate runs init, which starts a
 * LoadOrderDetailTask. On success its listener calls refresh, which stores the order in
 * mOrderDetail and fills the views through ViewController from an OrderDetailTranslator. refresh
 * then rebuilds the operators, the bottom operation bar and the tracking button, in that order. A
 * receiver registered on the application context reloads the order on each refresh broadcast, and
 * onDestroy unregisters it. The distance label and the navigation click both pair the order's
 * location with the last fix from the application's location client.
 */
package com.elmezo.flashservice.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.OrderTrackingActivity;
import com.elmezo.flashservice.myorder.model.OrderOperationSpec;
import com.elmezo.flashservice.myorder.orderoperator.OperatorViews;
import com.elmezo.flashservice.myorder.orderoperator.OrderOperatorCreator;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailApplyForHang;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailApplyForUpgrade;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailCloseOrder;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailFinishService;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailForReach;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailForSetOff;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailModifyService;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailModifyTime;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailRecoverOrder;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailShowEvaluation;
import com.elmezo.flashservice.myorder.orderoperator.detailoperator.OPDetailStartForService;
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
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the loaded order in mOrderDetail and its location in serviceLocation, and both are
 * replaced on every successful reload.
 */
public class OrderDetailActivity extends BaseActivity {
    private LinearLayout rootView;
    private LinearLayout netLoad;
    private LinearLayout errorNet;
    private LinearLayout bottomOperate;

    /**
     * When true, init fills the views from the built-in sample builders and no network load is
     * started.
     */
    private boolean isDebug = false;
    private View mView;
    /**
     * Starts as an empty object and is replaced in refresh by the server's order, which may be
     * null. Operators capture whichever instance exists when initOperatos runs.
     */
    private OrderDetail mOrderDetail = new OrderDetail();
    /**
     * Null until the first successful refresh, and rebuilt on each one.
     */
    private OrderOperatorCreator mOperatorCaeator;

    /**
     * Written by refreshDistance when a valid fix is found. The navigation click handler declares
     * its own local of this name and reads the client again.
     */
    private Location currentLocation;
    /**
     * Null until refreshDistance runs. While it is null, or either coordinate is null, a
     * navigation click only logs.
     */
    private com.elmezo.flashservice.modle.Location serviceLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in mView because every ViewController built later needs it to
        // find the detail views.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
        setContentView(mView);
        setTitle(getResources().getString(R.string.order_detail));
        init();
        initNavigation();

        // Registered on the application context, so onDestroy must unregister from that same
        // context. Each matching broadcast triggers a full reload of this order.
        IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
        getApplicationContext().registerReceiver(mRefreshReceiver,intentFilter);
    }

    /**
     * The distance check box also starts navigation, running from the device's last fix to the
     * order's service location.
     */
    private void initNavigation() {
        CheckBox checkBox = bindView(R.id.distance);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceLocation != null
                        && serviceLocation.getLatitude() != null && serviceLocation.getLongitude() != null) {
                    // The fix is read again at click time, so it can differ from the one used for
                    // the distance label.
                    Location currentLocation = FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation();
                    if (Utils.isValidLocation(currentLocation)) {
                        // Start coordinates are converted from doubles, while the end coordinates
                        // and address name pass through as the server's strings.
                        String startLat = String.valueOf(currentLocation.getLatitude());
                        String startLng = String.valueOf(currentLocation.getLongitude());
                        String endLat = serviceLocation.getLatitude();
                        String endLng = serviceLocation.getLongitude();
                        String endAddr = serviceLocation.getName();
                        NavigationUtils.navigation(
                                OrderDetailActivity.this,
                                startLat,
                                startLng,
                                endLat,
                                endLng,
                                endAddr);
                    } else {
                        // Shown when the last fix fails Utils.isValidLocation; the toast says that
                        // positioning failed.
                        UIUtils.showShortToast(OrderDetailActivity.this, "定位失败");
                    }
                } else {
                    LogUtils.info("serviceLocation", "serviceLocation is null");
                }
            }
        });
    }

    /**
     * Pairs each server operation name with an operator bound to this activity and the current
     * mOrderDetail. It must run after refresh has assigned the new order, or the operators would
     * act on the previous object.
     */
    private void initOperatos() {
        mOperatorCaeator = new OrderOperatorCreator(this, mOrderDetail);
        //能够修改服务项的操作
        mOperatorCaeator.setOperators("modifyService", new OPDetailModifyService(this, mOrderDetail));
        //能够修改时间的操作
        mOperatorCaeator.setOperators("modifyTime", new OPDetailModifyTime(this, mOrderDetail));
        //目的到达
        mOperatorCaeator.setOperators("arrive", new OPDetailForReach(this, mOrderDetail));
        //恢复订单
        mOperatorCaeator.setOperators("recover",
                new OPDetailRecoverOrder(this, mOrderDetail));
        //出发
        mOperatorCaeator.setOperators("setoff",
                new OPDetailForSetOff(this, mOrderDetail));
        //开始服务
        mOperatorCaeator.setOperators("startService",
                new OPDetailStartForService(this, mOrderDetail));
        //完成服务
        mOperatorCaeator.setOperators("finishService",
                new OPDetailFinishService(this, mOrderDetail));
        //关闭订单
        mOperatorCaeator.setOperators("close",
                new OPDetailCloseOrder(this, mOrderDetail));
        //查看评价
        mOperatorCaeator.setOperators("checkComment",
                new OPDetailShowEvaluation(this, mOrderDetail));
        //申请挂起
        mOperatorCaeator.setOperators("hangup",
                new OPDetailApplyForHang(this, mOrderDetail));
        //申请升级
        mOperatorCaeator.setOperators("upgrade",
                new OPDetailApplyForUpgrade(this, mOrderDetail));
    }


    /**
     * Binds the layout views. The error view acts as a retry button: a tap hides it and starts a
     * new load.
     */
    private void init() {
        rootView = bindView(R.id.root_view);
        netLoad = bindView(R.id.net_loading);
        errorNet = bindView(R.id.error_net_request);

        errorNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorNet.setVisibility(View.GONE);
                loadOrderDetailInfo();
            }
        });

        // Only the debug branch uses this controller; a real load builds a fresh one in refresh.
        ViewController viewController = new ViewController(this, mView);
        if (isDebug) {
            viewController.refreshSolid(getTestSolidInfo());
            viewController.refreshServiceItem(getTestOrderDetailService());
            viewController.refreshFaultReson(getTestFaultInfo());
        } else {
            loadOrderDetailInfo();
        }

        bottomOperate = bindView(R.id.bottomOperate);
    }

    /**
     * Each call builds a new task with the order id from the launching intent. The tracking button
     * sends that same id to OrderTrackingActivity.
     */
    private void loadOrderDetailInfo() {
        String orderId = getIntent().getStringExtra("orderId");
        LoadOrderDetailTask.LoaderOrderDetailParam param = new LoadOrderDetailTask.LoaderOrderDetailParam();
        param.setOrderId(orderId);
        LoadOrderDetailTask task = new LoadOrderDetailTask(new LoaderOrderDetailTaskListener(),
                LoadOrderDetailResult.class, param);
        task.execute(this);
    }

    /**
     * A null list is treated as empty, so the bar is hidden and the adapter gets no rows. Only the
     * first spec is checked for take or grab. With [take, close] the operators are [close] and the
     * bar is shown, then goBack closes the page before any adapter is set. With [close, take] the
     * operators are [close] and the adapter is set normally.
     */
    private void refreshBottomOperate(List<OrderOperationSpec> operateResults) {
        if (operateResults == null) {
            operateResults = new ArrayList<>();
        }
        OperatorViews operatorviews
                = bindView(R.id.operator_views);
        // The operator list is built, and the bar hidden when it is empty (shown otherwise), before
        // the take/grab check, so those two names never become operators.
        List<OrderOprator> oprators = getOperator(operateResults);

        if (oprators.size() <= 0) {
            bottomOperate.setVisibility(View.GONE);
        } else {
            bottomOperate.setVisibility(View.VISIBLE);
        }

        if (operateResults != null && operateResults.size() > 0 && operateResults.get(0) != null) {
            OrderOperationSpec spec = operateResults.get(0);
            if (spec.getName().equals("take") ||
                    spec.getName().equals("grab")) {
                //能够操作接单或者抢单说明订单有变动, 刷新所有相关订单信息
                goBack();
                return;
            }
        }
        OperatorsAdapter adapter = new OperatorsAdapter(oprators);
        operatorviews.setAdapter(adapter);
        operatorviews.setOnItemClickListener(new OperatorItemClickListener(oprators));
    }

    /**
     * Keeps the server's order and skips take and grab. Row positions in the adapter and in the
     * click listener therefore match list indexes. It needs mOperatorCaeator, which initOperatos
     * creates just before this runs.
     */
    private List<OrderOprator> getOperator(List<OrderOperationSpec> operateResults) {
        List<OrderOprator> oprators = new ArrayList<>();
        for (OrderOperationSpec orderOperationSpec : operateResults) {
            if (!orderOperationSpec.getName().equals("take") &&
                    !orderOperationSpec.getName().equals("grab")) {
                oprators.add(mOperatorCaeator.create(orderOperationSpec));
            }
        }
        return oprators;
    }

    /**
     * Tells the user the order has changed and can no longer be operated on. It then asks the
     * three order list pages to reload and closes this page.
     */
    private void goBack() {
        com.draronia.ablib.utils.UIUtils
                .showShortToastInCenter(OrderDetailActivity.this, "订单信息已改变，无法进行操作");

        // One Intent is reused: changing its action between sends produces three separate
        // broadcasts, one per list.
        Intent intent = new Intent();
        intent.setAction("ACTION_REFRESH_ALLORDER");
        sendBroadcast(intent);

        intent.setAction("ACTION_REFRESH_UNFINISHED_ORDERS");
        sendBroadcast(intent);

        intent.setAction("ACTION_REFRESH_CLOSING_ORDERS");
        sendBroadcast(intent);

        finish();
    }

    /**
     * Flags, services and distance apply only when the server returned an order. The translator
     * still fills all three view sections from the whole result either way.
     */
    private void refresh(LoadOrderDetailResult result) {
        mOrderDetail = result.getOrder();
        LogUtils.info("orderDetail is null", (result.getOrder() == null) + "");
        ViewController viewController = new ViewController(OrderDetailActivity.this, mView);
        if (mOrderDetail != null) {
            mOrderDetail.setFlags(result.getFlags());
            mOrderDetail.setServices(result.getServices());
            com.elmezo.flashservice.modle.Location orderLocation = mOrderDetail.getLocation();
            refreshDistance(viewController, orderLocation);
        }
        OrderDetailTranslator translator = new OrderDetailTranslator(result);
        viewController.refreshSolid(translator.getSolidInfo());
        viewController.refreshServiceItem(translator.getOrderDetailService());
        viewController.refreshFaultReson(translator.getFaultInfo());
        // Operators are rebuilt here, after the assignment above, so they refer to the new
        // mOrderDetail rather than the one from an earlier load.
        initOperatos();
        refreshBottomOperate(result.getOperates());
        refreshActionButton();
    }

    /**
     * Called on every successful refresh; each call adds the "order_track" button and sets a new
     * click listener.
     */
    private void refreshActionButton() {
        addActionBarButton("order_track", 0, R.string.order_track);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String name, int state) {
                Intent intent = new Intent(OrderDetailActivity.this, OrderTrackingActivity.class);
                // The id this page loads, so the button works also when the server returned no
                // order and mOrderDetail is null.
                intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                startActivity(intent);
            }
        });
    }

    /**
     * Stores the order's location even when its coordinates are empty, so the navigation handler
     * does its own null checks. The label is updated only when both coordinates are non-empty and
     * a valid last fix exists.
     */
    private void refreshDistance(ViewController viewController, com.elmezo.flashservice.modle.Location location) {
        LogUtils.info("location", location.getLongitude() + "   " + location.getLatitude());
        serviceLocation = location;
        if (!TextUtils.isEmpty(location.getLongitude()) &&
                !TextUtils.isEmpty(location.getLatitude())) {

            Location lastLocation
                    = FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation();
            if (lastLocation != null && Utils.isValidLocation(lastLocation)) {
                currentLocation = lastLocation;
                // An unparsable coordinate becomes 0 through parseDouble instead of throwing.
                double serviceLongitude = parseDouble(location.getLongitude());
                double serviceLatitude = parseDouble(location.getLatitude());

                double currentLongitude = lastLocation.getLongitude();
                double currentLatitude = lastLocation.getLatitude();

                // Both points are passed longitude first, then latitude.
                double distance = Utils.getDistance(
                        serviceLongitude, serviceLatitude,
                        currentLongitude, currentLatitude);
                String distanceStr;
                // The result is treated as metres. For 1500 the km branch formats 1.5 with 1
                // decimal and appends "km". For exactly 1000 the metre branch formats it with 0
                // decimals and appends "m".
                if (distance > 1000) {
                    distanceStr = com.draronia.ablib.utils.Utils.converFoatToString(distance / 1000,1) + "km";
                } else {
                    distanceStr = com.draronia.ablib.utils.Utils.converFoatToString(distance,0) + "m";
                }
                viewController.refreshDistance(distanceStr);
            }
        }
    }

    /**
     * A null string also ends as 0, because Double.parseDouble throws a NullPointerException for
     * null and this catch takes any Exception. For example, "31.2" gives 31.2 and "abc" gives 0.
     */
    public double parseDouble(String doubleStr) {
        double res = 0;
        try {
            res = Double.parseDouble(doubleStr);
        } catch (Exception e) {
            // unparsable values count as 0
        }
        return res;
    }

    /**
     * Sample header data, shown by init only when isDebug is true.
     */
    public OrderDetailSolidInfo getTestSolidInfo() {
        OrderDetailSolidInfo solidInfo = new OrderDetailSolidInfo();
        solidInfo.setOrderPrice("200.0元");
        solidInfo.setRefundAmount("70.00元");
        solidInfo.setPredictTime("约2小时40分钟");
        solidInfo.setCustomerName("张三");
        solidInfo.setOrderState("等待服务");
        solidInfo.setServiceDate("2016年３月３日　星期三　18:00");
        solidInfo.setServiceLocation("示例市示例区示例路1号\n示例大厦Ａ座101");
        solidInfo.setDistance("1.8km");
        solidInfo.setOrderCode("21283745198231342346");
        solidInfo.setOrderTime("2106年３月１日 18:00");
        return solidInfo;
    }

    /**
     * Builds three services. Indexes 0 and 2 pass the i % 2 == 0 check and are marked as upgrades.
     * Each service gets its own list of seven identical items.
     */
    public List<OrderDetailService> getTestOrderDetailService() {
        List<OrderDetailService> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            OrderDetailService orderDetailService = new OrderDetailService();
            orderDetailService.setFaultName("offfice打不开");
            if (i % 2 == 0) {
                orderDetailService.setIsUpgrade(true);
            }
            orderDetailService.setServiceItems(getTestServiceItemInfo());
            list.add(orderDetailService);
        }
        return list;
    }

    public List<OrderDetailServiceItem> getTestServiceItemInfo() {
        List<OrderDetailServiceItem> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            OrderDetailServiceItem orderDetailServiceItem = new OrderDetailServiceItem();
            orderDetailServiceItem.setKey("服务分类");
            orderDetailServiceItem.setValue("办公外设及网络支持｜软件异常");
            list.add(orderDetailServiceItem);
        }
        return list;
    }

    /**
     * Sample fault text with three image addresses, shown only in the debug branch of init.
     */
    public OrderFaultViewModle getTestFaultInfo() {
        OrderFaultViewModle faultViewModle = new OrderFaultViewModle();
        faultViewModle.setFaultReson("机器就是要故障就是要故障怎么地");
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");
        imgs.add("https://ss1.bdstatic.com/k4oTfnSm1A5BphGlnYG/newmusic/suibiantingting.png");
        imgs.add("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/newmusic/img/scene/jingdianlaoge_748d7269.png");
        faultViewModle.setFaultImg(imgs);
        return faultViewModle;
    }

    /**
     * Builds four items numbered by i from 0 to 3. Device count is i + 1, giving 1 to 4. Duration
     * is i*10 + 10, giving 10, 20, 30, 40. Price is i*10 + 30, giving 30, 40, 50, 60.
     */
    public ArrayList<ModifyServiceItem> getTestModifyServiceItem() {
        ArrayList<ModifyServiceItem> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ModifyServiceItem item = new ModifyServiceItem();
            item.setService_name("offfice异常");
            item.setService_class1("办公外设及网络支持");
            item.setService_class2("软件异常");
            item.setDevice_num(i + 1);
            item.setDuration((i * 10) + 10);
            item.setPrice((i * 10) + 30);
            list.add(item);
        }

        return list;
    }

    /**
     * With the flag set the list holds the single take entry; otherwise it holds cancel,
     * confirmModify and comment, in that order.
     */
    public ArrayList<OperateResult> getTestOperates(boolean isFromReceiveOrder) {
        ArrayList<OperateResult> operateResults = new ArrayList<>();
        if (isFromReceiveOrder) {
            OperateResult operateResult = new OperateResult();
            operateResult.setName("take");
            operateResult.setTitle("接单");
            operateResults.add(operateResult);
        } else {
            OperateResult operateResult = new OperateResult();
            operateResult.setName("cancel");
            operateResult.setTitle("取消订单");
            operateResults.add(operateResult);
            OperateResult operateResult1 = new OperateResult();
            operateResult1.setName("confirmModify");
            operateResult1.setTitle("确认修改");
            operateResults.add(operateResult1);
            OperateResult operateResult2 = new OperateResult();
            operateResult2.setName("comment");
            operateResult2.setTitle("评价");
            operateResults.add(operateResult2);
        }
        return operateResults;
    }

    /**
     * Nine sample specs in a fixed order, each with a name and a display title.
     */
    public List<OrderOperationSpec> getTestOperators() {
        List<OrderOperationSpec> operatorSpecs = new ArrayList<>();
        OrderOperationSpec orderOperationSpec = new OrderOperationSpec();
        orderOperationSpec.setName("modifyService");
        orderOperationSpec.setTitle("修改服务项");
        operatorSpecs.add(orderOperationSpec);

        OrderOperationSpec orderOperationSpec1 = new OrderOperationSpec();
        orderOperationSpec1.setName("modifyTime");
        orderOperationSpec1.setTitle("修改时间");
        operatorSpecs.add(orderOperationSpec1);

        OrderOperationSpec orderOperationSpec2 = new OrderOperationSpec();
        orderOperationSpec2.setName("arrive");
        orderOperationSpec2.setTitle("到达");
        operatorSpecs.add(orderOperationSpec2);

        OrderOperationSpec orderOperationSpec8 = new OrderOperationSpec();
        orderOperationSpec8.setName("upgrade");
        orderOperationSpec8.setTitle("升级");
        operatorSpecs.add(orderOperationSpec8);

        OrderOperationSpec orderOperationSpec9 = new OrderOperationSpec();
        orderOperationSpec9.setName("hangup");
        orderOperationSpec9.setTitle("挂起");
        operatorSpecs.add(orderOperationSpec9);

        OrderOperationSpec orderOperationSpec3 = new OrderOperationSpec();
        orderOperationSpec3.setName("recover");
        orderOperationSpec3.setTitle("恢复订单");
        operatorSpecs.add(orderOperationSpec3);

        OrderOperationSpec orderOperationSpec7 = new OrderOperationSpec();
        orderOperationSpec7.setName("setoff");
        orderOperationSpec7.setTitle("出发");
        operatorSpecs.add(orderOperationSpec7);

        OrderOperationSpec orderOperationSpec4 = new OrderOperationSpec();
        orderOperationSpec4.setName("start");
        orderOperationSpec4.setTitle("开始服务");
        operatorSpecs.add(orderOperationSpec4);

        OrderOperationSpec orderOperationSpec6 = new OrderOperationSpec();
        orderOperationSpec6.setName("close");
        orderOperationSpec6.setTitle("关单");
        operatorSpecs.add(orderOperationSpec6);

        return operatorSpecs;
    }

    /**
     * Brackets a load with a progress dialog. The content is hidden with INVISIBLE, which keeps
     * its layout space, until the task completes.
     */
    private class LoaderOrderDetailTaskListener implements TaskListener<LoadOrderDetailResult> {
        private Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<LoadOrderDetailResult> aTask) {
            dialog = com.draronia.ablib.utils.UIUtils.showDialog(OrderDetailActivity.this);
            rootView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTaskComplete(TaskListener<LoadOrderDetailResult> aTask, LoadOrderDetailResult aResult, Exception anError) {
            rootView.setVisibility(View.VISIBLE);
            com.draronia.ablib.utils.UIUtils.dismissDialog(dialog);
            // Errors that are not AbException show the retry view. An AbException shows the
            // default message, asks the three order lists to reload and closes this page.
            if (anError != null) {
                if (!(anError instanceof AbException)) {
                    errorNet.setVisibility(View.VISIBLE);
                } else {
                    ExceptionTools.dealWithDefaultErrorMsg(anError, null);
                    Intent intent = new Intent();
                    intent.setAction("ACTION_REFRESH_ALLORDER");
                    sendBroadcast(intent);

                    intent.setAction("ACTION_REFRESH_UNFINISHED_ORDERS");
                    sendBroadcast(intent);

                    intent.setAction("ACTION_REFRESH_CLOSING_ORDERS");
                    sendBroadcast(intent);

                    finish();
                }
            } else if (aResult.getState() == HttpResult.RESULT_OK) {
                refresh(aResult);
            }
        }
    }

    /**
     * Each row view comes from its operator's createView on every call; convertView is not reused.
     */
    private class OperatorsAdapter extends BaseListAdapter<OrderOprator> {


        public OperatorsAdapter(List<OrderOprator> orderOprators) {
            super(orderOprators);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderOprator orderOprator = getItem(position);
            // A missing operator for a row sends the user back through goBack and returns no view.
            if (orderOprator == null) {
                goBack();
                return null;
            }
            return orderOprator.createView();
        }
    }


    /**
     * Holds the same list given to OperatorsAdapter, so a clicked row's position selects the
     * operator that drew that row.
     */
    private class OperatorItemClickListener implements AdapterView.OnItemClickListener {

        private final List<OrderOprator> operators;

        public OperatorItemClickListener(List<OrderOprator> orderOprators) {
            operators = orderOprators;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            operators.get(position).doOperate();
        }
    }

    /**
     * Reloads this page's order whenever another screen broadcasts the refresh action registered
     * in onCreate.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadOrderDetailInfo();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the application context, which is where onCreate registered it.
        getApplicationContext().unregisterReceiver(mRefreshReceiver);
    }
}
