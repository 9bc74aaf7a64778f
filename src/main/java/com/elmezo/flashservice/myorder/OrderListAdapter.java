/*
 * Shows each OrderSummary as a list_item_order row with header text, flags, navigation and call
 * buttons, and a strip of order actions. The header fields come from OrderSummaryVM. getView then
 * wires the buttons and builds the actions from the order's operates specs. getOperator maps each
 * spec name to an OPList operator bound to an OrderDetail that carries only the order id. The
 * `from` value picks the refresh action extra that every recognised operator gets. Listeners and
 * the operator adapter are rebuilt on each bind, so a recycled row always acts on the order it
 * currently shows.
 */
package com.elmezo.flashservice.myorder;

import android.app.Activity;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.model.OrderOperationSpec;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.myorder.model.OrderSummaryVM;
import com.elmezo.flashservice.myorder.orderoperator.OperatorViews;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPError;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListApplyForHang;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListApplyForUpgrade;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListBase;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListCloseOrder;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListFinishService;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListForReach;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListForSetOff;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListModifyService;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListModifyTime;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListRecoverOrder;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListShowEvaluation;
import com.elmezo.flashservice.myorder.orderoperator.listoperator.OPListStartForService;
import com.elmezo.flashservice.order.utils.NavigationUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseListAdapter<OrderSummary> {
    private Activity mContext;
    /**
     * Compared against the simple class names of the three order fragments in getActionExctra; any
     * other value, null included, leads to an empty action extra.
     */
    private final String from;

    public OrderListAdapter(Activity context, String from) {
        this.mContext = context;
        this.from = from;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing row is inflated, so every view state
        // below must be set on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_order, null);
        }
        final OrderSummary orderSummary = getItem(position);
        convertView.setTag(orderSummary);
        OrderSummaryVM orderSummaryVM = OrderSummaryVM.getInstance(orderSummary);
        //头部
        refreshListItemView(convertView, orderSummaryVM);
        // Listeners are set again on every bind because their closures capture this orderSummary;
        // a recycled row left alone would navigate to or dial the order it showed before.
        setOnClickListeners(convertView, orderSummary);

        OperatorViews operatorViews = convertView.findViewById(R.id.operator_views);
        // Operators are rebuilt for each bind; with no specs the whole operation layout is GONE,
        // so the row takes no space for it.
        List<OrderOprator> orderOprators = getOperators(orderSummary);
        if (orderOprators.size() <= 0) {
            convertView.findViewById(R.id.order_modify_layout).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.order_modify_layout).setVisibility(View.VISIBLE);
        }
        // The adapter and the click listener share the same list, so a click at position n runs
        // the operator drawn at position n.
        operatorViews.setAdapter(new OperatorsAdapter(orderOprators));
        operatorViews.setOnItemClickListener(new OperatorItemClickListener(orderOprators));
        return convertView;
    }

    private void setOnClickListeners(View convertView, final OrderSummary orderSummary) {
        View nav = convertView.findViewById(R.id.nav);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start point is the last fix from the application's location client; when
                // Utils rejects it, a short toast is shown and no navigation starts.
                Location currentLocation = FlashServiceApplication.mINSTANCE.getAbLocationClient().getLastLocation();
                if (Utils.isValidLocation(currentLocation)) {
                    String startLat = String.valueOf(currentLocation.getLatitude());
                    String startLng = String.valueOf(currentLocation.getLongitude());
                    // Destination latitude and longitude are already strings on the order and are
                    // passed to NavigationUtils unchanged, together with the place name.
                    String endLat = orderSummary.location.getLatitude();
                    String endLng = orderSummary.location.getLongitude();
                    String endAddr = orderSummary.location.getName();
                    String endSfno = orderSummary.location.getSfno();
                    Log.e("TAG", "EEEEEEEEEEEEEEEE==" + endSfno);
                    NavigationUtils.navigation(mContext, startLat, startLng, endLat, endLng, endAddr);
                } else {
                    UIUtils.showShortToast(mContext, "定位失败");
                }
            }
        });
        View tel = convertView.findViewById(R.id.tel);
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the order's contact_tel to the library's dial helper.
                com.draronia.ablib.utils.Utils.dial(mContext, orderSummary.contact_tel);
            }
        });
    }

    /**
     * One operator per spec, in spec order, all sharing a single OrderDetail; an empty operates
     * list returns an empty list.
     */
    private List<OrderOprator> getOperators(OrderSummary orderSummary) {
        OrderDetail orderDetail = makeAnOrderDetail(orderSummary);
        List<OrderOprator> oprators = new ArrayList<>();
        for (OrderOperationSpec orderOperationSpec : orderSummary.operates) {
            oprators.add(getOperator(orderOperationSpec, mContext, orderDetail));
        }
        return oprators;
    }

    /**
     * Only the id is filled in, so operators built from the list see an order detail that holds
     * nothing else.
     */
    @NonNull
    private OrderDetail makeAnOrderDetail(OrderSummary orderSummary) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setId(orderSummary.id);
        return orderDetail;
    }

    private void refreshListItemView(View convertView, OrderSummaryVM orderSummaryVM) {
        TextView orderNameTV = (TextView) com.draronia.ablib.utils.Utils.bindView(convertView, R.id.order_name);
        orderNameTV.setText(orderSummaryVM.title);

        // The upgrade badge uses INVISIBLE and keeps its space, while wait_confirm below uses GONE
        // and collapses.
        if (orderSummaryVM.isUpgrade) {
            com.draronia.ablib.utils.Utils.bindView(convertView, R.id.order_upgrade).setVisibility(View.VISIBLE);
        } else {
            com.draronia.ablib.utils.Utils.bindView(convertView, R.id.order_upgrade).setVisibility(View.INVISIBLE);
        }

        TextView orderState = (TextView) com.draronia.ablib.utils.Utils.bindView(convertView, R.id.order_state);
        orderState.setText(orderSummaryVM.state);

        TextView customName = (TextView) com.draronia.ablib.utils.Utils.bindView(convertView, R.id.custom_name);
        customName.setText(orderSummaryVM.name);

        TextView orderTime = (TextView) com.draronia.ablib.utils.Utils.bindView(convertView, R.id.order_time);
        orderTime.setText(orderSummaryVM.time);

        TextView orderAddress = (TextView) com.draronia.ablib.utils.Utils.bindView(convertView, R.id.order_address);
        orderAddress.setText(orderSummaryVM.address);

        TextView orderNo = (TextView) com.draronia.ablib.utils.Utils.bindView(convertView, R.id.order_no);
        // The order_no view is filled from subAddress.
        orderNo.setText(orderSummaryVM.subAddress);

        // The location panel is kept in place but hidden when the order has no location.
        if (orderSummaryVM.isHasLocation) {
            com.draronia.ablib.utils.Utils.bindView(convertView, R.id.location_panel).setVisibility(View.VISIBLE);
        } else {
            com.draronia.ablib.utils.Utils.bindView(convertView, R.id.location_panel).setVisibility(View.INVISIBLE);
        }

        TextView orderDistance = (TextView) com.draronia.ablib.utils.Utils.bindView(convertView, R.id.distance);
        orderDistance.setText(orderSummaryVM.distanceDsc);

        if (orderSummaryVM.isWaitingConfirm) {
            com.draronia.ablib.utils.Utils.bindView(convertView, R.id.wait_confirm).setVisibility(View.VISIBLE);
        } else {
            com.draronia.ablib.utils.Utils.bindView(convertView, R.id.wait_confirm).setVisibility(View.GONE);
        }
    }


    /**
     * Holds the operator list captured at bind time; the clicked position indexes straight into it
     * and runs that operator's doOperate.
     */
    private class OperatorItemClickListener implements AdapterView.OnItemClickListener {
        private final List<OrderOprator> operators;

        public OperatorItemClickListener(List<OrderOprator> orderOprators) {
            operators = orderOprators;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 处理点击事件
            operators.get(position).doOperate();
            return;
        }
    }


    /**
     * Each call returns a fresh view from the operator's createView; convertView is ignored, so
     * operator views are never recycled.
     */
    private class OperatorsAdapter extends BaseListAdapter<OrderOprator> {
        public OperatorsAdapter(List<OrderOprator> orderOprators) {
            super(orderOprators);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position).createView();
        }
    }

    /**
     * Matches the spec name exactly and case-sensitively. A known name gets the spec's title as
     * its label and the action extra from getActionExctra. An unknown name such as "foo" becomes
     * an OPError labelled "foo", with no action extra set.
     */
    private OrderOprator getOperator(OrderOperationSpec orderOperationSpec, Activity activity, OrderDetail orderDetail) {
        String action = orderOperationSpec.getName();
        OPListBase orderOprator = null;
        if ("modifyService".equals(action)) {
            orderOprator = new OPListModifyService(activity, orderDetail);
        } else if ("modifyTime".equals(action)) {
            orderOprator = new OPListModifyTime(activity, orderDetail);
        } else if ("arrive".equals(action)) {
            orderOprator = new OPListForReach(activity, orderDetail);
        } else if ("recover".equals(action)) {
            orderOprator = new OPListRecoverOrder(activity, orderDetail);
        } else if ("setoff".equals(action)) {
            orderOprator = new OPListForSetOff(activity, orderDetail);
        } else if ("startService".equals(action)) {
            orderOprator = new OPListStartForService(activity, orderDetail);
        } else if ("finishService".equals(action)) {
            orderOprator = new OPListFinishService(activity, orderDetail);
        } else if ("close".equals(action)) {
            orderOprator = new OPListCloseOrder(activity, orderDetail);
        } else if ("checkComment".equals(action)) {
            orderOprator = new OPListShowEvaluation(activity, orderDetail);
        } else if ("hangup".equals(action)) {
            orderOprator = new OPListApplyForHang(activity, orderDetail);
        } else if ("upgrade".equals(action)) {
            orderOprator = new OPListApplyForUpgrade(activity, orderDetail);
        }
        if (null != orderOprator) {
            orderOprator.setName(orderOperationSpec.getTitle());
            orderOprator.actionExtra = getActionExctra();
        } else {
            orderOprator = new OPError(activity);
            orderOprator.setName(action);
        }
        return orderOprator;
    }

    /**
     * For example, from equal to "ClosingOrderFragment" gives "ACTION_REFRESH_CLOSING_ORDERS"; any
     * unmatched value gives the empty string.
     */
    private String getActionExctra() {
        String actionExtra;
        if (AllOrderFragment.class.getSimpleName().equals(from)) {
            actionExtra = "ACTION_REFRESH_ALLORDER";
        } else if (ClosingOrderFragment.class.getSimpleName().equals(from)) {
            actionExtra = "ACTION_REFRESH_CLOSING_ORDERS";
        } else if (UnfinishedOrderFragment.class.getSimpleName().equals(from)) {
            actionExtra = "ACTION_REFRESH_UNFINISHED_ORDERS";
        } else {
            actionExtra = "";
        }
        return actionExtra;
    }
}
