/*
 * Shows one pageable, pull-to-refresh list of orders whose query parameters and adapter come from
 * subclasses. Building the view sets up the views first, then the parameters, the task listener
 * and the loader. Pull-down asks MyOrdersLoader for page one and pull-up for the next page. Every
 * response goes to OrderTaskListener, which ends the refresh and handles errors, then replaces or
 * appends the adapter data depending on isPullDown and switches between the list and the empty
 * view.
 */
package com.elmezo.flashservice.myorder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.fragment.BaseFragment;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.Utils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.netresult.MyOrdersResult;
import com.elmezo.flashservice.myorder.model.OrderSummary;
import com.elmezo.flashservice.order.OrderDetailActivity;
import com.elmezo.flashservice.util.AgeUtils;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 公用的订单展示列表 Fragment. 子类提供要加载的数据参数和列表适配器
 */
public abstract class OrderFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private static final int LIST_DIVIDER_HEIGHT = 10; // list的dirver

    protected View emptyView;

    protected PullToRefreshListView mPullToRefresh;

    private ListView mInnerList;

    /**
     * Time text shown in the pull labels; set when the list is built, when a task starts, and
     * after a successful result.
     */
    private String mLastTime;

    private TaskListener<MyOrdersResult> mOrderTaskListener;

    protected BaseListAdapter mOrderListAdapter;

    private View mErrorNetView; // 供下拉刷新 使用
    private Dialog mDialog; // 等待网络响应

    protected MyOrdersLoader mOrderLoader;
    public MyOrdersLoader.MyOrdersParams mParams;

    /**
     * Tells dealResult whether a response replaces the list (pull-down, retry, first load) or is
     * appended to it (pull-up).
     */
    private boolean isPullDown = true;

    /**
     * Runs from every onCreateView. When FlashServiceConfig.XUnit is true it swaps
     * mOrderTaskListener for one that discards the network result and feeds orders parsed from the
     * asset orderlist.json into a fresh OrderTaskListener. The swap happens after init but before
     * the delayed first load, so even page one is served this way.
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
            mOrderTaskListener = new TaskListener<MyOrdersResult>() {

                @Override
                public void onTaskStart(TaskListener<MyOrdersResult> listener) {
                    orderTaskListener.onTaskStart(orderTaskListener);
                }

                @Override
                public void onTaskComplete(TaskListener<MyOrdersResult> listener,
                                           MyOrdersResult result, Exception e) {
                    String fakeData = Utils.getFromAssets(getApplicationContext(),
                            "orderlist.json");
                    Gson gson = new Gson();
                    MyOrdersResult fakeResult = gson.fromJson(fakeData, MyOrdersResult.class);
                    orderTaskListener.onTaskComplete(orderTaskListener, fakeResult, null);
                }

                // Joins the file's lines, read as UTF-8, without line separators; on a read
                // failure the error is printed and the text gathered so far is returned.
                public String readTxt(String filePath) {
                    String result = "";
                    try {
                        File urlFile = new File(filePath);
                        InputStreamReader isr = new InputStreamReader(new FileInputStream(urlFile),
                                "UTF-8");
                        BufferedReader br = new BufferedReader(isr);
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            result += line;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;

                }
            };
        }
    };


    /**
     * Handles every order query response; it touches the fragment's views and adapter, so it works
     * only after initView has run.
     */
    public class OrderTaskListener implements TaskListener<MyOrdersResult> {
        @Override
        public void onTaskStart(TaskListener<MyOrdersResult> listener) {
            mLastTime = AgeUtils.getNowTime();
        }

        @Override
        public void onTaskComplete(TaskListener<MyOrdersResult> listener,
                                   MyOrdersResult result, Exception e) {
            // The refresh is ended and the pull-mode reset is scheduled before errors are looked
            // at, so the list stops refreshing on failure too.
            onRefreshComplete(result);
            com.draronia.ablib.utils.UIUtils.dismissDialog(mDialog);

            boolean isShowDefaultErrorMsg = dealException(e);

            // A non-null exception always counts as shown, so any failure leaves the current list
            // unchanged and mLastTime is not updated.
            if (!isShowDefaultErrorMsg && result != null) {
                dealResult(result);
                mLastTime = AgeUtils.getNowTime();
            }
        }

        private void onRefreshComplete(MyOrdersResult result) {
            mPullToRefresh.onRefreshCompleteFixed();
            resetPullMode(result);
        }

        private void resetPullMode(MyOrdersResult result) {
            // total is counted before dealResult merges the new orders. With an empty adapter and
            // a response of 0 orders it is 0, so one second later only pull-from-start remains and
            // pull-up is unavailable on an empty list; any order already shown or just received
            // enables both directions.
            int count = result == null ? 0 : result.orders.size();
            final int total = mOrderListAdapter.getCount() + count;
            Handler handler = new Handler();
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

        /**
         * Returns true whenever e is non-null. No exception hides the reload view. A
         * non-AbException while the list is empty shows the reload view instead of a message.
         * Every other exception goes to ExceptionTools' default error message.
         */
        private boolean dealException(Exception e) {
            boolean isShowDefaultErrorMsg = false;
            if (e == null) {
                mErrorNetView.setVisibility(View.GONE);
            } else if (isShowRealoadErrorPrompt(e)) {
                mErrorNetView.setVisibility(View.VISIBLE);
                isShowDefaultErrorMsg = true;
            } else {
                ExceptionTools.dealWithDefaultErrorMsg(e, "");
                isShowDefaultErrorMsg = true;
            }
            return isShowDefaultErrorMsg;
        }

        private boolean isShowRealoadErrorPrompt(Exception e) {
            return isNetException(e) && mOrderListAdapter.getCount() == 0;
        }

        private boolean isNetException(Exception e) {
            return e != null && !(e instanceof AbException);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept root view is reused so the list and its data survive view recreation; it is
        // detached from its old parent first because a view can have only one parent.
        if (rootView != null) {
            Log.d(TAG, "相同不获取新页面");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            Log.d(TAG, "第一次获取新页面");
            init();
            reCreateView();
        }
        Test.testX();
        return rootView;
    }

    protected void reCreateView() {
        loadFirstPage();
    }

    /**
     * Starts a load by putting the pull-to-refresh view into its refreshing state, which the
     * library reports back through onPullDownToRefresh, so a first-page query follows; this runs
     * 200 ms later on handler, not at once.
     */
    protected void loadFirstPage() {
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        mPullToRefresh.setRefreshing();
                    }
                }, 200
        );
    }

    private static final String TAG = "OrderFragment";
    private Handler handler=new Handler();
    /**
     * 模版方法：依次初始化界面、请求参数、任务监听和加载器。
     */
    private void init() {
        rootView = View.inflate(getApplicationContext(), R.layout.fragment_order, null);
        Log.d(TAG, "OrderFragmentonActivityCreated");
        initView();
        initOrderParams(); // 由子类设置请求参数
        initOrderListener();
        initOrderLoader();
    }

    protected void initView() {
        mErrorNetView = rootView.findViewById(R.id.error_net_request);
        mErrorNetView.setOnClickListener(this);
        // Must come before initEmptyView, which dereferences the emptyView field that
        // initOrderListView assigns.
        initOrderListView();
        initEmptyView();
    }

    protected void initEmptyView() {
        emptyView.setVisibility(View.GONE);
        TextView textView = emptyView.findViewById(R.id.desc);
        textView.setText("暂无订单，快去接单吧");
        emptyView
                .findViewById(R.id.goto_take_order)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The other order lists are told to reload first. CLEAR_TOP with
                        // SINGLE_TOP brings a running MainActivity forward and removes the
                        // activities above it, instead of starting another instance.
                        sendRefreshBroadCast();
                        Intent intent = new Intent(getActivity(),MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("index",1);
                        intent.putExtra("EXTRA_TARGET_SUB_INDEX",0);
                        getActivity().startActivity(intent);
                    }
                });
    }

    private void sendRefreshBroadCast() {
        Intent intent = new Intent();
        intent.setAction("ACTION_REFRESH_RECEIVE_ORDERS");
        getActivity().sendBroadcast(intent);
        // The same Intent is sent again with only its action changed, giving one broadcast per
        // action.
        intent.setAction("ACTION_REFRESH_SCRAMBLE_ORDERS");
        getActivity().sendBroadcast(intent);
    }

    protected void initOrderListView() {
        mPullToRefresh = rootView.findViewById(R.id.list_view);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mLastTime = AgeUtils.getNowTime();
        UIUtils.setLables(mPullToRefresh, mLastTime);
        mPullToRefresh.setOnRefreshListener(this);
        mInnerList = mPullToRefresh.getRefreshableView();

        mInnerList.setHeaderDividersEnabled(false);
        mInnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are expected to carry their OrderSummary as the view tag; a row without one
                // opens nothing, because gotoOrderDetailActivity ignores null.
                OrderSummary orderSummary = (OrderSummary) view.getTag();
                gotoOrderDetailActivity(orderSummary);
            }
        });

        setListStyle(mInnerList);

        // Created once per built view; every later count check and merge goes through
        // mOrderListAdapter.
        mOrderListAdapter = getAdapter();
        mInnerList.setAdapter(mOrderListAdapter);

        emptyView = rootView.findViewById(R.id.empty_root);
        mPullToRefresh.setEmptyView(emptyView);
    }

    private void setListStyle(ListView innerList) {
        innerList.setSelector(new ColorDrawable(Color.BLUE));
        innerList.setDivider(getActivity().getResources().getDrawable(R.drawable.divder_h));
        innerList.setDividerHeight(UIUtils.dpi2px(getActivity(), LIST_DIVIDER_HEIGHT));
        innerList.setCacheColorHint(
                getActivity().getResources().getColor(R.color.transparent));
    }

    protected void initOrderListener() {
        mOrderTaskListener = new OrderTaskListener();
    }

    /**
     * initOrderParams()在 initOrderLoader()加载数据前调用。
     */
    protected void initOrderLoader() {
        mOrderLoader = new MyOrdersLoader(getApplicationContext(), mParams);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_net_request:
                // Retrying from the reload view shows a waiting dialog, dismissed in
                // onTaskComplete, and reloads page one directly; passing null is fine because
                // onPullDownToRefresh never reads its argument.
                mDialog = com.draronia.ablib.utils.UIUtils.showDialog(getActivity());
                onPullDownToRefresh(null);
                break;
        }
        Log.d(TAG,"执行了");
    }

    protected void gotoOrderDetailActivity(OrderSummary orderSummary) {
        if (orderSummary != null) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("orderId", orderSummary.id);
            startActivity(intent);
        }
    }

    protected abstract void initOrderParams();

    protected abstract BaseListAdapter getAdapter();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(TAG, "执行了onPullDownToRefresh");
        Log.d(TAG, "最后时间" + mLastTime);
        UIUtils.setLables(mPullToRefresh, mLastTime);
        isPullDown = true;
        // Always restarts from page one; setting isPullDown first makes the response replace the
        // list.
        mOrderLoader.queryFirstPageOrder(mOrderTaskListener);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        UIUtils.setLables(mPullToRefresh, mLastTime);
        isPullDown = false;
        // Once the loaded count has reached the total, the refresh ends at once with a toast and
        // no request is made.
        if (!mOrderLoader.hasMore()) {
            mPullToRefresh.onRefreshCompleteFixed();
            com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "没有更多数据了");
        } else {
            mOrderLoader.queryNextPageOrder(mOrderTaskListener);
        }
    }


    public void setReslt(MyOrdersResult reslt) {
        mOrderListAdapter.setList(reslt.orders);
    }

    private void addResult(MyOrdersResult result) {
        mOrderListAdapter.addList(result.orders);
    }

    private void dealResult(MyOrdersResult result) {
        if (result != null) {
            // Runs before the adapter changes, so page and hasMore already reflect this response
            // by the next pull-up.
            mOrderLoader.updateMoreOrderState(result);
            if (isPullDown) {
                setReslt(result);
            } else {
                addResult(result);
            }
        }
        refreshView();
    }

    //刷新fragment布局的View
    protected void refreshView() {
        mOrderListAdapter.notifyDataSetChanged();
        refreshEmptyAndListView();
    }

    private void refreshEmptyAndListView() {
        if (mOrderListAdapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            mInnerList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mInnerList.setVisibility(View.GONE);
        }
    }
}
