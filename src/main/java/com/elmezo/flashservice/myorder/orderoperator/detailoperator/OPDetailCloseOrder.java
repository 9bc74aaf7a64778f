/*
 * Order-detail action that opens CloseOrderActivity for the current order directly, with no
 * network step. createView makes a TextView styled as a button: the shared selectable background,
 * 15 sp black text, 10 dp padding, and wrap-content LinearLayout params, labeled with whatever
 * name setName stored. doOperate hands the OrderDetail over as "orderDetail", adds the
 * order-detail refresh action name under EXTRA_REFRESH_PREPAGE, and launches from the activity
 * captured at construction, or through the fragment if that was null.
 */
package com.elmezo.flashservice.myorder.orderoperator.detailoperator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.CloseOrderActivity;

public class OPDetailCloseOrder implements OrderOprator {

	private OrderDetail orderDetail;
	private Context context;
	private String name;
	private Activity activity = null;
	private Fragment f = null;

	public OPDetailCloseOrder(Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	/**
	 * Fragment host: activity comes from f at construction time; launching falls to f only if it
	 * was null.
	 */
	public OPDetailCloseOrder(Fragment f, OrderDetail orderDetail) {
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

	@Override
	public View createView() {

		TextView button = new TextView(activity);
		button.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.order_detail_bottom_button_select));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Padding is given as 10 dp and converted to pixels, since setPadding works in pixels.
		int padding = UIUtils.dpi2px(activity, 10);
		button.setPadding(padding, padding, padding, padding);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		button.setText(name);
		button.setTextColor(Color.BLACK);
		return button;
	}

	@Override
	public void doOperate() {
		startActivity();
	}

	private void startActivity() {
		Intent intent = new Intent(context, CloseOrderActivity.class);
		intent.putExtra("orderDetail", orderDetail);
		// This is the refresh action name that OPDetailForReach also broadcasts on success; here
		// it is only a string extra for the opened screen.
		intent.putExtra("EXTRA_REFRESH_PREPAGE",
				"ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
		// The activity is checked first.
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			f.startActivity(intent);

		}
	}
}
