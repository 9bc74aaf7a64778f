/*
 * Shows the skill labels passed in as chips inside a flow layout or, when there are none, an add
 * panel with a prompt instead. Skills come from the "selectSkill" arguments in onCreate or later
 * through updateDateAndRefreshView, and either way each item is marked non-clickable before it is
 * kept. Every refresh rebuilds the chips, then sets which panel shows and whether the edit button
 * shows. The edit button and the add panel both open SkillEditUploadActivity with the current list
 * under the same "selectSkill" key.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.ablib.fragment.BaseFragment;
import com.draronia.ablib.test.XUnit;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.view.FlowLayout;
import com.elmezo.flashservice.view.LabelItem;
import com.elmezo.flashservice.view.LabelView1;

import java.util.ArrayList;
import java.util.List;

public class SkillLabelsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Current skills; it stays empty when no arguments or a null list arrive, and an empty list
	 * selects the add panel.
	 */
	private ArrayList<SkillInfo> mSkillLabelItems = new ArrayList<SkillInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			List<SkillInfo> skillInfos = getArguments().getParcelableArrayList("selectSkill");
			if (skillInfos != null) {
				mSkillLabelItems.clear();
				mSkillLabelItems.addAll(skillInfos);
				makeSkillButtonUnclick(skillInfos);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read in onCreate, so the list is already filled when init renders it here.
		rootView = View.inflate(getApplicationContext(), R.layout.fragment_improved_material_skill_lables, null);
		init();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit || v.getId() == R.id.add_panel) {
			p("edit button clicked");
			entrySkillEditActivity();
		}
	}

	private void entrySkillEditActivity() {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("selectSkill", mSkillLabelItems);
		entryActivityWithExtra(SkillEditUploadActivity.class, bundle);
	}

	private void init() {
		initView();
		refreshView();
	}

	private void initView() {
		bindView(R.id.edit).setOnClickListener(this);
	}

	/**
	 * Needs rootView from onCreateView, since refreshView binds views on it; a null list keeps the
	 * current items but still redraws.
	 */
	public void updateDateAndRefreshView(List<SkillInfo> skillInfos) {
		if (skillInfos != null) {
			mSkillLabelItems.clear();
			mSkillLabelItems.addAll(skillInfos);
			makeSkillButtonUnclick(skillInfos);
		}
		refreshView();
	}

	/**
	 * Sets clickable to false on the items themselves, so the caller's SkillInfo objects change
	 * too.
	 */
	private void makeSkillButtonUnclick(List<SkillInfo> skillInfos) {
		for (SkillInfo info : skillInfos) {
			info.setClickable(false);
		}
	}

	private void refreshView() {
		refreshLableView();
		switchView();
		refreshEmptyView();
		refreshEditView();
	}

	private void refreshEmptyView() {
		TextView addButton = bindView(R.id.add_panel);
		addButton.setText("+添加技能标签");
		addButton.setOnClickListener(this);
		TextView extraDesc = bindView(R.id.extra_desc);
		extraDesc.setText("只有添加技能标签才能接单");
	}

	private void switchView() {
		// Exactly one of the chip flow and the add panel is visible at a time.
		if (isEmpty()) {
			bindView(R.id.skills_lable).setVisibility(View.GONE);
			bindView(R.id.add_button_panel).setVisibility(View.VISIBLE);
		} else {
			bindView(R.id.skills_lable).setVisibility(View.VISIBLE);
			bindView(R.id.add_button_panel).setVisibility(View.GONE);
		}
	}

	private void refreshLableView() {
		FlowLayout lablesView = bindView(R.id.skills_lable);
		// All chips are dropped and rebuilt from the list on each refresh, one LabelView1 per item
		// in list order.
		lablesView.removeAllViews();
		for (LabelItem labelItem : mSkillLabelItems) {
			LabelView1 labelView = new LabelView1(getApplicationContext());
			labelView.setData(labelItem);
			lablesView.addView(labelView);
		}
	}

	private void refreshEditView() {
		if (isEmpty()) {
			// INVISIBLE rather than GONE keeps the button's space in the header when there are no
			// skills.
			bindView(R.id.edit).setVisibility(View.INVISIBLE);
		} else {
			bindView(R.id.edit).setVisibility(View.VISIBLE);
		}
		TextView nameView = bindView(R.id.name);
		nameView.setText("技能标签");
	}

	private boolean isEmpty() {
		return mSkillLabelItems.isEmpty();
	}

	private void p(String s) {
		Log.d("SkillFragment", s);
	}

	/**
	 * 仅测试用
	 */
	private void testRefresh() {
		ArrayList<SkillInfo> skillLabelItems = new ArrayList<SkillInfo>();
		for (int i = 0; i < 0/* as you like */; i++) {
			SkillInfo item = new SkillInfo();
			item.setClickable(false);
			item.setSkillId(1);
			skillLabelItems.add(item);
		}
		updateDateAndRefreshView(skillLabelItems);
	}

	XUnit Test = new XUnit() {
		@Override
		public void testX() {
			testRefresh();
		}
	};
}
