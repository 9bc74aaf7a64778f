/*
 * Lists the user's withdrawal records in pages from WithdrawalsRecordLoader, with a header showing
 * the total amount and a footer. onCreate builds the list, creates the loader and starts a
 * pull-down load. Scrolling to the end while the loader reports more starts a pull-up load. Each
 * load reports to WithdrawalsRecordTaskListener, which shows and dismisses a dialog and writes the
 * total. It then replaces the adapter's list after a pull-down or appends to it after a pull-up.
 * If no rows are loaded yet, an error swaps the list for a retry view that starts a new pull-down.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.mycenter.modle.WithdrawalsItem;
import com.elmezo.flashservice.mycenter.modle.WithdrawalsList;
import com.elmezo.flashservice.mycenter.task.WithdrawalsRecordLoader;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsRecordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Counts finished loads, successful or not, and is only used in a log line.
     */
    int loadCount = 0;
    private View mErrorView;
    private View mFooterView;

    private TextView mMoneyView;

    private ListView mListView;
    /**
     * Set in onTaskStart and showing while a load runs; the scroll listener uses it to tell
     * whether a load is in progress.
     */
    private Dialog mDialog;

    private WithdrawalsRecordAdapter mAdapter;
    /**
     * Replaced by a fresh loader when a pull-up interrupts a running load, so callbacks must read
     * this field rather than keep their own reference.
     */
    private WithdrawalsRecordLoader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_record);
        initTitle();
        initView();
        initLoader();
        mLoader.pullToDownRefresh();
    }

    private void initTitle() {
        setTitle("提现记录");
    }

    private void initView() {
        mErrorView = bindView(R.id.error_net_request);
        mErrorView.setOnClickListener(this);
        mListView = bindView(R.id.list_view);
        View headerview = View.inflate(getApplicationContext(), R.layout.withdrawals_header, null);
        mMoneyView = headerview.findViewById(R.id.money);
        mListView.addHeaderView(headerview);
        View emptyView = bindView(R.id.empty_root);
        mListView.setEmptyView(emptyView);
        mFooterView = View.inflate(getApplicationContext(),
                R.layout.withdrawals_footer, null);
        mListView.addFooterView(mFooterView);
        mAdapter = new WithdrawalsRecordAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // view.getCount includes the header and footer. With 10 records it is 12, so the
                // last visible position must reach 11, the footer, before another page is
                // requested.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (mLoader.isHasMore()) {
                        // A running load is cancelled and restarted from the same page
                        if (null != mDialog && mDialog.isShowing()) {
                            int p = mLoader.getP();
                            int count = mLoader.getCount();
                            mLoader.cancel();
                            UIUtils.dismissDialog(mDialog);
                            // The replacement loader gets a new listener of the same kind plus the
                            // old paging state in pull-up mode, so dealResult appends its page.
                            mLoader = new WithdrawalsRecordLoader(getApplicationContext(), new WithdrawalsRecordTaskListener());
                            mLoader.setP(p - 1);
                            mLoader.setCount(count);
                            mLoader.isPullDown = false;
                        }
                        mLoader.pullToUpRefresh();
                    } else {
                        // With no pages left, reaching the end shows the footer.
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        emptyView.setVisibility(View.GONE);


    }

    private void initLoader() {
        mLoader = new WithdrawalsRecordLoader(getApplicationContext(), new WithdrawalsRecordTaskListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_net_request:
                // The retry view starts a fresh first-page load, and onTaskStart hides the retry
                // view again.
                mLoader.pullToDownRefresh();
                break;
        }

    }

    public class WithdrawalsRecordTaskListener implements TaskListener<WithdrawalsList> {

        @Override
        public void onTaskStart(TaskListener<WithdrawalsList> listener) {
            mDialog = UIUtils.showDialog(WithdrawalsRecordActivity.this);
            mErrorView.setVisibility(View.GONE);
        }

        @Override
        public void onTaskComplete(TaskListener<WithdrawalsList> listener, WithdrawalsList result, Exception error) {
            // Dismissed before the result is examined, so the dialog closes on success and failure
            // alike.
            UIUtils.dismissDialog(mDialog);
            loadCount++;
            Log.d(TAG, "刷新几次" + loadCount + "次");
            // A result is applied only when there was no error; on an error the rows and total
            // keep their previous values.
            if (!dealException(error)) {
                if (result != null) {
                    mMoneyView.setText(result.getTotalMoney());
                    dealResult(result);

                }
            }
        }

        /**
         * Returns true for every non-null exception and false for null. With an empty adapter the
         * full-screen retry view replaces the list; otherwise the list stays and a default error
         * message is shown.
         */
        private boolean dealException(Exception e) {
            boolean isHandled = false;
            if (e != null) {
                if (isShowRealoadErrorPrompt(e)) {
                    isHandled = true;
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);

                } else {
                    ExceptionTools.dealWithDefaultErrorMsg(e, "");
                    // A failed next page is asked for again by the next scroll.
                    if (!mLoader.isPullDown) {
                        mLoader.setP(mLoader.getP() - 1);
                    }
                    isHandled = true;
                }
            }

            return isHandled;
        }

        private boolean isShowRealoadErrorPrompt(Exception e) {
            log("isShowRealoadErrorPrompt，adapter的数据" + mAdapter.getCount());
            // mAdapter's own count excludes the ListView's header and footer, so 0 means no
            // records have been loaded yet.
            return e != null && mAdapter.getCount() == 0;
        }

        private void dealResult(WithdrawalsList result){
            List<WithdrawalsItem> list = result.records;
            mLoader.count(result);
            // isPullDown picks the mode: a pull-down reload replaces all rows, while a pull-up
            // page is appended after them.
            if (mLoader.isPullDown) {
                mAdapter.setList(list);
            } else {
                mAdapter.addList(list);
            }

            mAdapter.notifyDataSetChanged();
        }

    }

    public class WithdrawalsRecordAdapter extends BaseListAdapter<WithdrawalsItem> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, so only new rows inflate the layout; every row is
            // rebound in setConvertView.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.withdrawals_list_item, null);
            }

            setConvertView(position, convertView);
            return convertView;
        }

        public void setConvertView(int position, View convertView) {
            TextView withdrawalsTimeView = convertView.findViewById(R.id.withdrawals_time);
            TextView statusView = convertView.findViewById(R.id.withdrawals_status);
            TextView moneyView = convertView.findViewById(R.id.money);

            // position is the adapter's own index, because the ListView maps its header out before
            // calling the adapter.
            WithdrawalsItem item = getItem(position);

            withdrawalsTimeView.setText(item.getTime());
            statusView.setText(item.getStatus());
            moneyView.setText(item.getMoney());

        }

    }

    /**
     * Builds ten records with time values counting up from 1463470056 and a fixed status but no
     * money. The list is on page 1 with a total of 1000 and a total money of "200.00".
     */
    private WithdrawalsList fakeData() {
        WithdrawalsList withdrawalsList = new WithdrawalsList();
        List<WithdrawalsItem> list = new ArrayList<WithdrawalsItem>();

        for (int i = 0; i < 10; i++) {
            WithdrawalsItem item = new WithdrawalsItem();
            item.setTime("" + (1463470056 + i));
            item.setStatus("等待");
            list.add(item);
        }

        withdrawalsList.records = list;
        withdrawalsList.setPn(1);
        withdrawalsList.setTotal(1000);
        withdrawalsList.setTotalMoney("200.00");


        return withdrawalsList;
    }

    private void log(String s) {
        Log.d("IncomeListActivity", s);
    }
}
