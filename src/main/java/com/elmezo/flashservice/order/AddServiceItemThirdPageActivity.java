/*
 * Last step of the service-item picker, with no network call. It lists the names of the service
 * details handed over by the second page. Tapping a detail whose id is not already in the passed
 * ID list fills the carried ModifyServiceItem with that detail's duration, price, name and id and
 * a device count of 1. It then returns to ModifyServiceItemActivity and finishes. A detail that
 * was already added only shows a toast.
 */
package com.elmezo.flashservice.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceDetailResult;
import com.elmezo.flashservice.order.modle.view_modle.ModifyServiceItem;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AddServiceItemThirdPageActivity extends BaseActivity {

    private ListView mListView;
    private ServiceItemAdapter mAdapter;
    private List<String> mData = new ArrayList<String>();
    private boolean debug = false;

    private ModifyServiceItem mServiceItem;
    private ArrayList<ServiceDetailResult> mServiceDetails;
    private ArrayList<String> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service_item_third_page);
        setTitle(getResources().getString(R.string.select_service_item));
        initView();
        // initView must come first because initData calls mAdapter.notifyDataSetChanged.
        initData();
    }

	private void initData() {
		if (debug) {
            initTestData();
        }
		else {
			mServiceItem = getIntent().getParcelableExtra("modifyServiceItem");
			mServiceDetails = getIntent().getParcelableArrayListExtra("serviceDetails");
            // 获取已经添加的服务项ID的列表
            ids = getIntent().getStringArrayListExtra("SERVICE_ITEM_IDS");
			// With no detail list the page shows no rows, and notifyDataSetChanged still runs.
			if (null != mServiceDetails) {
				for (ServiceDetailResult service : mServiceDetails)
					mData.add(service.getName());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mListView = bindView(R.id.thirdTypes);
		mListView.setOnItemClickListener(new ClickListener());
		mAdapter = new ServiceItemAdapter();
		mAdapter.setList(mData);
		// Logs the row count before initData has filled the list.
		LogUtils.info("list", "" + mData.size());
		mListView.setAdapter(mAdapter);

	}

    private void rebackData(int postion) {
        // Guards against adding the same service twice: with ids ["12"], tapping a detail whose id
        // is "12" shows the toast and leaves this page open.
        if (!ids.contains(mServiceDetails.get(postion).getId())) {
            Intent intent = new Intent(this, ModifyServiceItemActivity.class);
            if (null != mServiceDetails) {
                mServiceItem.setDuration(mServiceDetails.get(postion).getDuration());
                mServiceItem.setPrice(mServiceDetails.get(postion).getPrice());
                // A newly picked service starts with one device.
                mServiceItem.setDevice_num(1);
                mServiceItem.setService_name(mServiceDetails.get(postion).getName());
                mServiceItem.setService_id(mServiceDetails.get(postion).getId());

            }
            // CLEAR_TOP with SINGLE_TOP makes an existing ModifyServiceItemActivity in the back
            // stack take the intent through onNewIntent, and it drops the picker pages above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("modifyServiceItem", mServiceItem);
            LogUtils.info("data", mServiceItem.toString());
            startActivity(intent);
            // Finishes this page as well, so Back does not return to the picker.
            finish();
        } else {
            UIUtils.showShortToastInCenter(this, "该服务项已添加，请重新选择");
        }
    }

	public class ServiceItemAdapter extends BaseListAdapter<String> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.add_service_item_layout, null);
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
            rebackData(position);
        }
    }


    public void initTestData() {
        mData = new ArrayList<String>();
        mData.add("office异常");
        mData.add("无法选择适配");
        mData.add("OA应用");
        mData.add("office异常");
        mData.add("无法选择适配");
        mData.add("OA应用");
        mData.add("office异常");
        mData.add("无法选择适配");
        mData.add("OA应用");
    }

    public void getTestRebackData() {
    }
}
