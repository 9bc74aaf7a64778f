/*
 * Shows a paged list of income records under a header with the total money, loading pages through
 * an IncomeListLoader whose results arrive in the inner IncomeListTaskListener. onCreate builds
 * the views, creates the loader and starts a pull-down refresh. When scrolling stops on the last
 * row, the loader is asked for the next page, or the footer is shown once there are no more pages.
 * The listener shares the progress dialog, error view, header text and adapter with the activity,
 * and tapping a row opens the detail screen for the id stored as that row's tag.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.mycenter.modle.InComeItem;
import com.elmezo.flashservice.mycenter.modle.IncomeList;
import com.elmezo.flashservice.mycenter.task.IncomeListLoader;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//收入明细panel
public class IncomeListActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private IncomeListAdapter mAdapter;
    /**
     * The scroll listener can replace this loader with a new instance, so code always reads the
     * field rather than keeping its own reference.
     */
    private IncomeListLoader mLoader;
    private View mErrorView;
    private TextView mMoneyView;
    private View mFooterView;
    /**
     * Each task start replaces this with a newly shown dialog; while it is showing, the scroll
     * listener treats a page load as still running.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_list);

        initTitle();
        initView();
        initLoader();
        // Must come after initView and initLoader, because the task callbacks touch the views and
        // adapter and mLoader is null until initLoader runs.
        mLoader.pullToDownRefresh();
    }

    private void initTitle() {
        setTitle("收入明细");
        addActionBarButton("income", 0, R.string.split_rule);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String id, int type) {
                entryActivityWithExtra(SplitRuleActivity.class, null);
                overridePendingTransition(R.anim.zoom_enter, 0);
            }
        });
    }

    private void initView() {
        mErrorView = bindView(R.id.error_net_request);
        mErrorView.setOnClickListener(this);

        mListView = bindView(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only item rows get a tag, set by the adapter's getView; header and footer rows
                // return null, which isEmpty rejects, so tapping them does nothing.
                String incomeId = (String) view.getTag();
                if (!TextUtils.isEmpty(incomeId)) {
                    gotoIncomeDetailActivity(incomeId);
                }
            }
        });

        View headerview = View.inflate(getApplicationContext(),
                R.layout.income_header, null);
        mMoneyView = headerview.findViewById(R.id.money);
        mListView.addHeaderView(headerview);

        View emptyView = findViewById(R.id.empty_root);
        Button button = emptyView.findViewById(R.id.income_empty_button);
        button.setOnClickListener(this);
        mListView.setEmptyView(emptyView);

        mFooterView = View.inflate(getApplicationContext(),
                R.layout.withdrawals_footer, null);
        mListView.addFooterView(mFooterView);

        mAdapter = new IncomeListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer, so count minus one is the footer's
                // position; with a header, ten items and a footer, this fires when position 11 is
                // the last one visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (mLoader.isHasMore()) {
                        // A load is still in flight, so it is cancelled and a new loader is built
                        // with the same count and the page index lowered by one, matching the
                        // decrement in dealException, so pullToUpRefresh asks again for the page
                        // that was cut short.
                        if (null != mDialog && mDialog.isShowing()) {
                            int p = mLoader.getP();
                            int count = mLoader.getCount();
                            mLoader.cancel();
                            UIUtils.dismissDialog(mDialog);
                            mLoader = new IncomeListLoader(getApplicationContext(), new IncomeListTaskListener());
                            mLoader.setP(p - 1);
                            mLoader.setCount(count);
                            // Marks the new loader's result as a next page, so dealResult appends
                            // it instead of replacing the list.
                            mLoader.isPullDown = false;
                        }
                        mLoader.pullToUpRefresh();
                    } else {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Hidden once setup is done; the ListView's own empty-view handling sets its visibility
        // again when later data changes reach it.
        emptyView.setVisibility(View.GONE);
    }

    private void initLoader() {
        mLoader = new IncomeListLoader(getApplicationContext(), new IncomeListTaskListener());
    }

    private void gotoIncomeDetailActivity(String id) {
        Intent intent = new Intent(this, IncomeDetailActivity.class);
        intent.putExtra("incomeId", id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_net_request:
                // Retrying from the error view starts again from the first page.
                mLoader.pullToDownRefresh();
                break;
            case R.id.income_empty_button:
                Intent intent = new Intent(this, MainActivity.class);
                // Sends the user to MainActivity with an index extra of 1.
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public class IncomeListTaskListener implements TaskListener<IncomeList> {

        @Override
        public void onTaskStart(TaskListener<IncomeList> implement) {
            // The dialog is stored so both the completion callback and the scroll listener can
            // reach it.
            mDialog = UIUtils.showDialog(IncomeListActivity.this);
            mErrorView.setVisibility(View.GONE);
        }

        @Override
        public void onTaskComplete(TaskListener<IncomeList> implement, IncomeList result, Exception e) {
            mDialog.dismiss();
            // dealException returns true for every non-null exception, so a result is only shown
            // when the task finished without one.
            if (!dealException(e)) {
                if (result != null) {
                    mMoneyView.setText(result.getTotalMoney());
                    dealResult(result);
                }
            }
        }

        private boolean dealException(Exception e) {
            if (e != null) {
                // The full-screen error view is used only when nothing is listed yet; with rows
                // already shown they stay visible and only a message appears.
                if (isShowRealoadErrorPrompt(e)) {
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    ExceptionTools.dealWithDefaultErrorMsg(e, "");//只提示错误信息就可以
                    // A failed next page is asked for again by the next scroll.
                    if (!mLoader.isPullDown) {
                        mLoader.setP(mLoader.getP() - 1);
                    }
                    return true;
                }
            }
            return false;
        }

        private boolean isShowRealoadErrorPrompt(Exception e) {
            // Counts only the adapter's own items, not the header or footer rows.
            return e != null && mAdapter.getCount() == 0;
        }

        private void dealResult(IncomeList result) {
            List<InComeItem> list = result.records;
            // The loader is given the result before isPullDown is read to choose between replacing
            // and appending.
            mLoader.count(result);
            // A refresh that returns three records leaves exactly three rows; a next page of three
            // after ten existing rows leaves thirteen.
            if (mLoader.isPullDown) {
                mAdapter.setList(list);
            } else {
                mAdapter.addList(list);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public class IncomeListAdapter extends BaseListAdapter<InComeItem> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; the child views are looked up again on every call.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.income_list_item, null);
            }
            TextView incomeTimeView = convertView.findViewById(R.id.income_time);
            TextView orderNumView = convertView.findViewById(R.id.order_number);
            TextView incomeView = convertView.findViewById(R.id.money);

            InComeItem item = getItem(position);

            incomeTimeView.setText(item.getTime());
            orderNumView.setText(item.getOrderNum());
            incomeView.setText(item.getMoney());
            // The item id becomes the row's tag, which the item click listener reads to open the
            // detail screen.
            convertView.setTag(item.getId());
            return convertView;
        }
    }

    private void log(String s) {
        Log.d("IncomeListActivity", s);
    }

    private IncomeList fakeData() {
        IncomeList incomeList = new IncomeList();
        List<InComeItem> list = new ArrayList<>();

        InComeItem item1 = new InComeItem();
        item1.setTime("" + new Date().getTime());
        item1.setOrderNum("1223445679");
        item1.setMoney("800");

        InComeItem item2 = new InComeItem();
        item2.setTime("" + new Date().getTime());
        item2.setOrderNum("1223445679");
        item2.setMoney("900");

        InComeItem item3 = new InComeItem();
        item3.setTime("" + new Date().getTime());
        item3.setOrderNum("1223445679");
        item3.setMoney("600");

        list.add(item1);
        list.add(item2);
        list.add(item3);

        incomeList.records = list;
        incomeList.setPn("1");
        incomeList.setTotal(3);
        incomeList.setTotalMoney("200.00");
        return incomeList;
    }
}
