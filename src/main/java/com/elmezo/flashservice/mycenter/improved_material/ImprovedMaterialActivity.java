/*
 * Loads the user's profile data in one network task and shows it in four fragments: skill labels,
 * work experience, project experience and credentials. The first successful load creates the
 * fragments with one shared argument Bundle. A failure hides the content and shows an error view
 * that retries the load when tapped. A broadcast receiver listens for
 * "ACTION_REFRESH_WORK_PROJECT_CREDENTIAL", reloads with a second listener, and pushes the new
 * lists into the fragments already present, found by tag. It is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.google.gson.Gson;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Credential;
import com.elmezo.flashservice.modle.ProjectExperience;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.modle.WorkExperience;
import com.elmezo.flashservice.modle.netresult.UserPolyInfoResult;
import com.elmezo.flashservice.mycenter.improved_material.modle.WorkProjectExperiencesCredential;
import com.elmezo.flashservice.task.UserPolyInfoResultTask;
import com.elmezo.flashservice.util.ExceptionTools;

/***
 * 完善资料界面
 */
public class ImprovedMaterialActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tags set in initFragment and looked up in updateDate. A tag must match in both places, or
	 * the update path finds no fragment and skips it.
	 */
	private static final String TAG_SKILLSLABEL = "TAG_SKILLSLABEL";
	private static final String TAG_WORK_EXPERICES = "TAG_WORK_EXPERICES";
	private static final String TAG_PROJECT_EXPERICES = "TAG_PROJECT_EXPERICES";
	private static final String TAG_CREDENTIAL = "TAG_CREDENTIAL";
	/**
	 * Shown once a load finishes without an exception, and hidden while mErrorView is shown after
	 * a failure.
	 */
	private View mRootView;
	private View mErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improvedmateral);
		// Registered before the first load, so a refresh broadcast from CredentialListEditActivity
		// is caught from creation until onDestroy.
		registerReceiver(refreshWorkProjectCredentialReceiver, new IntentFilter("ACTION_REFRESH_WORK_PROJECT_CREDENTIAL"));
		init(initUserPolyInfolistener);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate; without it the receiver stays registered
		// after the activity is destroyed.
		unregisterReceiver(refreshWorkProjectCredentialReceiver);
		super.onDestroy();
	}

	/**
	 * The listener is a parameter so the XUnit code can run the same setup with its own logging
	 * listener.
	 */
	private void init(TaskListener<UserPolyInfoResult> initUserPolyInfolistener) {
		initView();
		loadUserPolyDataFromNet(initUserPolyInfolistener);
	}

	private void initView() {
		setTitle("完善资料");
		mRootView = bindView(R.id.root_view);
		mErrorView = bindView(R.id.error_net_request);
		// The error view doubles as a retry button, handled in onClick.
		mErrorView.setOnClickListener(this);
	}


	/**
	 * 初始化用户的全部数据
	 * 返回的是用户的信息
	 */
	private void loadUserPolyDataFromNet(TaskListener<UserPolyInfoResult> userPolyInfoResultTaskListener) {
		// The listener decides what the result does. initUserPolyInfolistener builds the
		// fragments, and updateUserPolyInfolistener updates the ones already added.
		UserPolyInfoResultTask task = new UserPolyInfoResultTask(userPolyInfoResultTaskListener, UserPolyInfoResult.class);
		task.execute(ImprovedMaterialActivity.this);
	}

	/**
	 * All four fragments receive the same Bundle and are added in one transaction. Each one reads
	 * only its own key. replace drops the copies a recreated activity restored, so each container
	 * holds one fragment.
	 */
	private void initFragment(WorkProjectExperiencesCredential workProjectExperiencesCredential) {
		//实例化所有的Fragment并初始化插入数据
		Bundle args = getInitFragmentArgs(workProjectExperiencesCredential);
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		//初始化技能标签
		SkillLabelsFragment skillLabelsFragment = new SkillLabelsFragment();
		skillLabelsFragment.setArguments(args);
		beginTransaction.replace(R.id.skills_fragment, skillLabelsFragment, TAG_SKILLSLABEL);
		//初始化工作经验
		WorkExperiencesFragment workExperiencesFragment = new WorkExperiencesFragment();
		workExperiencesFragment.setArguments(args);
		beginTransaction.replace(R.id.work_experices_fragment, workExperiencesFragment, TAG_WORK_EXPERICES);
		//初始化项目经验
		ProjectExperiencesFragment projectExperiencesFragment = new ProjectExperiencesFragment();
		projectExperiencesFragment.setArguments(args);
		beginTransaction.replace(R.id.project_experices_fragment, projectExperiencesFragment, TAG_PROJECT_EXPERICES);
		//初始化证书
		CredentialFragment credentialFragment = new CredentialFragment();
		credentialFragment.setArguments(args);
		beginTransaction.replace(R.id.credential_fragment, credentialFragment, TAG_CREDENTIAL);
		//提交
		beginTransaction.commit();
	}

	@NonNull
	private Bundle getInitFragmentArgs(WorkProjectExperiencesCredential workProjectExperiencesCredential) {
		// Each list goes under its own key, and "CREDENTIAL_ARRAY_LIST" is the same key
		// CredentialListEditActivity reads from its Intent. A null list is stored as null.
		Bundle args = new Bundle();
		args.putParcelableArrayList("selectSkill", workProjectExperiencesCredential.skillInfos);
		args.putParcelableArrayList("WORK_EXPERENCE_ARRAY_LIST", workProjectExperiencesCredential.workExperences);
		args.putParcelableArrayList("PROJECT_EXPERENCE_ARRAY_LIST", workProjectExperiencesCredential.projectExperiences);
		args.putParcelableArrayList("CREDENTIAL_ARRAY_LIST", workProjectExperiencesCredential.credentials);
		return args;
	}

	/**
	 * Pushes fresh lists into fragments that initFragment already added. A fragment that was never
	 * added, as after a failed first load, is not found by its tag and is skipped, so nothing is
	 * created here.
	 */
	private void updateDate(WorkProjectExperiencesCredential workProjectExcpericesCredential) {
		SkillLabelsFragment skillLabelsFragment = (SkillLabelsFragment) getSupportFragmentManager().findFragmentByTag(TAG_SKILLSLABEL);
		if (skillLabelsFragment != null) {
			skillLabelsFragment.updateDateAndRefreshView(workProjectExcpericesCredential.skillInfos);
		}
		WorkExperiencesFragment workExperiencesFragment = (WorkExperiencesFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORK_EXPERICES);
		if (workExperiencesFragment != null) {
			workExperiencesFragment.updateDateAndRefreshView(workProjectExcpericesCredential.workExperences);
		}
		ProjectExperiencesFragment projectExperiencesFragment = (ProjectExperiencesFragment) getSupportFragmentManager().findFragmentByTag(TAG_PROJECT_EXPERICES);
		if (projectExperiencesFragment != null) {
			projectExperiencesFragment.updateDateAndRefreshView(workProjectExcpericesCredential.projectExperiences);
		}
		CredentialFragment credentialFragment = (CredentialFragment) getSupportFragmentManager().findFragmentByTag(TAG_CREDENTIAL);
		if (credentialFragment != null) {
			credentialFragment.updateDateAndRefreshView(workProjectExcpericesCredential.credentials);
		}
	}

	private void p(String s) {
		Log.d("ImprovedMaterialActivit", s);
	}

	/**
	 * Listener for the first load and for retries from the error view. On success it creates the
	 * fragments; on failure it switches to the error view.
	 */
	private TaskListener<UserPolyInfoResult> initUserPolyInfolistener = new TaskListener<UserPolyInfoResult>() {
		// Set in onTaskStart and dismissed in onTaskComplete of this same listener instance.
		public Dialog progressDialog;

		@Override
		public void onTaskStart(TaskListener<UserPolyInfoResult> taskListener) {
			progressDialog = UIUtils.showDialog(ImprovedMaterialActivity.this, null);
			// Hides the error view left by a previous failure so it is not shown during the retry.
			// The root view stays as it was until the result arrives.
			mErrorView.setVisibility(View.GONE);
		}

		@Override
		public void onTaskComplete(TaskListener<UserPolyInfoResult> taskListener, UserPolyInfoResult result, Exception e) {
			UIUtils.dismissDialog(progressDialog);
			// On an exception the error view is shown and no fragment is touched. This listener
			// does not pass the exception to ExceptionTools.
			if (dealException(e)) {
				return;
			}
			dealInitUserPolyinfoResult(result);
		}

		// Fragments are built only when both the result and its WorkProjectExperiencesCredential
		// are non-null. Otherwise the root view is visible but holds no fragments.
		private void dealInitUserPolyinfoResult(UserPolyInfoResult result) {
			if (result != null) {
				WorkProjectExperiencesCredential workProjectExperiencesCredential = result.getWorkProjectExperiencesCredential();
				if (workProjectExperiencesCredential != null) {
					initFragment(workProjectExperiencesCredential);
				}
			}
		}

		// Returns true on failure so the caller stops. With no exception it only shows mRootView,
		// because mErrorView was already hidden in onTaskStart.
		private boolean dealException(Exception e) {
			boolean result = false;
			if (e == null) {
				mRootView.setVisibility(View.VISIBLE);
			} else {
				mRootView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				result = true;
			}
			return result;
		}

		private void dealInitUserPolyinfoFailed(Exception e) {
			ExceptionTools.dealWithDefaultErrorMsg(e, "");
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.error_net_request:
				loadUserPolyDataFromNet(initUserPolyInfolistener);
				break;
		}
	}

	/**
	 * Each broadcast starts a full reload with updateUserPolyInfolistener rather than the init
	 * listener, so existing fragments are updated instead of replaced.
	 */
	private BroadcastReceiver refreshWorkProjectCredentialReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			p("receive work project credential refresh actionExtra");
			loadUserPolyDataFromNet(updateUserPolyInfolistener);
		}
	};
	/**
	 * Unlike the init listener, a failure here only goes to ExceptionTools and leaves mRootView
	 * and mErrorView as they are, so the fragments keep their previous data.
	 */
	private TaskListener<UserPolyInfoResult> updateUserPolyInfolistener = new TaskListener<UserPolyInfoResult>() {
		public Dialog progressDialog;

		@Override
		public void onTaskStart(TaskListener<UserPolyInfoResult> taskListener) {
			progressDialog = UIUtils.showDialog(ImprovedMaterialActivity.this, null);
		}

		@Override
		public void onTaskComplete(TaskListener<UserPolyInfoResult> taskListener, UserPolyInfoResult result, Exception e) {
			UIUtils.dismissDialog(progressDialog);
			if (dealUpdateUserPolyinfoFailed(e)) return;
			if (result != null) {
				// A null WorkProjectExperiencesCredential is skipped in
				// dealUpdateUserPolyinfoResult.
				dealUpdateUserPolyinfoResult(result.getWorkProjectExperiencesCredential());
			}
		}

		private void dealUpdateUserPolyinfoResult(WorkProjectExperiencesCredential workProjectExperiencesCredential) {
			if (workProjectExperiencesCredential != null) {
				updateDate(workProjectExperiencesCredential);
			}
		}

		private boolean dealUpdateUserPolyinfoFailed(Exception e) {
			if (e != null) {
				ExceptionTools.dealWithDefaultErrorMsg(e, "");
				return true;
			}
			return false;
		}
	};


