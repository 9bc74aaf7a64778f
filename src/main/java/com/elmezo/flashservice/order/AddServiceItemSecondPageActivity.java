/*
 * Second step of the service-item picker. It reads the chosen class id, the ModifyServiceItem and
 * the already-added IDs from the intent, loads that class's subclasses with
 * LoadServiceClassTwoTask, and lists their names in mData, index-aligned with subclasses. Tapping
 * a row writes the subclass name into the same ModifyServiceItem as service_class2 and opens the
 * third page with that item, the tapped subclass's service detail list and the ID list. A load
 * exception shows an error view, and tapping it repeats the whole intent read and load.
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
import com.elmezo.flashservice.order.modle.netresult_modle.LoadServiceClassTwoResult;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceClassTwoResult;
import com.elmezo.flashservice.order.modle.view_modle.ModifyServiceItem;
import com.elmezo.flashservice.order.task.LoadServiceClassTwoTask;

import java.util.ArrayList;
import java.util.List;

public class AddServiceItemSecondPageActivity extends BaseActivity {

    private LoadServiceClassTwoTask mTask;
    private LinearLayout netLoad;
    private LinearLayout errorNet;
    private ListView mListView;
    private ServiceItemAdapter mAdapter;
    /**
     * Left at its default of false, so onCreate always takes the network path.
     */
    private boolean debug;
    private List<String> mData = new ArrayList<String>();
    /**
     * The item built on the first page; this page fills in service_class2 before passing it on.
     */
    private ModifyServiceItem mServiceItem;
    private ArrayList<ServiceClassTwoResult> subclasses;
    private ArrayList<String> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service_item_second_page);
        setTitle(getResources().getString(R.string.select_service_item));
        initView();
        initData();
    }

    private void initData() {
        if (debug) {
            initTestData();
        } else {
            // The class id from the first page; it is the only request parameter, so it decides
            // which subclasses come back.
            String classid = getIntent().getStringExtra("classid");
            // 获取已经添加的服务项ID的列表
            ids = getIntent().getStringArrayListExtra("SERVICE_ITEM_IDS");
            LoadServiceClassTwoTask.LoadServiceClassTwoTaskParam param = new LoadServiceClassTwoTask.LoadServiceClassTwoTaskParam();
            param.classid = classid;
            // Read before the load starts because goToNextPage writes into this object when a row
            // is tapped.
            mServiceItem = getIntent().getParcelableExtra("modifyServiceItem");
            mTask = new LoadServiceClassTwoTask(new LoadServiceClassTwoTaskListener(), LoadServiceClassTwoResult.class, param);
            mTask.execute(this);
        }
    }

    private void initView() {
        netLoad = bindView(R.id.net_loading);
        errorNet = bindView(R.id.error_net_request);
        errorNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorNet.setVisibility(View.GONE);
                // Re-runs the intent reads and the request with a fresh listener and dialog.
                initData();
            }
        });

        mListView = bindView(R.id.secondTypes);
        mListView.setOnItemClickListener(new ClickListener());
        mAdapter = new ServiceItemAdapter();
        mAdapter.setList(mData);
        mListView.setAdapter(mAdapter);
    }

    private void goToNextPage(int postion) {
        Intent intent = new Intent(this, AddServiceItemThirdPageActivity.class);
        // Each tap overwrites service_class2 on the same object, so returning to this page and
        // choosing another row replaces the earlier choice.
        mServiceItem.setService_class2(mData.get(postion));
        intent.putExtra("modifyServiceItem", mServiceItem);
        // The detail list sent on is the one belonging to the tapped subclass; position works here
        // because mData was filled from subclasses in the same order.
        intent.putParcelableArrayListExtra("serviceDetails", subclasses.get(postion).getService());
        intent.putStringArrayListExtra("SERVICE_ITEM_IDS", ids);
        startActivity(intent);
    }

    private class LoadServiceClassTwoTaskListener implements TaskListener<LoadServiceClassTwoResult> {
        private Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<LoadServiceClassTwoResult> taskListener) {
            dialog = UIUtils.showDialog(AddServiceItemSecondPageActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<LoadServiceClassTwoResult> taskListener, LoadServiceClassTwoResult result, Exception ex) {
            UIUtils.dismissDialog(dialog);
            // Only an exception shows the retry view; a non-OK state leaves the list as it was.
            if (ex != null) {
                errorNet.setVisibility(View.VISIBLE);
            } else {
                if (result.getState() == HttpResult.RESULT_OK) {
                    subclasses = result.getSubclass();
                    // Cleared before refilling so repeated loads do not stack rows; a null
                    // subclass list leaves the page empty.
                    mData.clear();
                    if (null != subclasses) {
                        for (ServiceClassTwoResult classTwo : subclasses) {
                            mData.add(classTwo.getName());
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
            // Same view-holder pattern as the first page: the TextView is kept as the row's tag
            // and reused when Android recycles the row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_item_type_item, null);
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
        // Eight rows that alternate between two fixed names.
        mData = new ArrayList<String>();
        mData.add("软件异常");
        mData.add("开关机异常");
        mData.add("软件异常");
        mData.add("开关机异常");
        mData.add("软件异常");
        mData.add("开关机异常");
        mData.add("软件异常");
        mData.add("开关机异常");
    }
}
