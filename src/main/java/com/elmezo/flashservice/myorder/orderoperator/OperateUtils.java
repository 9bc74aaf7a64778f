/*
 * Builds a styled TextView used as an order action button. It gets a selectable background, text
 * sized from a pixel dimension resource, grey text, a 60 dp minimum width, 9 dp padding on all
 * sides, and the given name as its label.
 */
package com.elmezo.flashservice.myorder.orderoperator;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;

public class OperateUtils {

	public static View createView(Activity activity, String name) {
		TextView button = new TextView(activity);
		button.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.order_detail_bottom_button_select));
		// COMPLEX_UNIT_PX matches getDimensionPixelSize, which already returns pixels; a scaled
		// unit such as SP would convert the value a second time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
				.getDimensionPixelSize(R.dimen.text_size_28d));
		button.setMinWidth(UIUtils.dpi2px(activity, 60));
		button.setGravity(Gravity.CENTER);
		int padding = UIUtils.dpi2px(activity, 9);
		button.setPadding(padding, padding, padding, padding);
		button.setTextColor(activity.getResources().getColor(
				R.color.font_grey));
		button.setText(name);
		return button;
	}

}