/*===================================XUnit=================================================*/

	XUnit Test = new XUnit() {
		// Logs the exception and the result as JSON instead of building fragments.
		private TaskListener<UserPolyInfoResult> testListener = new TaskListener<UserPolyInfoResult>() {
			@Override
			public void onTaskStart(TaskListener<UserPolyInfoResult> taskListener) {

			}

			@Override
			public void onTaskComplete(TaskListener<UserPolyInfoResult> taskListener, UserPolyInfoResult result, Exception e) {
				if (e != null) {

					p(e.toString());
				}

				if (result != null) {
					Gson gson = new Gson();
					p("result result : " + gson.toJson(result));


				}
			}
		};

		@Override
		public void testX() {
			// Only the load test runs. It calls init with testListener, so the real request is
			// made but no fragment is created.
			testLoadDataInterface();
		}

		//加载数据的有关各种测试
		private void testLoadDataInterface() {
			init(testListener);
		}

		// Sets up the screen, then after 2000 ms feeds a larger built result through the init
		// listener. testinitRefreshView itself feeds its own result after 500 ms.
		private void testUpdateDataFromNet() {
			testinitRefreshView();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					testQueryFromNetData();
				}
			}, 2000);
		}

		// Builds a result with 4 skill, 3 work, 3 project and 2 credential entries. It hands the
		// result to initUserPolyInfolistener.onTaskComplete with no exception, so the fragment
		// path runs without a network task.
		private void testQueryFromNetData() {
			UserPolyInfoResult result = new UserPolyInfoResult();
			result.skillInfos.add(new SkillInfo());
			result.skillInfos.add(new SkillInfo());
			result.skillInfos.add(new SkillInfo());
			result.skillInfos.add(new SkillInfo());

			result.workExperences.add(new WorkExperience());
			result.workExperences.add(new WorkExperience());
			result.workExperences.add(new WorkExperience());

			result.projectExperiences.add(new ProjectExperience());
			result.projectExperiences.add(new ProjectExperience());
			result.projectExperiences.add(new ProjectExperience());

			result.credentials.add(new Credential());
			result.credentials.add(new Credential());

			Exception e = null;
			initUserPolyInfolistener.onTaskComplete(initUserPolyInfolistener, result, e);
		}

		private void testinitRefreshView() {
			init(null);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					testInitFragmentsData();
				}
			}, 500);
		}

		// Like testQueryFromNetData, but with 3 skill, 2 work, 2 project and 2 credential entries.
		// Both go through initUserPolyInfolistener, so the later call replaces the fragments
		// rather than updating them.
		private void testInitFragmentsData() {
			UserPolyInfoResult result = new UserPolyInfoResult();
			result.skillInfos.add(new SkillInfo());
			result.skillInfos.add(new SkillInfo());
			result.skillInfos.add(new SkillInfo());


			result.workExperences.add(new WorkExperience());
			result.workExperences.add(new WorkExperience());


			result.projectExperiences.add(new ProjectExperience());
			result.projectExperiences.add(new ProjectExperience());


			result.credentials.add(new Credential());
			result.credentials.add(new Credential());

			Exception e = null;
			initUserPolyInfolistener.onTaskComplete(initUserPolyInfolistener, result, e);
		}
	};

}
