/*
 * Runs doExecute on a background thread and reports to a TaskListener on the main thread:
 * onTaskStart before the work, then onTaskComplete with the result and any caught exception.
 */
package com.elmezo.flashservice.common.task;

import android.os.AsyncTask;

import com.draronia.ablib.task.TaskListener;

public abstract class AbstractTask<T> extends AsyncTask<Void, Void, T> {
	
	private TaskListener<T> mListener;
	private Exception mException;
	
	public AbstractTask(TaskListener<T> listener) {	
		mListener = listener;
	}
	
	@Override
	protected final T doInBackground(Void... params) {
		// A thrown exception leaves the result null and is kept in mException for onPostExecute.
		T result = null;
		try {
			result = doExecute();
		} catch (Exception e) {
			mException = e;
		}
		return result;
	};
	
	protected abstract T doExecute() throws Exception;
	
	@Override
	protected final void onPreExecute() {
		if (mListener != null) mListener.onTaskStart(mListener);
	}
	
	@Override
	protected final void onPostExecute(T result) {
		if (mListener != null) {
			onPostExecute(result, mException);
			mListener.onTaskComplete(mListener, result, mException);
		}
	}
	
	protected void onPostExecute(T result, Exception e) {
		
	}
		
}
