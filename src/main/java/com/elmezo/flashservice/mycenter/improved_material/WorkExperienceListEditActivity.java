/*
 * Screen that lists the user's work experiences for editing, with an add button and edit and
 * delete actions on each row. The list comes from the intent extra WORK_EXPERENCE_ARRAY_LIST when
 * present, otherwise from a server query, and onNewIntent always queries again. All data lives in
 * one ArrayList field that the adapter gets once; that list is refilled or shrunk in place,
 * followed by notifyDataSetChanged. Deleting asks for confirmation and runs a CRUD task with
 * method delete; on success it drops the item locally and sends a broadcast. onCreate must call
 * inject before init, because initAdapter hands the injected listener to the row adapter.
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
import com.elmezo.flashservice.modle.WorkExperience;
import com.elmezo.flashservice.modle.netresult.WorkExperienceCRUDResult;
import com.elmezo.flashservice.modle.netresult.WorkExperienceQueryResult;
import com.elmezo.flashservice.task.WorkExperienceCRUDTask;
import com.elmezo.flashservice.task.WorkExperiencesQueryTask;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * 用于编辑工作经历
 */
public class WorkExperienceListEditActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, EditDeleteClickListener<WorkExperience>,
		View.OnClickListener {
	/**
	 * Created in initAdapter; refreshView and the task callbacks use it, so it must exist before
	 * any of them run.
	 */
	private BaseListAdapter<WorkExperience> workExperienceAdapter;
	/**
	 * Backing list for the adapter, never reassigned: it is only cleared, refilled or trimmed, so
	 * the reference given to setList stays current.
	 */
	private ArrayList<WorkExperience> workExperiences = new ArrayList<WorkExperience>();
	/**
	 * Receives row edit and delete clicks; onCreate sets it to this activity, and the test helper
	 * can set another one before initAdapter.
	 */
	private EditDeleteClickListener<WorkExperience> editDeleteClickListener;
	private PullToRefreshListView pullToRefresh;
	/**
	 * The list is replaced only on a non-null result. On failure the dialog is closed, the error is
	 * shown and the current list is kept.
	 */
	private TaskListener<WorkExperienceQueryResult> workExperienceQueryListener = new TaskListener<WorkExperienceQueryResult>() {
		// Kept from onTaskStart to onTaskComplete so the same dialog is dismissed.
		private Dialog progressDialog;

		@Override
		public void onTaskStart(
				TaskListener<WorkExperienceQueryResult> listener) {
			progressDialog = UIUtils.showDialog(WorkExperienceListEditActivity.this,
					null);
		}

		@Override
		public void onTaskComplete(
				TaskListener<WorkExperienceQueryResult> listener,
				WorkExperienceQueryResult result, Exception e) {
			UIUtils.dismissDialog(progressDialog);
			ExceptionTools.dealWithDefaultErrorMsg(e, R.string.error_net_prompt);
			if (result != null) {
				// result.data is passed on as is; a null data list keeps the current items, though
				// the adapter is still notified.
				updateWorkExperience(result.data);
				refreshView();
			}

		}
	};

	/**
	 * Completion handler for one delete request; it holds the item so that only that item is
	 * removed when the server reports success.
	 */
	private class WorkExpDeleteListner implements
			TaskListener<WorkExperienceCRUDResult> {
		/**
		 * One dialog per request, so each delete dismisses its own.
		 */
		private Dialog progressDialog;
		private final WorkExperience data;

		public WorkExpDeleteListner(WorkExperience data) {
			this.data = data;
		}

		@Override
		public void onTaskStart(TaskListener<WorkExperienceCRUDResult> listener) {
			progressDialog = UIUtils.showDialog(WorkExperienceListEditActivity.this,
					null);
		}

		@Override
		public void onTaskComplete(
				TaskListener<WorkExperienceCRUDResult> listener,
				WorkExperienceCRUDResult result, Exception e) {
			UIUtils.dismissDialog(progressDialog);
			// Error handling runs before the success check, with the delete-failed message as the
			// default text.
			dealDeleteWorkExperienceFailed(e);
			// Needs both a non-null result and isSuccess; otherwise the local list stays
			// unchanged.
			if (result != null && result.isSuccess()) {
				deleteLocalAndRefreshWorkExperience(data);
				UIUtils.showShortToastInCenter(WorkExperienceListEditActivity.this,
						R.string.delete_success);
				// Sent only after the local removal, once per confirmed delete.
				sendDeleteAction();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workexperience_list);
		// Must come before init: initAdapter reads editDeleteClickListener, which would still be
		// null, leaving the row buttons without effect.
		inject(this);
		init(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		p("WorkExperienceListEditActivity.onNewIntent");
		loadWorkExperiencesFromServer();
	}

	public void inject(EditDeleteClickListener<WorkExperience> editDeleteClickListener) {
		this.editDeleteClickListener = editDeleteClickListener;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		p("onPullDownToRefresh");
		pullToRefresh.onRefreshCompleteFixed();
	}

	@Override
	public void onClick(View v) {
		// Only the add button is registered with this listener, in setAddButton.
		if (v.getId() == R.id.add_button) {
			p("add work experience button clicked");
			entryWorkExperienceAddActivity();
		}
	}

	private void entryWorkExperienceAddActivity() {
		// No extras are passed, so the add-and-edit screen gets neither IS_EDIT nor an item,
		// unlike entryWorkExperienceEditActivity.
		entryActivityWithExtra(WorkExperienceAddAndEditActivity.class, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		p("onPullUPToRefresh");
	}

	@Override
	public void onEdit(WorkExperience data) {
		p("edit work experience click");
		entryWorkExperienceEditActivity(data);
	}

	@Override
	public void onDelete(WorkExperience data) {
		p("delete work experience click");
		// Nothing goes to the server until the user confirms in the dialog.
		showDeleteDialog(data);
	}

	private void showDeleteDialog(final WorkExperience data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除").setMessage("删除此工作经验将无法恢复，确认删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exeDeleteTask(data);
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Sends the whole item with method "delete"; the listener keeps the same item for the local
	 * removal afterwards.
	 */
	private void exeDeleteTask(final WorkExperience data) {
		WorkExperienceCRUDTask.WorkExperienceCRUDParams params = new WorkExperienceCRUDTask.WorkExperienceCRUDParams();
		params.workExcperiece = data;
		params.methode = "delete";
		WorkExperienceCRUDTask workExperienceEditOrDeleteTask = new WorkExperienceCRUDTask(
				new WorkExpDeleteListner(data), WorkExperienceCRUDResult.class,
				params);
		workExperienceEditOrDeleteTask.execute(this);
	}

	private void dealDeleteWorkExperienceFailed(Exception e) {
		ExceptionTools.dealWithDefaultErrorMsg(e, R.string.delete_fail);
	}

	/**
	 * Fixed action string with no extras, so receivers learn only that an item was deleted.
	 */
	private void sendDeleteAction() {
		final Intent intent = new Intent(
				"ACTION_REFRESH_WORK_PROJECT_CREDENTIAL");
		sendBroadcast(intent);
	}

	/**
	 * Order matters: the adapter must exist before initView attaches it to the list, and
	 * initDataWithIntent fills the list before refreshView notifies the adapter.
	 */
	private void init(Intent intent) {
		initTitleView();
		initAdapter();
		initView();
		initDataWithIntent(intent);
		refreshView();
		if (!isPassedWorkExperience(intent)) {
			p("subAddress passed work experience , load data from server");
			loadWorkExperiencesFromServer();
		}
	}

	/**
	 * True for any non-null extra, so an empty passed list also skips the server query.
	 */
	private boolean isPassedWorkExperience(Intent intent) {
		ArrayList<WorkExperience> workExperiences = intent
				.getParcelableArrayListExtra("WORK_EXPERENCE_ARRAY_LIST");
		return workExperiences != null;
	}

	private void loadWorkExperiencesFromServer() {
		queryWorkExperiences(workExperienceQueryListener);
	}

	private void initTitleView() {
		setTitle("工作经验");
	}

	/**
	 * Uses the listener stored by inject; if inject has not run, the adapter's edit and delete
	 * clicks do nothing.
	 */
	private void initAdapter() {
		workExperienceAdapter = new WorkExperienceListAdapter(
				editDeleteClickListener);
		workExperienceAdapter.setList(workExperiences);
	}

	private void initView() {
		// Runs first so emptyView is bound before initListView hands it to the list.
		setEmptyView();
		initListView();
		setAddButton();
	}

	private View emptyView;

	private void setEmptyView() {
		emptyView = bindView(R.id.empty_root);
		((TextView) bindView(R.id.desc)).setText(R.string.work_experience_empty_title);
		((TextView) bindView(R.id.sub_desc)).setText(R.string.work_experience_empty_subtitle);
	}

	private void initListView() {
		pullToRefresh = findViewById(R.id.list_view);
		pullToRefresh.setEmptyView(emptyView);
		setListStyle(pullToRefresh);
		// Pull gestures are switched off, so the two refresh callbacks are not expected to fire
		// from user pulls.
		pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefresh.setOnRefreshListener(this);
		pullToRefresh.setAdapter(workExperienceAdapter);
	}

	/**
	 * Clears the default list look (background, pressed selector and divider drawable), while
	 * list_item_divider still sets the gap between rows.
	 */
	private void setListStyle(PullToRefreshListView pullToRefresh) {
		ListView listView = pullToRefresh.getRefreshableView();
		listView.setBackgroundResource(R.drawable.bg_transparent);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setDivider(getResources().getDrawable(
				R.drawable.bg_transparent));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.list_item_divider));
		listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
	}

	private void setAddButton() {
		((Button) bindView(R.id.add_button)).setText("添加更多工作经验");
		bindView(R.id.add_button).setOnClickListener(this);
	}

	/**
	 * A missing extra gives null, which updateWorkExperience ignores, so the list stays empty
	 * until the server query fills it.
	 */
	private void initDataWithIntent(Intent intent) {
		ArrayList<WorkExperience> workExperiences = intent
				.getParcelableArrayListExtra("WORK_EXPERENCE_ARRAY_LIST");
		updateWorkExperience(workExperiences);
	}

	/**
	 * Null keeps the current items; any non-null list, even an empty one, replaces them all. For
	 * example, two loaded items followed by an incoming empty list leave zero rows.
	 */
	private void updateWorkExperience(ArrayList<WorkExperience> workExperiences) {
		if (workExperiences != null) {
			this.workExperiences.clear();
			this.workExperiences.addAll(workExperiences);
		}

	}

	/**
	 * ArrayList.remove uses equals and drops only the first match; for a null item neither the
	 * list nor the adapter is touched.
	 */
	private void deleteLocalAndRefreshWorkExperience(WorkExperience data) {
		if (data != null) {
			workExperiences.remove(data);
			workExperienceAdapter.notifyDataSetChanged();
		}
	}

	private void refreshView() {
		workExperienceAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; the test helper's assertion reads it.
	 */
	private List<WorkExperience> getWorkExperences() {
		return workExperiences;
	}

	/**
	 * Passes the item under WORKEXPERIENCE with IS_EDIT set to true; the add path passes no bundle
	 * at all.
	 */
	private void entryWorkExperienceEditActivity(WorkExperience data) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("WORKEXPERIENCE", data);
		bundle.putBoolean("IS_EDIT", true);
		entryActivityWithExtra(WorkExperienceAddAndEditActivity.class, bundle);
	}

	/**
	 * The listener is a parameter: the screen passes workExperienceQueryListener, and the test
	 * helper passes its own logging one.
	 */
	private void queryWorkExperiences(
			TaskListener<WorkExperienceQueryResult> listener) {
		WorkExperiencesQueryTask task = new WorkExperiencesQueryTask(listener,
				WorkExperienceQueryResult.class);
		task.execute(this);
	}

	private void p(String str) {
		Log.d("ExperiencelistEditAct", str);
	}

	/*
	 * test
	 */
	private XUnit Test = new XUnit() {

		// Runs only the server query check; the result is logged, not asserted.
		@Override
		public void testX() {
			testQueryWorkExperience();

		}

		private void testQueryWorkExperience() {
			queryWorkExperiences(listener);
		}

		// Shows no dialog and handles no error; it only prints the result as JSON when one
		// arrives.
		private TaskListener<WorkExperienceQueryResult> listener = new TaskListener<WorkExperienceQueryResult>() {

			@Override
			public void onTaskStart(
					TaskListener<WorkExperienceQueryResult> listener) {

			}

			@Override
			public void onTaskComplete(
					TaskListener<WorkExperienceQueryResult> listener,
					WorkExperienceQueryResult result, Exception e) {
				if (result != null) {
					Gson gson = new Gson();
					WorkExperienceListEditActivity.this.p("result is :\n"
							+ gson.toJson(result));
				}
			}
		};

		// Runs the screen's setup by hand with two made-up items, checks the first company name,
		// then runs init again with the same intent.
		private void testWorkExperiecenRender() {
			// Injected before initAdapter so the rows use the local-only delete below.
			WorkExperienceListEditActivity.this.inject(editDeleteClickListenerInXUnit);
			ArrayList<WorkExperience> workExperences = new ArrayList<WorkExperience>();
			for (int i = 0; i < 2; i++) {

				WorkExperience workExperence = new WorkExperience();
				workExperence.companyName = "workExperence" + i;
				workExperence.workPosition = " workstation" + i;
				workExperence.workContent = "content + i";
				workExperences.add(workExperence);
			}
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra(
					"WORK_EXPERENCE_ARRAY_LIST", workExperences);
			WorkExperienceListEditActivity.this.initAdapter();
			WorkExperienceListEditActivity.this.initView();
			WorkExperienceListEditActivity.this.initDataWithIntent(intent);
			// The assertion runs only when the list has items.
			if (WorkExperienceListEditActivity.this.getWorkExperences().size() > 0) {
				Assert.assertEquals("workExperence0",
						WorkExperienceListEditActivity.this.getWorkExperences()
								.get(0).companyName);
			}
			// init builds a second adapter and attaches it again; the intent carries a list, so no
			// server query is made.
			WorkExperienceListEditActivity.this.init(intent);
		}

		private EditDeleteClickListener<WorkExperience> editDeleteClickListenerInXUnit = new EditDeleteClickListener<WorkExperience>() {

			@Override
			public void onEdit(WorkExperience data) {
				WorkExperienceListEditActivity.this.p("XUnit.onEdit is called");
				WorkExperienceListEditActivity.this.entryWorkExperienceEditActivity(data);
			}

			@Override
			public void onDelete(final WorkExperience data) {
				WorkExperienceListEditActivity.this.p("XUnit.onDelete is called");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WorkExperienceListEditActivity.this);
				builder.setTitle("删除")
						.setMessage("删除此工作经验将无法恢复，确认删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										WorkExperienceListEditActivity.this.p("confirm delete"
												+ data.companyName);
										WorkExperienceListEditActivity.this.deleteLocalAndRefreshWorkExperience(data);
									}
								}).setNegativeButton("取消", null);
				builder.show();
			}
		};
	};
}
