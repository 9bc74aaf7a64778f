/*
 * Order-detail action that opens ApplyForHangActivity for the current order without any network
 * call of its own. createView builds a TextView button with the shared selectable background, 15
 * sp black text, 10 dp padding, wrap-content LinearLayout params, and the label given earlier
 * through setName. doOperate puts the OrderDetail in the "orderDetail" extra, plus an
 * EXTRA_REFRESH_PREPAGE extra holding the order-detail refresh action name. It starts the screen
 * from the captured activity, or from the fragment when that was null.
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
import com.elmezo.flashservice.order.ApplyForHangActivity;

public class OPDetailApplyForHang implements OrderOprator {

	private OrderDetail orderDetail;
	private Context context;
	private String name;
	private Activity activity = null;
	private Fragment f = null;

	public OPDetailApplyForHang(Activity activity, OrderDetail orderDetail) {
		this.activity = activity;
		this.context = activity;
		init(orderDetail);
	}

	/**
	 * Fragment host: activity comes from f at construction time; f launches only if it was null.
	 */
	public OPDetailApplyForHang(Fragment f, OrderDetail orderDetail) {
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
		// dpi2px turns 10 dp into device pixels, because setPadding takes pixels while setTextSize
		// above takes the SP unit explicitly.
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
		Intent intent = new Intent(context, ApplyForHangActivity.class);
		intent.putExtra("orderDetail", orderDetail);
		// The value is the same action string that OPDetailForReach broadcasts after a successful
		// arrival, here passed to the opened screen only as a string extra.
		intent.putExtra("EXTRA_REFRESH_PREPAGE",
				"ACTION_REFRESH_PREPAGE_OF_ORDER_DETAIL");
		// The activity launches when set; otherwise f does.
		if(activity!=null){
			activity.startActivity(intent);
		}else{
			f.startActivity(intent);
		}
	}

}
