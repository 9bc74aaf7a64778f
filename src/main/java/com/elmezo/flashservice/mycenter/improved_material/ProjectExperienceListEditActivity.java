/*
 * Shows the user's project experiences in a list where each row can be edited or deleted, with a
 * button that opens an add screen. The rows come from the parcelable array extra
 * "PROJECT_EXPERENCE_ARRAY_LIST" when the launching intent carries one; otherwise they come from a
 * server query whose listener refills the list and notifies the adapter. One projectExperiences
 * list is shared by the adapter, the saved-state bundle and the delete path, and it is only
 * cleared and refilled in place, never reassigned. A confirmed delete runs a CRUD task with
 * methode "delete". When the server reports success, it removes the row locally and broadcasts a
 * refresh action.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.ProjectExperience;
import com.elmezo.flashservice.modle.netresult.ProjectExperienceCRUDResult;
import com.elmezo.flashservice.modle.netresult.ProjectExperienceQueryResult;
import com.elmezo.flashservice.task.ProjectExperienceCRUDTask;
import com.elmezo.flashservice.task.ProjectExperiencesQueryTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Acts as its own refresh, click and edit/delete listener. The edit/delete listener the adapter
 * receives is whatever inject stored before initAdapter ran.
 */
public class ProjectExperienceListEditActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, EditDeleteClickListener<ProjectExperience>, View.OnClickListener {
  private BaseListAdapter<ProjectExperience> projectExperienceAdapter;
  /**
   * Handed to the adapter in initAdapter and afterwards changed only in place. The update and
   * delete paths call notifyDataSetChanged instead of giving the adapter a new list.
   */
  private ArrayList<ProjectExperience> projectExperiences = new ArrayList<ProjectExperience>();
  /**
   * Listener the list adapter receives for row edit and delete taps. onCreate sets it to this
   * activity before init builds the adapter.
   */
  private EditDeleteClickListener<ProjectExperience> editDeleteClickListener;
  private PullToRefreshListView pullToRefresh;
  /**
   * Layout the pull-to-refresh list shows while the adapter has no rows.
   */
  private View emptyView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_workexperience_list);
    // inject must run before init, because initAdapter reads editDeleteClickListener. If the order
    // were swapped, the adapter would be built with a null listener.
    inject(this);
    init(getIntent());
  }

  /**
   * Runs after onCreate has already built the adapter, so restored rows replace the intent or
   * server rows and the adapter is notified. A bundle without the key leaves the current rows as
   * they are.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      ArrayList<ProjectExperience> list = savedInstanceState.getParcelableArrayList("PROJECT_EXPERENCE_ARRAY_LIST");
      if (list != null) {
        LogUtils.logInfoToDisc("ProjectExperienceListEditActivity.onRestoreInstanceState : 恢复项目列表");
        updateProjectExperience(list);
        refreshView();
      }
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the rows under the same key that init reads from the launching intent.
    outState.putParcelableArrayList("PROJECT_EXPERENCE_ARRAY_LIST", projectExperiences);
  }

  /**
   * Reloads from the server whenever a new intent reaches this activity. The new intent's extras
   * are not read.
   */
  @Override protected void onNewIntent(Intent intent) {
    p("WorkExperienceListEditActivity.onNewIntent");
    loadProjectExperiencesFromServer();
  }

  public void inject(EditDeleteClickListener<ProjectExperience> editDeleteClickListener) {
    this.editDeleteClickListener = editDeleteClickListener;
  }

  /**
   * setMode disables pull gestures in initListView. If they were enabled, this would only end the
   * refresh indicator without loading anything.
   */
  @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    p("onPullDownToRefresh");
    pullToRefresh.onRefreshCompleteFixed();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.add_button) {
      p("add work experience button clicked");
      entryProjectExperienceAddActivity();
    }
  }

  private void entryProjectExperienceAddActivity() {
    // Passes null extras, so neither PROJECTEXPERIENCE nor IS_EDIT reaches the add/edit screen.
    entryActivityWithExtra(ProjectExperienceAddAndEditActivity.class, null);
  }

  private void entryProjectExperienceEditActivity(ProjectExperience data) {
    // Sends the row under PROJECTEXPERIENCE with IS_EDIT set to true, the pair this class uses to
    // mark an edit rather than an add.
    Bundle bundle = new Bundle();
    bundle.putParcelable("PROJECTEXPERIENCE", data);
    bundle.putBoolean("IS_EDIT", true);
    entryActivityWithExtra(ProjectExperienceAddAndEditActivity.class, bundle);
  }

  @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    p("onPullUPToRefresh");
  }

  /**
   * Edit callback of EditDeleteClickListener; opens the edit screen for the tapped row.
   */
  @Override public void onEdit(ProjectExperience data) {
    p("edit work experience click");
    entryProjectExperienceEditActivity(data);
  }

  @Override
  public void onDelete(ProjectExperience data) {
    p("delete work experience click");
    showDeleteDialog(data);
  }

  /**
   * Nothing is deleted until the positive button is pressed. The negative button has no listener,
   * so it only dismisses the dialog.
   */
  private void showDeleteDialog(final ProjectExperience data) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("删除")
            .setMessage("删除此项目经验将无法恢复，确认删除吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                exeDeleteTask(data);
              }
            })
            .setNegativeButton("取消", null);
    builder.show();
  }

  /**
   * Builds a CRUD request with methode "delete" and runs it with a listener that remembers which
   * row to drop once the server confirms.
   */
  private void exeDeleteTask(ProjectExperience projectExperience) {
    ProjectExperienceCRUDTask.ProjectExperienceCRUDParams params = new ProjectExperienceCRUDTask.ProjectExperienceCRUDParams();
    params.projectExperience = projectExperience;
    params.methode = "delete";
    ProjectExperienceCRUDTask task = new ProjectExperienceCRUDTask(new
            ProjectExpDeleteListner(projectExperience), ProjectExperienceCRUDResult.class, params);
    task.execute(this);
  }

  /**
   * A new instance is created for each delete request, so its progress dialog and target row
   * belong to that request alone.
   */
  private class ProjectExpDeleteListner implements TaskListener<ProjectExperienceCRUDResult> {

    private Dialog progressDialog;
    private final ProjectExperience data;

    public ProjectExpDeleteListner(ProjectExperience projectExperience) {
      this.data = projectExperience;
    }

    @Override public void onTaskStart(TaskListener<ProjectExperienceCRUDResult> listener) {
      progressDialog = UIUtils.showDialog(ProjectExperienceListEditActivity.this, null);
    }

    @Override public void onTaskComplete(TaskListener<ProjectExperienceCRUDResult> listener,
                                         ProjectExperienceCRUDResult result, Exception e) {
      UIUtils.dismissDialog(progressDialog);
      // On an exception the list is left untouched and the network error prompt is shown. A null
      // or unsuccessful result also leaves the list unchanged, with no message.
      if (e != null) {
        ExceptionTools.dealWithDefaultErrorMsg(e, R.string.error_net_prompt);
      } else if (result != null && result.isSuccess()) {
        // The local row is removed only after the server reports success, so the list never shows
        // a deletion that failed remotely.
        deleteProjectExperienceAndRefresh(data);
        UIUtils.showShortToastInCenter(ProjectExperienceListEditActivity.this, R.string.delete_success);
        // Lets other screens that listen for ACTION_REFRESH_WORK_PROJECT_CREDENTIAL reload after
        // the delete.
        sendDeleteAction();
      }
    }
  }

  private void sendDeleteAction() {
    Intent intent = new Intent("ACTION_REFRESH_WORK_PROJECT_CREDENTIAL");
    sendBroadcast(intent);
  }

  /**
   * The adapter must exist before initView attaches it to the list, and the list is filled from
   * the intent before the first notify. The server is queried only when the extra is absent. An
   * intent carrying an empty list shows the empty view and loads nothing.
   */
  private void init(Intent intent) {
    initAdapter();
    initView();
    initDataWithIntent(intent);
    refreshView();
    if (!isPassedProjectExperience(intent)) {
      p("subAddress passed work experience , load data from server");
      loadProjectExperiencesFromServer();
    }
  }

  /**
   * True whenever the extra exists, even if it is empty. A missing extra yields null and so false.
   */
  private boolean isPassedProjectExperience(Intent intent) {
    ArrayList<ProjectExperience> projectExperiences = intent
            .getParcelableArrayListExtra("PROJECT_EXPERENCE_ARRAY_LIST");
    return (projectExperiences != null);
  }

  private void loadProjectExperiencesFromServer() {
    queryProjectExperiences(queryProjectExperienceListener);
  }

  private void initTitleView() {
    setTitle("项目经验");
  }

  private void initAdapter() {
    // Rows get the injected listener, which is this activity in normal use.
    projectExperienceAdapter = new ProjectExperienceListAdapter(editDeleteClickListener);
    projectExperienceAdapter.setList(projectExperiences);
  }

  private void initView() {
    initTitleView();
    setEmptyView();
    initListView();
    setAddButton();
  }

  private void setEmptyView() {
    // Must run before initListView, which hands emptyView to the list.
    emptyView = bindView(R.id.empty_root);
    ((TextView) bindView(R.id.desc)).setText(R.string.project_experience_empty_title);
    ((TextView) bindView(R.id.sub_desc)).setText(R.string.project_experience_empty_subtitle);
  }

  private void initListView() {
    pullToRefresh = findViewById(R.id.list_view);
    pullToRefresh.setEmptyView(emptyView);
    setListStyle(pullToRefresh);
    // Pull gestures are switched off, so users cannot trigger the refresh callbacks even though
    // the listener is registered.
    pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
    pullToRefresh.setOnRefreshListener(this);
    pullToRefresh.setAdapter(projectExperienceAdapter);
  }

  private void setListStyle(PullToRefreshListView pullToRefresh) {
    ListView listView = pullToRefresh.getRefreshableView();
    listView.setBackgroundResource(R.drawable.bg_transparent);
    listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    listView.setDivider(getResources().getDrawable(R.drawable.bg_transparent));
    // getDimension returns a pixel value as a float, and the cast drops any fraction.
    listView.setDividerHeight((int) getResources().getDimension(R.dimen.list_item_divider));
    listView.setCacheColorHint(getResources().getColor(R.color.transparent));
  }

  private void setAddButton() {
    ((Button) bindView(R.id.add_button)).setText("添加更多项目经验");
    // onClick acts only on this button's id.
    bindView(R.id.add_button).setOnClickListener(this);
  }

  private void initDataWithIntent(Intent intent) {
    ArrayList<ProjectExperience> projectExperiences = intent
            .getParcelableArrayListExtra("PROJECT_EXPERENCE_ARRAY_LIST");
    updateProjectExperience(projectExperiences);
  }

  /**
   * A null list is ignored and the current rows stay. A non-null list, even an empty one, replaces
   * all rows.
   */
  private void updateProjectExperience(ArrayList<ProjectExperience> experiences) {
    if (experiences != null) {
      projectExperiences.clear();
      projectExperiences.addAll(experiences);
    }
  }

  /**
   * Null is ignored. remove drops only the first element that equals data, and the adapter is
   * notified here, so callers need not call refreshView.
   */
  private void deleteProjectExperienceAndRefresh(ProjectExperience data) {
    if (data != null) {
      projectExperiences.remove(data);
      projectExperienceAdapter.notifyDataSetChanged();
    }
  }

  private void refreshView() {
    projectExperienceAdapter.notifyDataSetChanged();
  }

  /**
   * Returns the live list, not a copy.
   */
  private List<ProjectExperience> getProjectExperiences() {
    return projectExperiences;
  }

  /**
   * An exception is shown as a message. A null result changes nothing, and a null result.data
   * keeps the current list.
   */
  private TaskListener<ProjectExperienceQueryResult> queryProjectExperienceListener = new TaskListener<ProjectExperienceQueryResult>() {
    private Dialog progressDialog;

    @Override public void onTaskStart(TaskListener<ProjectExperienceQueryResult> listener) {
      progressDialog = UIUtils.showDialog(ProjectExperienceListEditActivity.this, null);
    }

    @Override public void onTaskComplete(TaskListener<ProjectExperienceQueryResult> listener,
                                         ProjectExperienceQueryResult result, Exception e) {
      UIUtils.dismissDialog(progressDialog);
      // The list update below depends only on result, not on whether e is set.
      ExceptionTools.dealWithDefaultErrorMsg(e, R.string.error_net_prompt);
      if (result != null) {
        updateProjectExperience(result.data);
        refreshView();
      }
    }
  };

  /**
   * Both the screen's own listener and the listener in the XUnit block run their queries through
   * here.
   */
  private void queryProjectExperiences(TaskListener<ProjectExperienceQueryResult> listener) {
    ProjectExperiencesQueryTask task = new ProjectExperiencesQueryTask(
            listener, ProjectExperienceQueryResult.class);
    task.execute(this);
  }

  /**
   * Writes to the debug log under a fixed tag.
   */
  private void p(String s) {
    Log.d("ExperiencelistEditAct", s);
  }

  /**********************For test************************/

  private XUnit Test = new XUnit() {
    // Queries the server and logs the result as JSON without touching the list.
    @Override public void testX() {
      testQueryProjectExperience();
    }

    private void testQueryProjectExperience(){
      queryProjectExperiences(listener);
    }

    TaskListener<ProjectExperienceQueryResult> listener = new TaskListener<ProjectExperienceQueryResult>() {
      @Override public void onTaskStart(TaskListener<ProjectExperienceQueryResult> listener) {
      }

      @Override public void onTaskComplete(TaskListener<ProjectExperienceQueryResult> listener,
                                           ProjectExperienceQueryResult result, Exception e) {
        if (result != null) {
          Gson gson = new Gson();
          p("result is :\n" + gson.toJson(result));
        }
      }
    };

    // Alternative edit/delete listener that, after confirmation, removes the row locally without
    // calling the server.
    private EditDeleteClickListener<ProjectExperience> editDeleteClickListenerInXUnit = new
            EditDeleteClickListener<ProjectExperience>() {
              @Override public void onEdit(ProjectExperience data) {
                p("XUnit.onEdit is called");
                entryProjectExperienceEditActivity(data);
              }

              @Override public void onDelete(final ProjectExperience data) {
                p("XUnit.onDelete is called");
                AlertDialog.Builder builder = new AlertDialog.Builder(ProjectExperienceListEditActivity.this);
                builder.setTitle("删除")
                        .setMessage("删除此工作经验将无法恢复，确认删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            p("confirm delete" + data.projectName);
                            deleteProjectExperienceAndRefresh(data);
                          }
                        })
                        .setNegativeButton("取消", null);
                builder.show();
              }
            };

    // Injects the local-only listener, fills the screen from a two-item intent and checks that the
    // first name is projectExperence0. It then calls init with the same intent, which rebuilds the
    // adapter and skips the server query because the extra is present.
    private void testInitView() {
      inject(editDeleteClickListenerInXUnit);

      ArrayList<ProjectExperience> projectExperences = new ArrayList<>();
      // Produces projectExperence0 and projectExperence1. Both items get the literal text "content
      // + i" as detail content.
      for (int i = 0; i < 2; i++) {
        ProjectExperience projectExperience = new ProjectExperience();
        projectExperience.projectName = "projectExperence" + i;
        projectExperience.projectResponsibility = "project responsibility" + i;
        projectExperience.projectDetailContent = "content + i";
        projectExperences.add(projectExperience);
      }

      Intent intent = new Intent();
      intent.putParcelableArrayListExtra("PROJECT_EXPERENCE_ARRAY_LIST", projectExperences);
      initAdapter();
      initView();
      initDataWithIntent(intent);
      if (getProjectExperiences().size() > 0) {
        Assert.assertEquals("projectExperence0", getProjectExperiences().get(0).projectName);
      }

      init(intent);
    }
  };
  /**********************For test************************/
}
