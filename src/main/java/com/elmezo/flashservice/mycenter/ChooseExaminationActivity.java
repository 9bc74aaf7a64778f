/*
 * Shows a list of examinations fetched by a background task and opens the tapped one in a web
 * screen. onCreate starts ChooseExaminationTask, and its results arrive in
 * ExaminationTaskListener. That listener switches between the list, an error view and an empty
 * view, and hands the exam list to the adapter. The adapter stores each row's URL as the row
 * view's tag, and the item click handler reads that tag back to build the WebActivity intent.
 * Tapping the error view runs the same load again.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.mycenter.modle.Examination;
import com.elmezo.flashservice.mycenter.modle.ExaminationList;
import com.elmezo.flashservice.mycenter.task.ChooseExaminationTask;
import com.elmezo.flashservice.web.WebActivity;

import java.util.List;

public class ChooseExaminationActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	private ExaminationAdapter mAdapter;
	private View mErrorView;
	/**
	 * onTaskComplete dismisses the dialog that onTaskStart created, so it expects the start
	 * callback to have run first.
	 */
	private Dialog mDialog;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_examination);
		initTitle();
		loadData();
		initView();
	}

	/**
	 * initData
	 */
	private void loadData() {
		// A new task and a new listener are built on every call, which is how a retry from the
		// error view reruns the whole load.
		ChooseExaminationTask task = new ChooseExaminationTask(new ExaminationTaskListener(), ExaminationList.class);
		task.execute(getApplication());
	}
	
	/**
	 * init title
	 */
	private void initTitle() {
		setTitle("选择考试");
	}

	/**
	 * init view
	 */
	private void initView() {
		mListView = bindView(R.id.list_view);
		mAdapter = new ExaminationAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Reads the URL that getView stored as this row's tag. The tag is reset on every
				// bind, so a recycled row carries the URL of the item it currently shows.
				String url= (String) view.getTag();
				Intent intent =new Intent(ChooseExaminationActivity.this, WebActivity.class);
				intent.putExtra("web_url", url);
				intent.putExtra("title", "技能考试");
				startActivity(intent);
			}
		});
		
		mErrorView = bindView(R.id.error_net_request);
		mErrorView.setOnClickListener(this);
		mEmptyView = bindView(R.id.examination_empty_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_net_request:
			loadData();
			break;
		default:
			break;
		}

	}
	
	
	private ExaminationList fakeData(){
		ExaminationList list  = new ExaminationList();
		Examination e1 = new Examination();
		e1.setName("考试１");
		e1.setUrl("http://fanyi.baidu.com/?aldtype=16047#zh/en/%E8%80%83%E8%AF%95");
		Examination e2 = new Examination();
		e2.setName("考试2");
		e2.setUrl("https://www.baidu.com/");
		list.exams .add(e1);
		list.exams .add( e2);
		return list;
	}

	/**
	 * 考试adpater
	 *
	 */
	public class ExaminationAdapter extends BaseListAdapter<Examination> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no view to recycle. The name and tag below are
			// rewritten on every call, so a reused row shows the right exam.
			if (convertView == null) {
				convertView = View.inflate(getApplication(),
						R.layout.examination_item, null);
			}
			TextView name = convertView
					.findViewById(R.id.examination_name);
			Examination examination = getItem(position);
			name.setText(examination.getName());
			convertView.setTag(examination.getUrl());
			return convertView;
		}

	}
	
	public class ExaminationTaskListener implements TaskListener<ExaminationList>{
		
		@Override
		public void onTaskStart(TaskListener<ExaminationList> listener) {
			mDialog=UIUtils.showDialog(ChooseExaminationActivity.this);
		}
		@Override
		public void onTaskComplete(
				TaskListener<ExaminationList> listener, ExaminationList result,
				Exception e) {
			mDialog.dismiss();
			// When an exception came back, dealException has already hidden the list and shown the
			// error view, so nothing else runs. Otherwise the error view is hidden and the result
			// decides between the empty view and the list.
			if (!dealException(e)) {
				mErrorView.setVisibility(View.GONE);
				// A null result, a null exams field or a list with zero exams all show the empty
				// view instead of the list.
				if(isEmpty(result)){
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else if(result!=null){
					renderExamination(result);
					mListView.setVisibility(View.VISIBLE);
				}
			}
			
		}

		private boolean isEmpty(ExaminationList result) {
			// True unless there is a result whose exam list is non-null and holds at least one
			// item.
			return !(result != null && result.exams != null && result.exams.size() > 0);
		}

		private void renderExamination(ExaminationList result) {
			List<Examination> examinationList = result.exams;
			// Hands the exam list to the adapter, then notifyDataSetChanged asks the ListView to
			// rebuild its rows from it.
			mAdapter.setList(examinationList);
			mAdapter.notifyDataSetChanged();
		}
		
		/**
		 * 对异常处理
		 */
		private boolean dealException(Exception e) {
			// Returns true for any non-null exception, and in that case also hides the list and
			// shows the tappable error view.
			boolean isError = false;
			if (e != null) {// 网络异常
				mListView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				isError = true;
			}
			return isError;
		}
	}
	
}
