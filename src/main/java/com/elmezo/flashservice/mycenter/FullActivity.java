/*
 * Shows a full-screen view that closes when a finger lifts off it or when back is pressed, and
 * both paths use the zoom_exit animation for the screen that is leaving. The touch listener
 * returns true only for the lift on full_view, so it leaves every other event unconsumed.
 */
package com.elmezo.flashservice.mycenter;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;

public class FullActivity extends BaseActivity implements View.OnTouchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		View view = bindView(R.id.full_view);
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.full_view) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.full_view:
					Log.d(TAG, "点击了");
					finish();
					// Called right after finish so this transition replaces the default one. The 0
					// means no animation for the screen being revealed.
					overridePendingTransition(0, R.anim.zoom_exit);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_exit);
	}

}
