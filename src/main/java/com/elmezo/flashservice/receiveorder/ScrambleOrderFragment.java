/*
 * Shows the scramble-order list as a pull-to-refresh list and keeps it in sync with the server
 * through ScrambleOrderListLoader. Pulling down queries page one and replaces the adapter's rows,
 * while pulling up appends the next page only while the loader reports more. Each query reports
 * back to OrderTaskListener, which ends the refresh, dismisses any retry dialog and handles
 * errors. It then passes the result to dealResult, which advances the loader's paging before it
 * updates the adapter and the empty view. An "ACTION_REFRESH_SCRAMBLE_ORDERS" broadcast, which
 * ScrambleOrderListAdapter sends after a grab, reloads page one through the same path.
 */
package com.elmezo.flashservice.receiveorder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.fragment.BaseFragment;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.Utils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.netresult.ScrambleOrderListResult;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.order.OrderDetailActivity;
import com.elmezo.flashservice.order.OrderReceiveDetailActivity;
import com.elmezo.flashservice.util.AgeUtils;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Acts as its own pull-to-refresh listener for both directions and as the click listener for the
 * network-error view.
 */
public class ScrambleOrderFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    public static Fragment newInstance() {
        return new ScrambleOrderFragment();
    }

    private static final String TAG = "OrderFragment";

    /**
     * Created on the thread that builds the fragment and used to delay the first refresh until the
     * list view is ready.
     */
    private Handler handler = new Handler();

    protected PullToRefreshListView mPullToRefresh;
    private ListView mInnerList;

    private View mErrorNetView;

    private BaseListAdapter mOrderListAdapter;
    private TaskListener<ScrambleOrderListResult> mOrderTaskListener;

    protected ScrambleOrderListLoader mOrderLoader;

    public ScrambleOrderListLoader.ScrambleOrderListParams mParams;

    /**
     * Written just before each query and read when its result arrives: true replaces the adapter's
     * list, false appends to it.
     */
    private boolean isPullDown = true;

    private View emptyView;

    private static final int LIST_DIVIDER_HEIGHT = 10;

    private Dialog mDialog;

    /**
     * Time text shown in the pull header labels, taken at each task start and again after each
     * successful result.
     */
    private String mLastTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across onCreateView calls, so on reuse it must be detached
        // from its previous parent, because an Android View can have only one parent.
        if (rootView != null) {
            Log.d(TAG, "相同不获取新页面");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            Log.d(TAG, "第一次获取新页面");
            // init must run before loadFirstPage, because the delayed refresh uses mPullToRefresh,
            // which init creates.
            init();
            loadFirstPage();
        }
        // Runs on every onCreateView but only acts when FlashServiceConfig.XUnit is set.
        Test.testX();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the application context in onCreate and unregistered in onDestroy, so each
        // registration has exactly one matching removal.
        IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_SCRAMBLE_ORDERS");
        getApplicationContext().registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mRefreshReceiver);
    }

    private void loadFirstPage() {
        // Puts the list into its refreshing state after 200 ms so that the library starts the
        // pull-down path and page one loads without a user gesture.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefresh.setRefreshing();
            }
        }, 200);
    }

    private void init() {
        rootView = View.inflate(getApplicationContext(), R.layout.fragment_order,
                null);
        Log.d(TAG, "OrderFragmentonActivityCreated");
        initView();
        // Params must exist before initOrderLoader, because the loader keeps a reference to this
        // same object and writes the page index into it.
        initOrderParams();
        initOrderListener();
        initOrderLoader();
    }

    protected void initView() {
        mErrorNetView = rootView.findViewById(R.id.error_net_request);
        mErrorNetView.setOnClickListener(this);
        initOrderListView();
        initEmptyView();
    }

    private void initOrderListView() {
        mPullToRefresh = rootView.findViewById(R.id.list_view);
        // Starts with both pull directions, and setEmptyPullMode later narrows this to pull-down
        // only when there are no orders.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mLastTime = AgeUtils.getNowTime();
        UIUtils.setLables(mPullToRefresh, mLastTime);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                      // The row's tag is cast to OrderSummary, and a null
                                                      // tag reaches gotoReceiveOrderActivity, which then
                                                      // does nothing.
                                                      OrderSummary orderSummary = (OrderSummary) view.getTag();
                                                      Log.e("TAG","DDDDDDDDDDDDDDDDDDDDDDDd=="+(orderSummary == null ? null : orderSummary.getSfno()));
                                                      gotoReceiveOrderActivity(orderSummary);
                                                  }
                                              }
        );
        mInnerList = mPullToRefresh.getRefreshableView();
        setListStyle(mInnerList);
        mOrderListAdapter = getAdapter();
        mInnerList.setAdapter(mOrderListAdapter);
        emptyView = rootView.findViewById(R.id.empty_root);
        mPullToRefresh.setEmptyView(emptyView);
    }


    protected void initEmptyView() {
        // Hidden until refreshEmptyAndListView decides visibility from the first result.
        emptyView.setVisibility(View.GONE);
        ((TextView) emptyView.findViewById(R.id.desc)).setText("暂无抢单消息，先去我的订单看看吧");
        emptyView.findViewById(R.id.goto_take_order).setVisibility(View.GONE);
    }

    private void gotoReceiveOrderActivity(OrderSummary orderSummary) {
        Log.e("TAG","DDDDDDDDDDDDDDDDDDDDDDDd222=="+(orderSummary == null ? null : orderSummary.getSfno()));
        // Opens the detail screen only for a non-null summary whose sfno is not "6", so a tap on
        // any other row is ignored.
        if(orderSummary!=null&&!"6".equals(orderSummary.getSfno())) {
            Intent intent = new Intent(getActivity(), OrderReceiveDetailActivity.class);
            intent.putExtra("EXTRA_ORDER_OPERATE", 1);
            intent.putExtra("orderId", orderSummary.id);
            getActivity().startActivity(intent);
        }
    }

    protected BaseListAdapter getAdapter() {
        return new ScrambleOrderListAdapter(getActivity());
    }

    private void setListStyle(ListView innerList) {
        innerList.setSelector(new ColorDrawable(Color.BLUE));
        innerList.setDivider(getActivity().getResources().getDrawable(R.drawable.divder_h));
        innerList.setDividerHeight(UIUtils.dpi2px(getActivity(), LIST_DIVIDER_HEIGHT));
        innerList.setCacheColorHint(getActivity().getResources().getColor(R.color.transparent));
    }

    protected void initOrderParams() {
        mParams = new ScrambleOrderListLoader.ScrambleOrderListParams();
        // Pages are 1-based, and queryFirstPageOrder resets the index to 1 anyway.
        mParams.index = 1;
    }

    protected void initOrderListener() {
        mOrderTaskListener = new OrderTaskListener();
    }

    protected void initOrderLoader() {
        mOrderLoader = new ScrambleOrderListLoader(getApplicationContext(), mParams);
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPage();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_net_request:
                // The dialog is stored so that OrderTaskListener.onTaskComplete can dismiss it,
                // and passing null is fine because onPullDownToRefresh ignores its argument.
                mDialog = com.draronia.ablib.utils.UIUtils.showDialog(getActivity());
                onPullDownToRefresh(null);
                break;
        }
        Log.d(TAG, "执行了");
    }

    protected void gotoOrderDetailActivity(String id) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(TAG, "执行了onPullDownToRefresh");
        Log.d(TAG, "最后时间" + mLastTime);
        UIUtils.setLables(mPullToRefresh, mLastTime);
        // Set before the query so the coming result replaces the list rather than appending to it.
        isPullDown = true;
        mOrderLoader.queryFirstPageOrder(mOrderTaskListener);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        UIUtils.setLables(mPullToRefresh, mLastTime);
        isPullDown = false;
        // With no more pages the header is finished at once, because no task will run to complete
        // it.
        if (!mOrderLoader.hasMore()) {
            mPullToRefresh.onRefreshCompleteFixed();
            com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "没有更多数据了");
        } else {
            mOrderLoader.queryNextPageOrder(mOrderTaskListener);
        }
    }

    public void setReslt(ScrambleOrderListResult reslt) {
        // Replaces the adapter's rows with this page, which is the pull-down case.
        mOrderListAdapter.setList(reslt.orders);
    }

    private void addResult(ScrambleOrderListResult result) {
        mOrderListAdapter.addList(result.orders);
    }

    /**
     * When the config flag is on, testX swaps mOrderTaskListener for a wrapper. The wrapper
     * ignores the network result and feeds data parsed from the asset "pushlist.json" into a fresh
     * OrderTaskListener. Because queries read mOrderTaskListener at call time and the first load
     * is delayed 200 ms, even the first page uses the swapped listener.
     */
    private XUnit Test = new XUnit() {
        @Override
        public void testX() {
            if (FlashServiceConfig.XUnit) {
                testListItemRefresh();
            }
        }

        private void testListItemRefresh() {
            final OrderTaskListener orderTaskListener = new OrderTaskListener();
            mOrderTaskListener = new TaskListener<ScrambleOrderListResult>() {
                @Override
                public void onTaskStart(TaskListener<ScrambleOrderListResult> listener) {
                    orderTaskListener.onTaskStart(orderTaskListener);
                }

                @Override
                public void onTaskComplete(TaskListener<ScrambleOrderListResult> listener, ScrambleOrderListResult result, Exception e) {
                    String read = Utils.getFromAssets(getApplicationContext(), "pushlist.json");
                    Gson gson = new Gson();
                    ScrambleOrderListResult data = gson.fromJson(read, ScrambleOrderListResult.class);
                    orderTaskListener.onTaskComplete(orderTaskListener, data, null);
                }

                // Joins lines with no separator between them, and on any exception it returns
                // whatever was read before the failure.
                public String readTxt(String filePath) {
                    String str = "";
                    String line = "";
                    try {
                        File f = new File(filePath);
                        InputStreamReader isr = new InputStreamReader(new FileInputStream(f), "UTF-8");
                        BufferedReader br = new BufferedReader(isr);
                        while ((line = br.readLine()) != null) {
                            str += line;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return str;
                }
            };
        }
    };

    /**
     * The loader's paging is advanced before the list changes, and a null result skips both but
     * still reaches refreshView.
     */
    private void dealResult(ScrambleOrderListResult result) {
        if (result != null) {
            mOrderLoader.updateMoreOrderState(result);
            if (isPullDown) {
                setReslt(result);
            } else {
                addResult(result);
            }
        }
        refreshView();
    }

    /**
     * Each processed result, even a null one, clears the new-scramble-order flag and broadcasts so
     * the red dot is redrawn.
     */
    protected void refreshView() {
        mOrderListAdapter.notifyDataSetChanged();
        refreshEmptyAndListView();
        // 刷新小红点
        SettingsManager.getInstance().setNewScrambleOrderState(false);
        Intent intent = new Intent("ACTION_REFRESH_RECEIVE_SCRMBLE_REDPOINT");
        getApplicationContext().sendBroadcast(intent);
    }


    private void refreshEmptyAndListView() {
        // Shows either the list or the empty view, never both, based on the adapter's current row
        // count.
        if (mOrderListAdapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            mInnerList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mInnerList.setVisibility(View.GONE);
        }
    }

    /**
     * 关于获取订单的回调
     */
    public class OrderTaskListener implements TaskListener<ScrambleOrderListResult> {
        @Override
        public void onTaskStart(TaskListener<ScrambleOrderListResult> listener) {
            // Records the start time so the header label reflects the latest attempt even if it
            // fails.
            mLastTime = AgeUtils.getNowTime();
        }

        @Override
        public void onTaskComplete(TaskListener<ScrambleOrderListResult> listener, ScrambleOrderListResult result, Exception e) {
            // Completing the refresh and dismissing the dialog come first, so the header and
            // dialog stop even when the result is an error.
            onRefreshComplete(result);
            com.draronia.ablib.utils.UIUtils.dismissDialog(mDialog);
            // dealException returns false only when e is null, so any exception skips the list
            // update.
            if (!dealException(e) && result != null) {
                dealResult(result);
                mLastTime = AgeUtils.getNowTime();
            }
        }

        private void onRefreshComplete(ScrambleOrderListResult result) {
            mPullToRefresh.onRefreshCompleteFixed();
            setEmptyPullMode(result);
        }

        private void setEmptyPullMode(ScrambleOrderListResult result) {
            // The total is taken before dealResult changes the adapter, so it is the old row count
            // plus the incoming count. For example, 0 rows plus 0 orders gives 0 and pull-up is
            // disabled, while a pull-down that returns 0 orders over 5 old rows gives 5 and keeps
            // both directions.
            final int orderCount = result == null ? 0 : result.orders.size();
            final int total = mOrderListAdapter.getCount() + orderCount;

            Handler handler = new Handler();
            // The mode is switched one second after the refresh has been marked complete.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (total > 0) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }, 1000);
        }

        private boolean dealException(Exception e) {
            boolean handled = false;
            // No exception hides the retry view and lets the result be used.
            if (e == null) {
                mErrorNetView.setVisibility(View.GONE);
            } else if (isShowRealoadErrorPrompt(e)) {
                mErrorNetView.setVisibility(View.VISIBLE);
                handled = true;
            } else {
                ExceptionTools.dealWithDefaultErrorMsg(e, "");
                handled = true;
            }
            return handled;
        }

        private boolean isShowRealoadErrorPrompt(Exception e) {
            Log.d(TAG, "isShowRealoadErrorPrompt，adapter的数据" + mOrderListAdapter.getCount());
            return ExceptionTools.isNetError(e) && mOrderListAdapter.getCount() == 0;
        }
    }
}
