/*
 * About screen that shows a fixed version label and lets the user tap the contact number to start
 * a call to the number held in string resources.
 */
package com.elmezo.flashservice.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle("关于我们");
		initView();
	}

	private void initView() {
		TextView version = bindView(R.id.version);
		// Hard-coded text, not read from the package version, so it changes only when this string
		// is edited.
		version.setText("V1.0.2");
		TextView conatactView = bindView(R.id.contact_num);
		conatactView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_num:
			// Only the contact view is registered for clicks, so this is the only case that acts.
			Utils.dial(this, getResources().getString(R.string.contact_numer));
			break;
		default:
			break;
		}
	}
}
