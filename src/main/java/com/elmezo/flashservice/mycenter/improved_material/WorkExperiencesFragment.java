/*
 * Profile section that shows the user's work experiences as a timeline, or an add prompt when
 * there are none. The list starts from the WORK_EXPERENCE_ARRAY_LIST argument and can be replaced
 * later through updateDateAndRefreshView. Each refresh recomputes the visibilities and builds a
 * new timeline adapter. The add link opens the add-and-edit screen directly, while the edit button
 * opens the list editor with the current list.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.ablib.fragment.BaseFragment;
import com.draronia.ablib.test.XUnit;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.WorkExperience;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于工作经历
 */
public class WorkExperiencesFragment extends
	    BaseFragment implements View.OnClickListener {
    
	/**
	 * Refilled in place and copied into the editor's extras when edit is tapped.
	 */
	private ArrayList<WorkExperience> workExperenceList = new ArrayList<WorkExperience>();

    /**
     * 测试用
     */
    private XUnit Test = new XUnit() {

	// Feeds two blank items through the public update path so the non-empty layout is shown.
	@Override
	public void testX() {
	    ArrayList<WorkExperience> arrayList = new ArrayList<WorkExperience>();
	    for (int i = 0; i < 2; i++) {
		WorkExperience workExperence = new WorkExperience();
		arrayList.add(workExperence);
	    }
	    updateDateAndRefreshView(arrayList);
	}

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Runs before onCreateView, so the first refresh already sees the argument list; a missing or
	// null list leaves it empty.
	if (getArguments() != null) {
	    List<WorkExperience> workExperiences = getArguments()
		    .getParcelableArrayList("WORK_EXPERENCE_ARRAY_LIST");
	    if (workExperiences != null) {
		workExperenceList.clear();
		workExperenceList.addAll(workExperiences);
	    }
	}
    }

    /**
     * Null keeps the current items but still refreshes the views.
     */
    public void updateDateAndRefreshView(ArrayList<WorkExperience> workExperiences) {
	if (workExperiences != null) {
	    this.workExperenceList.clear();
	    this.workExperenceList.addAll(workExperiences);
	}
	refreshView();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.add_panel:
	    p("entry Work experience add activity");
	    entryWorkAddAndEditActivity();
	    break;
	case R.id.edit:
	    p("entry Work experience list edit activity");
	    entryWorkEditListActivity();
	    break;
	}
    }

    private void entryWorkAddAndEditActivity() {
	final Intent intent = new Intent(getApplicationContext(),
		WorkExperienceAddAndEditActivity.class);
	startActivity(intent);
    }

    /**
     * Hands the current list over in a Bundle, so the editor shows it without a server query.
     */
    private void entryWorkEditListActivity() {
	final Bundle data = new Bundle();
	data.putParcelableArrayList("WORK_EXPERENCE_ARRAY_LIST",
		workExperenceList);
	entryActivityWithExtra(WorkExperienceListEditActivity.class, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Assigned before init, which binds child views of this layout.
	rootView = View.inflate(getApplicationContext(),
		R.layout.fragment_improved_material_work_expreices, null);
	init();
	return rootView;
    }

    private void init() {
	initView();
	refreshView();
    }

    private void initView() {
    }

    /**
     * Each step checks isEmpty again, so one call after any list change brings every part up to
     * date.
     */
    private void refreshView() {
	refreshEditView();
	switchView();
	refreshEmptyView();
	refreshTimeLine();
    }

    private void refreshEditView() {
	if (isEmpty()) {
	    // INVISIBLE rather than GONE keeps the header layout the same when there is nothing to
	    // edit.
	    bindView(R.id.edit).setVisibility(View.INVISIBLE);
	} else {
	    bindView(R.id.edit).setVisibility(View.VISIBLE);
	}
	bindView(R.id.edit).setOnClickListener(this);
	((TextView) bindView(R.id.name)).setText("工作经验");
    }

    /**
     * Shows exactly one of the two: the add panel for an empty list, otherwise the timeline.
     */
    private void switchView() {
	if (isEmpty()) {
	    bindView(R.id.timeline).setVisibility(View.GONE);
	    bindView(R.id.add_button_panel).setVisibility(View.VISIBLE);
	} else {
	    bindView(R.id.timeline).setVisibility(View.VISIBLE);
	    bindView(R.id.add_button_panel).setVisibility(View.GONE);
	}
    }

    private void refreshEmptyView() {
	// Set up on every refresh, whether or not its panel is visible.
	final TextView addButton = bindView(R.id.add_panel);
	addButton.setText("+添加工作经验");
	addButton.setOnClickListener(this);
	((TextView) bindView(R.id.extra_desc)).setText("请从最近一份工作说起");
    }

    private void refreshTimeLine() {
	// A new adapter each time, given the same list object.
	WorkExperenceTimeLineAdapter adapter = new WorkExperenceTimeLineAdapter();
	adapter.setList(workExperenceList);
	TimeLineListView workExperienceView = bindView(R.id.timeline);
	workExperienceView.setAdapter(adapter);
    }

    private boolean isEmpty() {
	return workExperenceList.isEmpty();
    }

    private void p(String str) {
	System.out.println(str);
    }
}
