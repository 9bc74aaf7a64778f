/*
 * Shows the details of one income record whose id arrives in the intent as "incomeId". onCreate
 * reads the id, sets up a title with an order-detail button that starts hidden, binds the views,
 * then starts IncomeDetailTask. On an exception its listener hides the root view and shows a retry
 * view. Otherwise it stores the order id, reveals the button only when that id is non-empty, and
 * fills the screen through renderDetail. Pressing the button opens OrderDetailActivity with the
 * stored order id, and tapping the error view repeats the load.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.mycenter.modle.IncomeDetailList;
import com.elmezo.flashservice.mycenter.modle.IncomeOrder;
import com.elmezo.flashservice.mycenter.modle.IncomeService;
import com.elmezo.flashservice.mycenter.modle.ServiceAddress;
import com.elmezo.flashservice.mycenter.task.IncomeDetailTask;
import com.elmezo.flashservice.order.OrderDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncomeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private View mErrorView, mRootView;
	private String mId;
	private TextView mMoneyView, mTotalMoneyView, mServiceTimeView,
			mServiceCueView, mServiceAddsView, mServiceCreateTimeView,
			mOrderNumView;
	private LinearLayout mServiceItemView;
	private Dialog mDialog;
	/**
	 * Set from each loaded result and read when the action button is pressed. The button stays
	 * invisible until a non-empty id is stored here.
	 */
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detail);
		// initIntent runs before loadData so mId is set when the request is built. initView also
		// precedes loadData because the task listener shows and hides the views bound there.
		initIntent();
		initTitle();
		initView();
		loadData();
	}

	private void initTitle() {
		setTitle("收入详情");
		addActionBarButton("balance", 0, R.string.order_detail);
		// The button stays hidden until a loaded order carries a non-empty id.
		getRightViewGroup().setVisibility(View.INVISIBLE);
		setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String name, int state) {
                Log.d(TAG, "点击进入订单详情");
                Bundle bundle =new Bundle();
                // The order id travels to the order screen in a bundle under the key "orderId".
                bundle.putString("orderId", orderId);
                entryActivityWithExtra(OrderDetailActivity.class, bundle);
            }
        });
	}

	private void initView() {
		mRootView = bindView(R.id.income_root_view);
		mErrorView = bindView(R.id.error_net_request);
		mErrorView.setOnClickListener(this);
		mMoneyView = bindView(R.id.money);
		mTotalMoneyView = bindView(R.id.order_total_money);
		mServiceTimeView = bindView(R.id.order_service_time);
		mServiceCueView = bindView(R.id.order_service_address_cue);
		mServiceAddsView = bindView(R.id.order_service_address);
		mServiceItemView = bindView(R.id.order_service_item_layout);
		mServiceCreateTimeView = bindView(R.id.order_create_time);
		mOrderNumView = bindView(R.id.order_number);
	}

	private void initIntent() {
		mId = getIntent().getStringExtra("incomeId");
	}

	private void loadData() {
		IncomeDetailTask.IncomeDetailParam param = new IncomeDetailTask.IncomeDetailParam();
		// When the intent has no "incomeId" extra, getStringExtra yields null and that null is
		// sent as the id.
		param.id = mId;
		IncomeDetailTask task = new IncomeDetailTask(
				new IncomeDetailTaskListent(), IncomeDetailList.class, param);
		task.execute(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_net_request:
            loadData();
			break;
		default:
			break;
		}

	}

	/**
	 * 收入详情加载任务回调
	 *
	 */
	public class IncomeDetailTaskListent implements
			TaskListener<IncomeDetailList> {

		@Override
		public void onTaskStart(
				TaskListener<IncomeDetailList> listener) {
			mDialog = UIUtils.showDialog(IncomeDetailActivity.this);
			// Hiding the error view here matters on a retry, because the previous failure left it
			// visible.
			mErrorView.setVisibility(View.GONE);
		}

		@Override
		public void onTaskComplete(TaskListener<IncomeDetailList> listener,
				IncomeDetailList result, Exception e) {
			mDialog.dismiss();
			if (dealException(e)) {
                // On failure the order button is hidden again, even if an earlier load had
                // revealed it.
                getRightViewGroup().setVisibility(View.INVISIBLE);
            } else if (result != null) {
                // Each success overwrites the stored id. An empty or null id keeps the button
                // hidden, and a non-empty one shows it.
                orderId = result.getOrder().getId();
                if (TextUtils.isEmpty(orderId)) {
                    getRightViewGroup().setVisibility(View.INVISIBLE);
                } else {
                    getRightViewGroup().setVisibility(View.VISIBLE);
                }
                renderDetail(result);
                mRootView.setVisibility(View.VISIBLE);
            }
		}

        /**
         * 对异常处理
         */
        private boolean dealException(Exception e) {
            boolean isError = false;
            if (e != null) {
                mRootView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                isError = true;
            }
            return isError;
        }
	}

	/**
	 * renderDetail
	 */
	private void renderDetail(IncomeDetailList result) {
		// The money and price strings are displayed exactly as the result gives them, with no
		// formatting.
		String money=result.getMoney();
		mMoneyView.setText(money);
		IncomeOrder order = result.getOrder();
		mTotalMoneyView.setText(order.getPrice());
		mServiceTimeView.setText(order.getServiceTime());
		
		// The address field fills the cue view. An empty or null value hides the view instead of
		// showing blank text.
		String cue = order.getServiceAddress().getAddress();
		if (TextUtils.isEmpty(cue)) {
			mServiceCueView.setVisibility(View.GONE);
		} else {
			mServiceCueView.setVisibility(View.VISIBLE);
			mServiceCueView.setText(cue);
		}
		// Name and number are joined with no separator, for example "Road 1" + "101" gives "Road
		// 1101". A null part counts as empty, so the view is hidden only when both parts are empty.
		String name = order.getServiceAddress().getName();
		String no = order.getServiceAddress().getNo();
		String address = (name == null ? "" : name) + (no == null ? "" : no);
		if (TextUtils.isEmpty(address)) {
			mServiceAddsView.setVisibility(View.GONE);
		} else {
			mServiceAddsView.setVisibility(View.VISIBLE);
			mServiceAddsView.setText(address);
		}
		mServiceCreateTimeView.setText(order.getCreateTime());
		mOrderNumView.setText(order.getOrderNum());
		List<IncomeService> serviceList = result.services;
		// Each service gets its own inflated row appended to the container. With two services, row
		// 0 keeps its dotted separator and row 1, the last, hides it.
		if (serviceList != null && serviceList.size() > 0) {
			for (int i = 0; i < serviceList.size(); i++) {
				View serviceItemView = View.inflate(getApplicationContext(), R.layout.income_detail_service_item, null);
				IncomeService service = serviceList.get(i);
				TextView serviceItem = serviceItemView
						.findViewById(R.id.income_service_item);
				TextView serviceName = serviceItemView
						.findViewById(R.id.income_service_name);
				View view = serviceItemView.findViewById(R.id.dotto_line);
				String class1=service.getServiceClass1();
				String class2=service.getServiceClass2();
				// The line is shown whenever either class is non-empty, with both classes joined
				// by " | ", for example "Network | Printer".
				if (TextUtils.isEmpty(class1)&&TextUtils.isEmpty(class2)) {
					serviceItem.setVisibility(View.GONE);
				}else{
					serviceItem.setVisibility(View.VISIBLE);
					serviceItem.setText(service.getServiceClass1() + " | " + service.getServiceClass2());

				}
				serviceName.setText(service.getServiceName());
				mServiceItemView.addView(serviceItemView);
				// Only the last row hides its dotted line, so separators appear between rows but
				// not after the final one.
				if (i == serviceList.size() - 1) {
					view.setVisibility(View.GONE);
				}else{
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private IncomeDetailList fakeData() {
		IncomeDetailList result = new IncomeDetailList();
		result.setMoney("2000.00");
		IncomeOrder order = new IncomeOrder();
		order.setOrderNum("123456");
		order.setCreateTime(new Date().getTime() + "");
		order.setPrice("300.00");
		ServiceAddress address = new ServiceAddress();
		address.setAddress("示例大厦  A座");
		address.setName("示例市示例区示例路1号");
		address.setNo("101");
		order.setServiceAddress(address);
		order.setServiceTime(new Date().getTime() + "");
		result.order = order;
		IncomeService service1 = new IncomeService();
		service1.setServiceName("电脑支持");
		service1.setServiceClass1("办公外设及网络支持");
		service1.setServiceClass2("软件异常office打不开");

		IncomeService service2 = new IncomeService();
		service2.setServiceName("web后台");
		service2.setServiceClass1("网络支持办公外设及");
		service2.setServiceClass2("软件异常office打不开");
		result.services = new ArrayList<IncomeService>();
		result.services.add(service1);
		result.services.add(service2);
		return result;
	}

}
