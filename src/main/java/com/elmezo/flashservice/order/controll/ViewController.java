/*
 * Fills the parts of an order-detail screen from view-model objects. The caller constructs it with
 * a context and a root view, then calls the refresh methods for fixed info, distance, service
 * items and fault reason. Each method looks up its views by id under that root at call time. Most
 * fields are written only when their value is non-empty, so earlier text stays in place otherwise.
 * Click handlers open the dialer or the customer screen through the stored context. Service items
 * use two adapter levels: one row per service, and inside each row a nested adapter for its
 * key/value pairs.
 */
package com.elmezo.flashservice.order.controll;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.widget.LinearAdapterView;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.order.CustomerInfoActivity;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailService;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailServiceItem;
import com.elmezo.flashservice.order.modle.view_modle.OrderDetailSolidInfo;
import com.elmezo.flashservice.order.modle.view_modle.OrderFaultViewModle;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.view.FaultImageViewGroup;

import java.util.List;

public class ViewController {
	/**
	 * Root view that every refresh method searches. Most lookups are used without a null check, so
	 * it must contain every id used below.
	 */
	private View mView;
	private Context mContext;

	/** constract */
	public ViewController(Context context, View view) {
		mView = view;
		mContext = context;
	}

	/**
	 * 刷新固定信息区
	 * 
	 * @param info
	 */
	public void refreshSolid(final OrderDetailSolidInfo info) {

		// A null info does nothing at all, so earlier text and listeners stay as they were.
		if (info != null) {
			LogUtils.info("test", info.toString());
			// 固定数据的view初始化
			TextView orderPrice = mView
					.findViewById(R.id.orderPrice);
			LinearLayout refundLayout = mView
					.findViewById(R.id.refund);
			TextView orderRefundAmount = mView
					.findViewById(R.id.orderRefundAmount);
			TextView orderPredictTime = mView
					.findViewById(R.id.orderPredictTime);
			TextView orderState = mView
					.findViewById(R.id.orderState);
			TextView customerName = mView
					.findViewById(R.id.customerName);
			TextView confirmState = mView
					.findViewById(R.id.confirmState);
			TextView serviceTime = mView
					.findViewById(R.id.serviceTime);
			TextView location = mView
					.findViewById(R.id.customLocation);
			TextView orderCode = mView.findViewById(R.id.orderCode);
			TextView orderTime = mView.findViewById(R.id.orderTime);
			TextView contactCustomer = mView
					.findViewById(R.id.contact_customer);

			// 订单价格
			if (!isEmpty(info.getOrderPrice())) {
				LogUtils.info("test", info.getOrderPrice());
				orderPrice.setText(info.getOrderPrice());
			}
			// 退款金额
			if (!isEmpty(info.getRefundAmount())) {
				// A non-empty refund amount fills the text, while an empty one hides the refund
				// layout. Nothing here sets that layout visible again.
				if (orderRefundAmount != null) {
					orderRefundAmount.setText(info.getRefundAmount());
				}
			} else {
				if (orderRefundAmount != null) {
					refundLayout.setVisibility(View.GONE);
				}
			}
			// 预计上门时间
			if (!isEmpty(info.getPredictTime())) {
				if (orderPredictTime != null) {
					orderPredictTime.setText(info.getPredictTime());
				}
			}
			// 订单状态
			if (!isEmpty(info.getOrderState())) {
				if (orderState != null) {
					orderState.setText(info.getOrderState());
				}
			}
			// 客户名称
			if (!isEmpty(info.getCustomerName())) {
				customerName.setText(info.getCustomerName());
			}
			// Each call replaces the listener, so a click uses the customer id from the latest
			// info passed in.
			customerName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCustomerInfo(info.getCustomerId());
				}
			});

			// 接单确认
			confirmState.setText("");
			if (!isEmpty(info.getConfirmState())) {
				confirmState.setText(info.getConfirmState());
			}
			// 服务时间
			if (!isEmpty(info.getServiceDate())) {
				serviceTime.setText(info.getServiceDate());
			}
			// 客户地址
			if (!isEmpty(info.getServiceLocation())) {
				location.setText(info.getServiceLocation());
			}
			// 订单编号
			if (!isEmpty(info.getOrderCode())) {
				orderCode.setText(info.getOrderCode());
			}
			// 下单时间
			if (!isEmpty(info.getOrderTime())) {
				orderTime.setText(info.getOrderTime());
			}
			// 联系用户
			contactCustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callToCustomer(info.getContactNum());
				}
			});
		}
	}

	/**
	 * 呼叫
	 * 
	 * @param contactNum
	 */
	private void callToCustomer(final String contactNum) {
		// String concatenation turns a null number into the text "null" in the URI.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ contactNum));
		mContext.startActivity(intent);
	}

	private void showCustomerInfo(String id) {
		Intent intent = new Intent(mContext, CustomerInfoActivity.class);
		// The id travels under the extra key "CUSTOMER_ID", and the receiving screen must read
		// that same key.
		intent.putExtra("CUSTOMER_ID", id);
		mContext.startActivity(intent);

	}

	/**
	 * 刷新距离
	 */
	public void refreshDistance(String distance) {
		CheckBox chkDistance = mView.findViewById(R.id.distance);
		// An empty distance keeps whatever text the checkbox already shows.
		if (!isEmpty(distance)) {
			chkDistance.setText(distance);
		}
	}

	/**
	 * 刷新服务项
	 */
	public void refreshServiceItem(List<OrderDetailService> list) {

		LinearLayout serviceContainer = mView
				.findViewById(R.id.serviceContainer);

		// A null or empty list hides the whole service block. A later non-empty list shows it
		// again.
		if (list != null && list.size() > 0) {
			serviceContainer.setVisibility(View.VISIBLE);

			LinearAdapterView orderDetailService = mView
					.findViewById(R.id.orderDetailService);

			// A new adapter is built on every refresh and replaces the previous one.
			ServiceAdapter adapter = new ServiceAdapter();
			LogUtils.info("test listsize", "" + list.size());
			adapter.setList(list);
			orderDetailService.setAdapter(adapter);
		} else {
			serviceContainer.setVisibility(View.GONE);
		}
	}

	public class ServiceAdapter extends BaseListAdapter<OrderDetailService> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogUtils.info("test", "" + position);
			// A fresh row is inflated on every call and convertView is ignored. Inflating with no
			// parent also means the root layout params from the XML are not applied.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.order_detail_service_items, null);
			TextView faultName = view.findViewById(R.id.faultName);
			faultName.setText(mList.get(position).getFaultName());
			ImageView imgUpgrade = view
					.findViewById(R.id.imgUpgrade);
			// The upgrade icon appears only on the first row, and only when that service is
			// flagged as an upgrade. Other rows keep the layout default.
			if (mList.get(position).isUpgrade() && position == 0) {
				imgUpgrade.setVisibility(View.VISIBLE);
			}
			LinearAdapterView serviceTypeItem = view
					.findViewById(R.id.serviceTypeItem);
			// Each service row gets its own nested adapter over that service's key/value items.
			ServiceItemAdapter serviceItem = new ServiceItemAdapter();
			serviceItem.setList(mList.get(position).getServiceItems());
			serviceTypeItem.setAdapter(serviceItem);
			return view;
		}

		class ServiceItemAdapter extends BaseListAdapter<OrderDetailServiceItem> {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.order_detail_service_item, null);
				TextView serviceKey = view
						.findViewById(R.id.serviceKey);
				TextView serviceValue = view
						.findViewById(R.id.serviceValue);
				serviceKey.setText(mList.get(position).getKey());
				serviceValue.setText(mList.get(position).getValue());
				return view;
			}
		}
	}

	/**
	 * 刷行故障
	 */
	public void refreshFaultReson(OrderFaultViewModle faultInfo) {
		LinearLayout faultResonRoot = mView
				.findViewById(R.id.faultResonRooot);
		// A null model hides the whole fault block, and a non-null one shows it again.
		if (faultInfo == null) {
			faultResonRoot.setVisibility(View.GONE);
		} else {
			faultResonRoot.setVisibility(View.VISIBLE);
			TextView faultReson = mView
					.findViewById(R.id.faultReson);
			faultReson.setText(faultInfo.getFaultReson());
			FaultImageViewGroup faultImageViewGroup = mView
					.findViewById(R.id.faultResonImage);
			LogUtils.info("imgs", (faultInfo.getFaultImg() == null ? 0
					: faultInfo.getFaultImg().size()) + "");
			// The image group is shown only for a non-null, non-empty URL list, and is hidden
			// otherwise.
			if (faultInfo.getFaultImg() != null
					&& faultInfo.getFaultImg().size() > 0) {
				faultImageViewGroup.setVisibility(View.VISIBLE);
				faultImageViewGroup.setImageUrls(faultInfo.getFaultImg());
			} else {
				LogUtils.info("test", "nulll");
				faultImageViewGroup.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Only null and "" count as empty here, so a whitespace string such as " " is treated as a
	 * value and written.
	 */
	public boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}
}
