/*
 * Lets the user pick which weekdays a rule repeats on and returns the choice to the caller. The
 * incoming "repeat" extra seeds the shared recordIndex list, and the list view toggles entries in
 * it. The adapter reads the same list to draw check marks. Leaving by the back key or the action
 * bar goes through isSendIntent, which blocks exit while nothing is selected and otherwise sets
 * result 102.
 */
package com.elmezo.flashservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RepeatActivity extends BaseActivity {
	private final String TAG = RepeatActivity.class.getSimpleName();
	/**
	 * Row labels in display order, so a label's list index is the day number stored in
	 * recordIndex, with index 0 first.
	 */
	private List<String> date = new ArrayList<String>();
	/**
	 * Selected day numbers in the 0–6 range, shared by the click listener, the adapter and
	 * isSendIntent; kept ascending after every tap.
	 */
	private ArrayList<Integer> recordIndex = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		setTitle("重复");
		initIntent();
		initData();
		initView();
	}

	private void initIntent() {
		// The extra is a comma-separated list of day numbers, e.g. "1,3" gives [1, 3]. A missing
		// or empty extra selects all seven days, 0 to 6. A non-numeric part makes Integer.parseInt
		// throw.
		String repeat = getIntent().getStringExtra("repeat");
		if (!TextUtils.isEmpty(repeat)) {
			String[] repates = repeat.split(",");
			for (String day : repates) {
				recordIndex.add(Integer.parseInt(day));
			}
		} else {
			for (int i = 0; i < 7; i++) {
				recordIndex.add(i);
			}
		}
	}

	private void initData() {
		date.add("每周日");
		date.add("每周一");
		date.add("每周二");
		date.add("每周三");
		date.add("每周四");
		date.add("每周五");
		date.add("每周六");
	}

	private void initView() {
		ListView repeatView = bindView(R.id.list_repeat);
		final RepeatAdapter adapter = new RepeatAdapter(this, date);
		repeatView.setAdapter(adapter);
		repeatView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap toggles that day. Removal passes Integer.valueOf so the list's
						// remove(Object) deletes the value, not the element at that index; with
						// [0, 3] and position 3, remove(int) would go past the end.
						if (!recordIndex.contains(position)) {
							recordIndex.add(position);
						} else {
							recordIndex.remove(Integer.valueOf(position));
						}
						// Sorting keeps the returned list ascending whatever order the days were
						// tapped in, e.g. tapping 5 then 1 gives [1, 5].
						Collections.sort(recordIndex);
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no day selected, this returns false before super.onKeyDown runs and
			// isSendIntent shows the toast. Otherwise the result is set, then finish() runs.
			if (!isSendIntent()) {
				return false;
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no day chosen, this shows a toast and returns false. Otherwise it sets result 102 with
	 * the "repeat" integer list and keeps a copy of it in recordIndex, so later taps do not change
	 * the sent list.
	 */
	private boolean isSendIntent() {
		Intent repeatIntent = new Intent();
		if (recordIndex.size() == 0) {
			UIUtils.showShortToastInCenter(getApplicationContext(),
					getResources().getString(R.string.choose_repate_time));
			return false;
		} else {
			repeatIntent.putIntegerArrayListExtra("repeat", recordIndex);
			Log.d(TAG, "onPause" + recordIndex.size());
			setResult(102, repeatIntent);
			recordIndex = new ArrayList<Integer>(recordIndex);
			return true;
		}
	}

	public class RepeatAdapter extends BaseAdapter {
		private Context context;
		private List<String> date;

		public RepeatAdapter(Context context, List<String> date) {
			this.context = context;
			this.date = date;
		}

		@Override
		public int getCount() {
			return date.size();
		}

		@Override
		public String getItem(int position) {
			return date.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_item_repeat,
						null);
			}
			TextView dateView = convertView.findViewById(R.id.date);
			dateView.setText(getItem(position));
			ImageView chooesView = convertView
					.findViewById(R.id.choose);
			// Visibility is set in both branches because recycled row views keep the state of the
			// row they last showed.
			if (recordIndex.contains(position)) {
				chooesView.setVisibility(View.VISIBLE);
			} else {
				chooesView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	@Override
	protected void onActionBarBack() {
		// The action-bar back only leaves once a result has been set, i.e. when at least one day
		// is selected.
		if (isSendIntent()) {
			super.onActionBarBack();
		}
	}
}
