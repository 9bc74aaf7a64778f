/*
 * Fragment that shows project experiences as a timeline, keeping its own list taken from the
 * "PROJECT_EXPERENCE_ARRAY_LIST" argument or replaced through updateDateAndRefreshView. Each
 * refresh switches between the timeline and an add panel according to whether the list is empty,
 * hides the edit link when it is empty, and builds a new timeline adapter. The edit link opens the
 * list edit activity with the current rows, and the add panel opens the add/edit screen.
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
import com.elmezo.flashservice.modle.ProjectExperience;

import java.util.ArrayList;
import java.util.List;

public class ProjectExperiencesFragment extends BaseFragment implements View.OnClickListener {
  private ArrayList<ProjectExperience> projectExperiences = new ArrayList<>();

  /**
   * A missing arguments bundle or key leaves the list empty, so the add panel is shown first.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      List<ProjectExperience> projectExperiences = getArguments().getParcelableArrayList(
              "PROJECT_EXPERENCE_ARRAY_LIST");
      if (projectExperiences != null) {
        this.projectExperiences.clear();
        this.projectExperiences.addAll(projectExperiences);
      }
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
          savedInstanceState) {
    rootView = View.inflate(getApplicationContext(), R.layout
            .fragment_improved_material_project_expreices, null);
    initView();
    // Runs as soon as the view exists, so the first display reflects the rows copied in onCreate.
    refreshView();
    return rootView;
  }

  private void initView() {

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.edit:
        p("entry project experience list edit activity");
        entryProjectEditListActivity();
        break;
      case R.id.add_panel:
        p("entry project experience add activity");
        entryActivity(ProjectExperienceAddAndEditActivity.class);
        break;
    }
  }

  private void entryProjectEditListActivity() {
    Bundle data = new Bundle();
    // Sends the rows the fragment currently holds, under the same key
    // ProjectExperienceListEditActivity reads from its intent.
    data.putParcelableArrayList("PROJECT_EXPERENCE_ARRAY_LIST", projectExperiences);
    entryActivityWithExtra(ProjectExperienceListEditActivity.class, data);
  }

  /**
   * update and refresh view
   */
  public void updateDateAndRefreshView(ArrayList<ProjectExperience> projectExperiences) {
    // Null keeps the current rows but still refreshes the views.
    if (projectExperiences != null) {
      this.projectExperiences.clear();
      this.projectExperiences.addAll(projectExperiences);
    }
    refreshView();
  }

  /**
   * Every call rebinds the click listeners and texts and builds a new timeline adapter over the
   * current list.
   */
  private void refreshView() {
    refreshEditView();
    switchView();
    refreshEmptyView();
    refreshProjectExperiences();
  }

  private void refreshEditView() {
    if (isEmpty()) {
      // INVISIBLE hides the edit link but keeps its space in the header.
      bindView(R.id.edit).setVisibility(View.INVISIBLE);
    } else {
      bindView(R.id.edit).setVisibility(View.VISIBLE);
    }
    bindView(R.id.edit).setOnClickListener(this);
    bindView(R.id.add_panel).setOnClickListener(this);
    ((TextView) bindView(R.id.name)).setText("项目经验");
  }

  private void refreshEmptyView() {
    TextView addButton = bindView(R.id.add_panel);
    addButton.setText("+添加项目经验");
    addButton.setOnClickListener(this);
    ((TextView) bindView(R.id.extra_desc)).setText("请介绍工作以外的项目");
  }

  private void refreshProjectExperiences() {
    ProjectExperienceTimelineAdapter adapter = new ProjectExperienceTimelineAdapter();
    adapter.setList(projectExperiences);
    TimeLineListView timeLineListView = bindView(R.id.timeline);
    timeLineListView.setAdapter(adapter);
  }

  private void switchView() {
    // With zero rows the timeline is removed from the layout and the add panel is shown; with one
    // or more rows it is the other way round.
    if (isEmpty()) {
      bindView(R.id.timeline).setVisibility(View.GONE);
      bindView(R.id.add_button_panel).setVisibility(View.VISIBLE);
    } else {
      bindView(R.id.timeline).setVisibility(View.VISIBLE);
      bindView(R.id.add_button_panel).setVisibility(View.GONE);
    }
  }

  private boolean isEmpty() {
    return projectExperiences.isEmpty();
  }

  private void p(String s) {
    Log.d("ProjectExperiencesf", s);
  }

  /**********************For test************************/
  private XUnit Test = new XUnit() {
    @Override
    public void testX() {
      ArrayList<ProjectExperience> projectExperences = new ArrayList<>();
      projectExperences.add(new ProjectExperience());
      updateDateAndRefreshView(projectExperences);
    }
  };
  /**********************For test************************/
}
