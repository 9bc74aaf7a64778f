/*
 * List operator that shows a red-text button labelled with the text from setName and does nothing
 * when tapped. It keeps its own Activity for building the view and leaves the base class context
 * unset.
 */
package com.elmezo.flashservice.myorder.orderoperator.listoperator;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.elmezo.flashservice.R;

public class OPError extends OPListBase {

	private Activity activity = null;

	private String name;

	public OPError(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setName(String operateName) {
		this.name = operateName;
	}

	@Override
	public View createView() {
		Button btn = new Button(activity);
		btn.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.order_detail_bottom_button_select));
		btn.setText(name);
		btn.setTextColor(Color.RED);
		return btn;
	}

	@Override
	public void doOperate() {
		// no do
	}


}
