/*
 * Order-detail action that sends the user to ApplyForUpgradeActivity for this order, with no
 * request made here. createView returns a black-text TextView button: shared selectable
 * background, 15 sp text, 10 dp padding on each side, wrap-content LinearLayout params, labeled
 * with the name set beforehand. doOperate builds an intent carrying the OrderDetail under
 * "orderDetail" and, under EXTRA_REFRESH_PREPAGE, the name of the order-detail refresh action. The
 * captured activity launches it when set; otherwise the fragment does.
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
import com.elmezo.flashservice.order.ApplyForUpgradeActivity;

public class OPDetailApplyForUpgrade implements OrderOprator {

	private OrderDetail orderDetail;
	private Context context;
	private String name;
	private Activity activity = null;
	private Fragment f = null;

	public OPDetailApplyForUpgrade(Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	/**
	 * Fragment host: the activity field comes from f at construction time; the intent is started
	 * through f only if it was null.
	 */
	public OPDetailApplyForUpgrade(Fragment f, OrderDetail orderDetail) {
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
		// The 10 is in dp; dpi2px converts it so the padding looks the same across screen
		// densities.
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
		Intent intent = new Intent(context, ApplyForUpgradeActivity.class);
		intent.putExtra("orderDetail", orderDetail);
		// This action string is the one OPDetailForReach broadcasts on success; here it only
		// travels to the next screen as an extra.
		intent.putExtra("EXTRA_REFRESH_PREPAGE",
				"ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
		if(activity!=null){
			activity.startActivity(intent);
		}else{
			f.startActivity(intent);
		}
	}

}
