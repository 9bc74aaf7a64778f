/*
 * Shows the user's credentials in a list that can be edited, deleted or extended. At creation the
 * activity registers itself as the adapter's edit/delete callback and fills the credentials list
 * from a "CREDENTIAL_ARRAY_LIST" Intent extra. Only when that extra is absent does it query the
 * server through credentialsListener, and a new Intent queries again. Edit and add open
 * CredentialAddAndEditActivity. Delete asks for confirmation, runs a CredentialCRUDTask, drops the
 * item locally on success and broadcasts "ACTION_REFRESH_WORK_PROJECT_CREDENTIAL" so
 * ImprovedMaterialActivity reloads its data.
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
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.Credential;
import com.elmezo.flashservice.modle.netresult.CredentialEditResult;
import com.elmezo.flashservice.modle.netresult.CredentialsQueryResult;
import com.elmezo.flashservice.task.CredentialCRUDTask;
import com.elmezo.flashservice.task.CredentialsQueryTask;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.ArrayList;

/***
 * 证书列表的编辑界面
 */
public class CredentialListEditActivity extends BaseActivity implements View.OnClickListener, EditDeleteClickListener<Credential>, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * The instance handed to the adapter in initAdapter. updateCredential and
	 * deleteLocalAndRefreshCredential change it in place, and nothing reassigns the field.
	 */
	private ArrayList<Credential> credentials = new ArrayList<Credential>();
	private View emptyView;
	private CredentialListAdapter credentialAdapter;
	private PullToRefreshListView pullToRefresh;
	/**
	 * Callback given to CredentialListAdapter. It must be set by inject before init, because
	 * initAdapter reads it only once. onCreate injects this activity; the XUnit code injects a
	 * stub that only logs.
	 */
	private EditDeleteClickListener<Credential> editDeleteClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credential_list);
		// Must come before init, since initAdapter builds the adapter with whatever listener is
		// set at that moment.
		inject(this);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "开始onNewIntent");
		// Reloads from the server on every new Intent. The new Intent's extras are not read, and
		// getIntent() still returns the first Intent because setIntent is not called.
		queryCredentials(credentialsListener);

	}

	@Override
	public void onEdit(Credential data) {
		entryCredentialEditActivity(data);
	}

	/**
	 * Passes the credential under "CREDENTIAL" with "IS_EDIT" true; the add path passes no Bundle
	 * at all.
	 */
	private void entryCredentialEditActivity(Credential data) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("CREDENTIAL", data);
		bundle.putBoolean("IS_EDIT", true);
		entryActivityWithExtra(CredentialAddAndEditActivity.class, bundle);
	}

	/**
	 * Only asks for confirmation. Nothing is deleted until the positive button is pressed, and the
	 * negative button has no listener, so it only closes the dialog.
	 */
	@Override
	public void onDelete(final Credential data) {
		showDeleteDialog(data);
	}

	private void showDeleteDialog(final Credential data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除")
				.setMessage(R.string.delete_credential_prompt)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exeDeleteTask(data);
							}
						}).setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Sends the credential to CredentialCRUDTask with methode set to "delete". A fresh listener
	 * carries this credential so the completion callback knows which item to drop.
	 */
	private void exeDeleteTask(final Credential data) {
		CredentialCRUDTask.CredentialEditParams params = new CredentialCRUDTask.CredentialEditParams(data);
		params.methode = "delete";
		CredentialCRUDTask task = new CredentialCRUDTask(new CredentialExpDeleteListner(data), CredentialEditResult.class, params);
		task.execute(CredentialListEditActivity.this);
	}

	/**
	 * ArrayList.remove(Object) matches by equals and removes only the first match. A null
	 * credential is skipped without touching the adapter.
	 */
	private void deleteLocalAndRefreshCredential(Credential data) {
		if (data != null) {
			credentials.remove(data);
			credentialAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * ImprovedMaterialActivity registers for this action and reloads its user data when it
	 * arrives.
	 */
	private void sendDeleteAction() {
		Intent intent = new Intent("ACTION_REFRESH_WORK_PROJECT_CREDENTIAL");
		sendBroadcast(intent);
	}

	/**
	 * Both refresh callbacks are empty; initListView sets the pull mode to DISABLED, so the
	 * gestures are off anyway.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// do nothing
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//do nothing
	}

	/**
	 * Completion handler for one delete request. Each delete builds its own instance, so data and
	 * progressDialog belong to that request alone.
	 */
	private class CredentialExpDeleteListner implements TaskListener<CredentialEditResult> {

		private Dialog progressDialog;
		private final Credential data;

		public CredentialExpDeleteListner(Credential data) {
			this.data = data;
		}

		@Override
		public void onTaskStart(TaskListener<CredentialEditResult> taskListener) {
			progressDialog = UIUtils.showDialog(CredentialListEditActivity.this, null);
		}

		@Override
		public void onTaskComplete(TaskListener<CredentialEditResult> taskListener, CredentialEditResult result, Exception e) {
			UIUtils.dismissDialog(progressDialog);
			// An exception ends here after the error handling. A result that is null or not
			// successful also leaves the list unchanged, but shows no message and sends no
			// broadcast.
			if (dealDeleteCredentialFailed(e)) return;
			if (result != null && result.isSuccess()) {
				deleteLocalAndRefreshCredential(data);
				UIUtils.showShortToastInCenter(CredentialListEditActivity.this, R.string.delete_success);
				sendDeleteAction();
			}

		}

		/**
		 * Returns true when e is set so the caller stops, after passing e and delete_fail to
		 * ExceptionTools.dealWithDefaultErrorMsg.
		 */
		private boolean dealDeleteCredentialFailed(Exception e) {
			if (e != null) {
				ExceptionTools.dealWithDefaultErrorMsg(e, R.string.delete_fail);
				return true;
			}
			return false;
		}
	}

	public void inject(EditDeleteClickListener<Credential> editDeleteClickListener) {
		this.editDeleteClickListener = editDeleteClickListener;
	}

	@Override
	public void onClick(View v) {
		// Only the add button is given this listener, in setAddButton.
		if (v.getId() == R.id.add_button) {
			entryCredentialAddActivity();
		}
	}

	/**
	 * Order matters. The empty view is bound before initListView uses it, the adapter exists
	 * before the list attaches it, and the Intent data is copied before refreshView notifies the
	 * adapter.
	 */
	private void init() {
		Log.d(TAG, "执行init");
		initTitleView();
		initAdapter();
		initView();
		initDataWithIntent();
		refreshView();
		// A present but empty extra counts as passed, so no server query runs for it.
		if (!isPassedCredential()) {
			p("subAddress passed credentials , load data from server");
			loadCredentialFromServer();
		}
	}

	private boolean isPassedCredential() {
		ArrayList<Credential> credentials = getIntent().getParcelableArrayListExtra("CREDENTIAL_ARRAY_LIST");
		return credentials != null;
	}

	private void loadCredentialFromServer() {
		queryCredentials(credentialsListener);
	}

	private void refreshView() {
		credentialAdapter.notifyDataSetChanged();
	}

	private void initDataWithIntent() {
		ArrayList<Credential> credentials = getIntent().getParcelableArrayListExtra("CREDENTIAL_ARRAY_LIST");
		if (credentials != null) {
			updateCredential(credentials);
		}
	}

	/**
	 * A null list is ignored and the current items stay. Otherwise the contents are replaced: 3
	 * old items and 2 new ones leave exactly the 2 new ones.
	 */
	private void updateCredential(ArrayList<Credential> credentials) {
		if (credentials != null) {
			this.credentials.clear();
			this.credentials.addAll(credentials);
		}
	}

	private void initView() {
		setEmptyView();
		initListView();
		setAddButton();
	}

	private void initListView() {
		pullToRefresh = findViewById(R.id.list_view);
		// emptyView must already be bound by setEmptyView, which initView calls first.
		pullToRefresh.setEmptyView(emptyView);
		setListStyle(pullToRefresh);
		// Pull gestures are disabled, although this activity is still registered as the refresh
		// listener.
		pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefresh.setOnRefreshListener(this);
		pullToRefresh.setAdapter(credentialAdapter);
	}

	private void setListStyle(PullToRefreshListView pullToRefresh) {
		ListView listView = pullToRefresh.getRefreshableView();
		listView.setBackgroundResource(R.drawable.bg_transparent);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setDivider(getResources().getDrawable(R.drawable.bg_transparent));
		// The dividers are transparent drawables, so list_item_divider only acts as vertical
		// spacing between rows.
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.list_item_divider));
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
	}

	private void setEmptyView() {
		emptyView = bindView(R.id.empty_root);
		((TextView) bindView(R.id.desc)).setText(R.string.credential_experience_empty_title);
		((TextView) bindView(R.id.sub_desc)).setText(R.string.credential_experience_empty_subtitle);
	}

	private void initAdapter() {
		credentialAdapter = new CredentialListAdapter(editDeleteClickListener);
		credentialAdapter.setList(credentials);
	}

	private void initTitleView() {
		setTitle("证书信息");
	}


	private void setAddButton() {
		bindView(R.id.add_button).setOnClickListener(this);
		((TextView) bindView(R.id.add_button)).setText("添加更多证书信息");
	}

	private void entryCredentialAddActivity() {
		entryActivityWithExtra(CredentialAddAndEditActivity.class, null);
	}

	private void queryCredentials(TaskListener<CredentialsQueryResult> listener) {
		Log.d(TAG, "开始查询");
		CredentialsQueryTask task = new CredentialsQueryTask(listener, CredentialsQueryResult.class);
		task.execute(CredentialListEditActivity.this);
	}

	private void p(String result) {
		Log.d("CredentialListEdit", result);
	}

	/*==========================监听部分================================*/
	private TaskListener<CredentialsQueryResult> credentialsListener = new TaskListener<CredentialsQueryResult>() {
		// Set in onTaskStart and dismissed in onTaskComplete. One listener instance serves both
		// the init and the onNewIntent queries.
		private Dialog progressDialog;

		@Override
		public void onTaskStart(TaskListener<CredentialsQueryResult> taskListener) {
			progressDialog = UIUtils.showDialog(CredentialListEditActivity.this, null);
		}

		@Override
		public void onTaskComplete(TaskListener<CredentialsQueryResult> taskListener, CredentialsQueryResult result, Exception e) {
			// Called on every completion, including a null exception. The list changes only when a
			// result arrives, and updateCredential further ignores a null result.data.
			UIUtils.dismissDialog(progressDialog);
			ExceptionTools.dealWithDefaultErrorMsg(e, R.string.error_net_prompt);
			if (result != null) {
				updateCredential(result.data);
				refreshView();
			}
		}
	};




	/*==========================XUnit================================*/
	private XUnit Test = new XUnit() {
		@Override
		public void testX() {
			// Runs only when FlashServiceConfig.XUnit is set.
			if (FlashServiceConfig.XUnit) {
				testInitView();
			}
		}

		TaskListener<CredentialsQueryResult> listener = new TaskListener<CredentialsQueryResult>() {
			@Override
			public void onTaskStart(TaskListener<CredentialsQueryResult> taskListener) {

			}

			@Override
			public void onTaskComplete(TaskListener<CredentialsQueryResult> taskListener, CredentialsQueryResult result, Exception e) {
				if (result != null) {
					Gson gson = new Gson();
					p("credentialResult = \n" + gson.toJson(result));
				}
			}
		};

		// A stub that only logs, so list rows can be tapped without opening screens or deleting
		// anything.
		EditDeleteClickListener<Credential> editDeleteClickListener = new EditDeleteClickListener<Credential>() {

			@Override
			public void onEdit(Credential data) {
				p("Xunit.onEdit");
			}

			@Override
			public void onDelete(Credential data) {
				p("Xunit.onDelete");
			}
		};

		// Builds two named credentials and stores them in this activity's Intent under the extra
		// that init reads. It then injects the logging stub in place of this activity and runs
		// init again. Because the extra is now present, no server query runs.
		private void testInitView() {
			//xunit data
			ArrayList<Credential> credentials = new ArrayList<Credential>();
			for (int i = 0; i < 2; i++) {
				Credential credential = new Credential();
				credential.name = "证书" + i;
				credential.picUrl = "http://images.example/567a019aad9586ffc4c8d09f907398a7";
				credentials.add(credential);
			}

			getIntent().putParcelableArrayListExtra("CREDENTIAL_ARRAY_LIST", credentials);

			//perform
			inject(editDeleteClickListener);
			init();
		}
	};
}
