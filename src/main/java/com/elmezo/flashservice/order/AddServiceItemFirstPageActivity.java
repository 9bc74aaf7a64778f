/*
 * First step of a three-screen picker for adding a service item to an order. It loads the
 * top-level service classes with LoadServiceClassOneTask and keeps two parallel lists, the class
 * records in mClasses and their names in mData, which the adapter shows. Tapping a row opens the
 * second page with a ModifyServiceItem holding the chosen class name, the chosen class id, and the
 * list of already-added service IDs passed through unchanged. If the load throws, an error view is
 * shown, and tapping it hides the view and runs the load again.
 */
package com.elmezo.flashservice.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.order.modle.netresult_modle.LoadServiceClassOneResult;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceClassOneResult;
import com.elmezo.flashservice.order.modle.view_modle.ModifyServiceItem;
import com.elmezo.flashservice.order.task.LoadServiceClassOneTask;

import java.util.ArrayList;
import java.util.List;

public class AddServiceItemFirstPageActivity extends BaseActivity {
    private LoadServiceClassOneTask mTask;
    private Dialog progressDialog;
    private LinearLayout netLoad;
    private LinearLayout errorNet;
    private ListView mListView;
    // 服务项分类列表
    private ArrayList<ServiceClassOneResult> mClasses;
    private ServiceItemAdapter mAdapter;
    /**
     * Display names shown by the adapter, index-aligned with mClasses after a load. The adapter is
     * handed this same list object in initView, so the load path clears and refills it in place
     * for notifyDataSetChanged to show the new rows.
     */
    private List<String> mData = new ArrayList<String>();
    /**
     * Taken from the incoming intent and only forwarded to the next page, so it is null when the
     * extra is absent.
     */
    private ArrayList<String> ids;

    /**
     * When true, three fixed names fill mData instead of a network load, and mClasses stays null.
     */
    private boolean debug = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service_item_first_page);
        setTitle(getResources().getString(R.string.select_service_item));
        // initView must run first because the load callback and the retry handler use mAdapter and
        // errorNet, which are bound there.
        initView();
        initData();
    }

    private void initData() {
        if (debug) {
            initTestData();
        } else {
            // 获取已经添加的服务项ID的列表
            ids = getIntent().getStringArrayListExtra("SERVICE_ITEM_IDS");
            // A new listener is made per load, so each load owns its own progress dialog, and rows
            // update only in onTaskComplete.
            mTask = new LoadServiceClassOneTask(new LoadServiceClassOneTaskListener(), LoadServiceClassOneResult.class);
            mTask.execute(this);
        }
    }

    private void initView() {
        netLoad = bindView(R.id.net_loading);
        errorNet = bindView(R.id.error_net_request);
        errorNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before retrying; the listener shows it again only if the new load also
                // throws.
                errorNet.setVisibility(View.GONE);
                initData();
            }
        });

        mListView = bindView(R.id.firstTypes);
        mAdapter = new ServiceItemAdapter();
        mAdapter.setList(mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ClickListener());
    }

    private void goToNextPage(int position) {
        Intent intent = new Intent(this, AddServiceItemSecondPageActivity.class);
        ModifyServiceItem serviceItem = new ModifyServiceItem();
        // The row position indexes both mData and mClasses, which line up because both are filled
        // by the same loop; tapping row 1 sends mData.get(1) as the class name and
        // mClasses.get(1).getId() as "classid".
        serviceItem.setService_class1(mData.get(position));
        intent.putExtra("modifyServiceItem", serviceItem);
        intent.putExtra("classid", mClasses.get(position).getId());
        intent.putStringArrayListExtra("SERVICE_ITEM_IDS", ids);
        startActivity(intent);
    }

    private class LoadServiceClassOneTaskListener implements TaskListener<LoadServiceClassOneResult> {
        private Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<LoadServiceClassOneResult> taskListener) {
            dialog = UIUtils.showDialog(AddServiceItemFirstPageActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<LoadServiceClassOneResult> taskListener, LoadServiceClassOneResult result, Exception ex) {
            UIUtils.dismissDialog(dialog);
            // Only an exception shows the retry view; a reply whose state is not RESULT_OK changes
            // nothing, so the list keeps its earlier rows.
            if (ex != null) {
                errorNet.setVisibility(View.VISIBLE);
            } else {
                if (result.getState() == HttpResult.RESULT_OK) {
                    mClasses = result.getClasses();
                    // Cleared before refilling so a retry does not append a second copy of every
                    // name; a null class list leaves the page with no rows.
                    mData.clear();

                    if (null != mClasses) {
                        for (ServiceClassOneResult serviceClass : mClasses) {
                            mData.add(serviceClass.getName());
                        }

                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public class ServiceItemAdapter extends BaseListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item;
            // A new row view stores its TextView as the tag, so recycled rows skip findViewById
            // and reuse the stored reference.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.service_item_type_item, null);
                item = convertView.findViewById(R.id.selectItemKey);
                convertView.setTag(item);
            } else {
                item = (TextView) convertView.getTag();
            }

            item.setText(mList.get(position));
            return convertView;
        }
    }

    public class ClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            goToNextPage(position);
        }
    }

    public void initTestData() {
        // Cleared first so the three test names replace any earlier rows rather than adding to
        // them.
        mData.clear();
        mData.add("电脑支持");
        mData.add("办公室外设");
        mData.add("服务器及网络");
    }
}
