/*
 * Pages through income records with one IncomeListTask that shares mParam, so the value set in
 * mParam.p before each execute decides what is sent.
 */
package com.elmezo.flashservice.mycenter.task;

import android.content.Context;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.mycenter.modle.IncomeList;

public class IncomeListLoader {

	private Context context;

	private IncomeListTask.IncomeListParam mParam;

	private IncomeListTask mTask;

	private int p = 1;
	public boolean isPullDown = true;
	private int count = 0;
	private boolean hasMore = true;

	public IncomeListLoader(Context context, TaskListener listener) {

		this.context = context;
		mParam = new IncomeListTask.IncomeListParam();
		mParam.p = p;

		mTask = new IncomeListTask(listener, IncomeList.class, mParam);
	}

	/**
	 * Restarts at p 1, with count zeroed and hasMore set again.
	 */
	public void pullToDownRefresh() {
		isPullDown = true;
		p = 1;
		mParam.p = p;
		count = 0;
		hasMore = true;
		mTask.execute(context);
	}

	public void pullToUpRefresh() {
		isPullDown = false;
		p++;
		mParam.p = p;
		mTask.execute(context);
	}

	/**
	 * Adds the batch size to count and clears hasMore once count reaches getTotal(); batches of
	 * 10, 10 and 5 against a total of 25 give 10, 20, then 25. A null result or records list
	 * changes nothing.
	 */
	public void count(IncomeList result) {
		boolean havelist = true;

		if (result == null || result.records == null) {
			havelist = false;
		}

		if (havelist) {
			int total_records_number = result.getTotal();
			count = count + result.records.size();
			if (count >= total_records_number) {
				hasMore = false;
			}
		}
	}
	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * Lowers p so the next pullToUpRefresh repeats the cancelled value.
	 */
	public void cancel() {
		mTask.cancel(context);
		p--;
	}

	public int getP() {
		return p;
	}

	public int getCount() {
		return count;
	}

	public void setP(int p) {
		this.p = p;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
