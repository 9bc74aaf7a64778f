/*
 * Pages through withdrawal records with one WithdrawalsListTask that shares mParam.
 * pullToDownRefresh and pullToUpRefresh set p, copy it into mParam and execute the task, and
 * count() tallies the returned records to set hasMore. It works like IncomeListLoader and also
 * logs each tally.
 */
package com.elmezo.flashservice.mycenter.task;

import android.content.Context;
import android.util.Log;

import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.mycenter.modle.WithdrawalsList;

public class WithdrawalsRecordLoader {

	private Context context;
	private WithdrawalsListTask.WithdrawalsParam mParam;
	private WithdrawalsListTask mTask;

	private int p = 1;

	public boolean isPullDown = true;
	private int count = 0;
	private boolean hasMore = true;

	public WithdrawalsRecordLoader(Context context, TaskListener listener) {

		this.context = context;
		mParam = new WithdrawalsListTask.WithdrawalsParam();
		mParam.p = p;

		mTask = new WithdrawalsListTask(listener, WithdrawalsList.class, mParam);
	}
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}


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
	 * Follows the income loader's rule: batches of 8 and 4 against a total of 12 give a count of
	 * 8, then 12, which clears hasMore. A null result or records list is ignored.
	 */
	public void count(WithdrawalsList result) {

		boolean havelist = true;

		if (result == null || result.records == null) {
			havelist = false;
		}

		if (havelist) {
			int total_records_number = result.getTotal();
			count = count + result.records.size();
			Log.d("WithdrawalsRecordLoader", "总数" + total_records_number
					+ "个数" + count);
			if (count >= total_records_number) {
				hasMore = false;

			}
		}
	}

	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * Undoes the last increment of p so a repeated pull-up sends the same value.
	 */
	public void cancel() {
		mTask.cancel(context);
		p--;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}


}
