/*
 * Lets the user edit the service items of an order, choose a reason for the change and submit it.
 * onCreate reads an OrderDetail from the launching intent, turns its modify_services into
 * ModifyServiceItem rows, clones those rows as a baseline, and shows them through
 * ServiceItemAdapter. Adding (onNewIntent), deleting (context menu or server reply) and count
 * changes all edit modifyServiceItems, then call refresh to recompute total price and duration. On
 * submit, the item set must differ from the baseline and a reason must be set; the items are then
 * sent as JSON through ModifyServiceItemTask, and ModifyServiceItemTaskListener maps the server
 * state to a dialog, to item removal, or to a success broadcast and finish.
 */
package com.elmezo.flashservice.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.pickerview.OptionsPickerView;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;
import com.draronia.ablib.widget.LinearAdapterView;
import com.draronia.ablib.widget.OnActionClickListener;
import com.google.gson.Gson;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.modle.commit_modle.CommitServiceInfo;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceItemResult;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceResult;
import com.elmezo.flashservice.order.modle.view_modle.ModifyServiceItem;
import com.elmezo.flashservice.order.modle.view_modle.PricePanel;
import com.elmezo.flashservice.order.task.ModifyServiceItemTask;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.view.ItemMinusAndPlusView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 修改服务项页
 *
 */
public class ModifyServiceItemActivity extends BaseActivity{

	/**
	 * Row container; in initView it gets the ServiceItemAdapter.
	 */
	private LinearAdapterView serviceItemContainer;

	/**
	 * tvReson holds the chosen reason, and VerifyIntegrity and commitInfo read their reason from
	 * its text.
	 */
	private TextView tvAddServiceItem,tvPrice,tvTakeTime,tvReson;

	private LinearLayout llReson;

	private ServiceItemAdapter mAdapter;

	private PricePanel mPricePanel;

    /**
     * Row under the last opened context menu; onCreateContextMenu sets it and
     * onContextItemSelected removes it.
     */
    private ModifyServiceItem mSelectItem;

	/**
	 * Position in the modify_service_reson array; it stays 0 unless a reason is restored or
	 * picked, and the picker opens on it.
	 */
	private int mModifyResonIndex;

	private OrderDetail mOrderDetail;


	/**
	 * id is the order id sent on submit; mAction is an optional broadcast action taken from the
	 * intent and sent after a successful change.
	 */
	private String id,mDetailReson,mModifyReson,mAction;

	private EditTextWithCount edtReson;

	/**
	 * Kept so ModifyServiceCancelListener can cancel the running request.
	 */
	private ModifyServiceItemTask mTask;
    private Dialog progressDialog;

	/**
	 * Baseline filled in initData with clones of the starting items; hasServiceItemChanged
	 * compares the live list against it.
	 */
	private ArrayList<ModifyServiceItem> lastModifyServiceItems = new ArrayList<ModifyServiceItem>();

    /**
     * Live item list, handed to the adapter in initView and edited by every add, delete and count
     * change.
     */
    private ArrayList<ModifyServiceItem> modifyServiceItems = new ArrayList<ModifyServiceItem>();

	private ArrayList<CommitServiceInfo> commitServiceInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_service_item);
		setTitle(getResources().getString(R.string.modify_service_item));
		// initView must come first: initData writes into tvReson and edtReson, and refresh uses
		// mPricePanel, which initData creates.
		initView();
		initData();
		refresh();
	}

	private void initData() {

        // The orderDetail extra is required, since getId is called on it directly.
        OrderDetail orderDetail = getIntent().getParcelableExtra("orderDetail");
		mAction = getIntent().getStringExtra("EXTRA_REFRESH_PREPAGE");

		id = orderDetail.getId();

        // Fills modifyServiceItems before the baseline copy below is taken.
        translateDataToViewModle(orderDetail);

		initResonAndRemark(orderDetail);

		// Each starting item is cloned into the baseline.
		if (modifyServiceItems != null) {
			for (ModifyServiceItem item : modifyServiceItems) {
				lastModifyServiceItems.add((ModifyServiceItem) item.clone());
			}
		}
        // Created here, so refreshPricePanel can only run after initData.
        mPricePanel = new PricePanel();
	}

	private void initResonAndRemark(OrderDetail orderDetail) {

        if (orderDetail != null) {
			// An empty or null stored reason leaves the text view and mModifyResonIndex as they
			// are.
			if(isNotEmpty(orderDetail.getModify_reson())){
                mModifyReson = orderDetail.getModify_reson();
                tvReson.setText(orderDetail.getModify_reson());
				// Keeps the picker in step with the restored text, e.g. the third array entry
				// gives index 2.
				mModifyResonIndex = getIndexByContent(mModifyReson);

			}
            if (isNotEmpty(orderDetail.getModify_remark())) {
                edtReson.setText(orderDetail.getModify_remark());
            }
        }
    }

	/**
	 * 通过选择的查询上次选中的index
	 * @param content
	 * @return
	 */
	private int getIndexByContent(String content) {
		// Linear search of the reason array for an exact, case-sensitive match.
		String [] reasons = getResources().getStringArray(R.array.modify_service_reson);
		for(int i = 0; i < reasons.length; i++){
			if(content.equals(reasons[i])){
                return i;
            }
        }
		// Text not in the array falls back to 0, so the picker then opens on the first reason.
		return 0;
	}

	private void initView() {
		edtReson = bindView(R.id.edtReson);
        // The remark is capped at 300 characters.
        edtReson.setMaxLength(300);

        ClickListener listener = new ClickListener();
		tvAddServiceItem = bindView(R.id.addServiceItem);
		tvAddServiceItem.setOnClickListener(listener);
		serviceItemContainer = bindView(R.id.serviceItemContainer);
		mAdapter = new ServiceItemAdapter();
		mAdapter.setList(modifyServiceItems);
		serviceItemContainer.setAdapter(mAdapter);
		tvPrice = bindView(R.id.allPrice);
		tvTakeTime = bindView(R.id.take_time);
		llReson = bindView(R.id.selectReson);
		tvReson = bindView(R.id.modifyServiceReson);
		llReson.setOnClickListener(listener);
		Button btnModify = bindView(R.id.next_step);
		btnModify.setOnClickListener(listener);

		addActionBarButton("showEvaluation", 0, R.string.customer_service_telephone);
		setOnActionClickListener(new OnActionClickListener() {
			@Override
			public void onClickAction(String name, int state) {
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed
				// until the user confirms.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.contact_numer)));
				startActivity(intent);
			}
		});
	}

	private void selectReson() {

		final ArrayList<String> pickerItems = new ArrayList<>();
		OptionsPickerView<String> optionsPickerView = new OptionsPickerView<>(this);

		final String [] reasons = getResources().getStringArray(R.array.modify_service_reson);
		for(String item:reasons){
			pickerItems.add(item);
		}

		optionsPickerView.setCancelable(true);
		optionsPickerView.setPicker(pickerItems);
		optionsPickerView.setTitle(getResources().getString(R.string.select_reson));
		// Opens the picker on the reason chosen last or restored from the order.
		optionsPickerView.setSelectOptions(mModifyResonIndex);
		optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// options1 indexes the same array the picker list was built from, so text and
				// index stay matched.
				mModifyReson = reasons[options1];
				mModifyResonIndex = options1;
				refreshReson();
			}
		});
		optionsPickerView.show();
	}


	public void refreshReson() {
		// An empty choice leaves the shown reason unchanged.
		if(isNotEmpty(mModifyReson)){
			tvReson.setText(mModifyReson);
		}
	}



	private void goToServiceItemFirstPage() {
		Intent intent = new Intent(ModifyServiceItemActivity.this, AddServiceItemFirstPageActivity.class);
        // Sends the ids in the current list, in list order, to the selection screen.
        intent.putStringArrayListExtra("SERVICE_ITEM_IDS",getServiceItemIds());
		startActivity(intent);
	}

	private void refresh() {
		refreshServiceItems();
		refreshPricePanel();
	}

	public void refreshServiceItems() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The totals are recomputed from the list before they are shown, so the panel never shows
	 * stale sums.
	 */
	public void refreshPricePanel() {
        refreshPricePanelData();
		tvPrice.setText(mPricePanel.getAllPriceStr());
		tvTakeTime.setText(mPricePanel.getAllTakeTimeStr());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Items chosen on another screen come back here; each is appended without a duplicate
		// check, so one service id can appear twice.
		ModifyServiceItem modifyServiceItem = intent.getParcelableExtra("modifyServiceItem");
		if (modifyServiceItem != null) {

			modifyServiceItems.add(modifyServiceItem);
			refresh();
		}
	}
	
	/**
	 * The checks run in order, and only the first failing one shows a toast: an empty list, then
	 * an empty reason, then the reason "其他" with a blank remark.
	 */
	public boolean VerifyIntegrity() {

		if(modifyServiceItems.size() <= 0 ){
			UIUtils.showShortToastInCenter(this, "请至少添加一个服务项");
		}else if(TextUtils.isEmpty(tvReson.getText().toString().trim())){
			UIUtils.showShortToastInCenter(this, "请选择修改服务项原因");
		}else if(tvReson.getText().toString().trim().equals("其他")&&TextUtils.isEmpty(edtReson.getText().toString().trim())){
			UIUtils.showShortToastInCenter(this, "请填写具体原因");
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Compares the two lists as sets, using ModifyServiceItem equals and hashCode; order and
	 * repeats are ignored, so baseline [A,B] and current [B,A,A] count as unchanged.
	 */
	public boolean hasServiceItemChanged() {

		HashSet<ModifyServiceItem> lastSet = new HashSet<>();
		for (ModifyServiceItem item : lastModifyServiceItems) {
			lastSet.add(item);
		}
		HashSet<ModifyServiceItem> currentSet = new HashSet<>();
		for (ModifyServiceItem item : modifyServiceItems) {
			currentSet.add(item);
		}

		if (lastSet.equals(currentSet)) {
			UIUtils.showShortToastInCenter(this, "服务项未修改，请重新选择");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 修改服务项
	 */
	private void commitInfo() {

		// Both checks short-circuit, so the integrity toasts appear only when the items have
		// changed, and at most one toast shows per tap.
		LogUtils.info("test",lastModifyServiceItems.toString());
		LogUtils.info("test",modifyServiceItems.toString());
		if (hasServiceItemChanged() && VerifyIntegrity()) {

			ModifyServiceItemTask.ModifyServiceItemTaskParam param = new ModifyServiceItemTask.ModifyServiceItemTaskParam();

			param.setOrder_id(id);
			// The reason is taken from the displayed text, which the picker and the restored order
			// both set.
			param.setReason(tvReson.getText().toString());
			param.setRemark(edtReson.getText().toString());

			// Each row is copied field by field into a ServiceItemResult that forms the submitted
			// payload.
			ArrayList<ServiceItemResult> services = new ArrayList<>();
			for (ModifyServiceItem item : modifyServiceItems) {
				ServiceItemResult itemResult = new ServiceItemResult();
				itemResult.setService_id(item.getService_id());
				itemResult.setService_name(item.getService_name());
				itemResult.setDevice_num(item.getDevice_num());
				itemResult.setService_class1(item.getService_class1());
				itemResult.setService_class2(item.getService_class2());
				itemResult.setPrice(item.getPrice());
				itemResult.setDuration(item.getDuration());
				services.add(itemResult);
			}

			Gson gson = new Gson();
			// Gson turns the list into a JSON array string, which goes in the services parameter.
			String data = gson.toJson(services);
			LogUtils.info("data", data);
			param.setServices(data);
			mTask = new ModifyServiceItemTask(new ModifyServiceItemTaskListener(), HttpResult.class, param);
			mTask.execute(this);
		}
	}

    /**
     * message is a comma-separated list of service ids; null or empty input does nothing.
     */
    private void deleteServiceItem(String message){

        if(message == null || "".equals(message)){
            return;
        }

        String[] ids = message.split(",");
		LogUtils.info("test","ids:"+ids.length);
		LogUtils.info("test","lastSize:"+modifyServiceItems.size());
        for(String id:ids){
            for(int i=0;i<modifyServiceItems.size();i++){
                if(modifyServiceItems.get(i).getService_id().equals(id)){
                    // i-- moves back after a removal so the item that shifts into slot i is also
                    // checked; [A,A,B] with id A leaves [B].
                    modifyServiceItems.remove(i--);
                }
            }
        }
		LogUtils.info("test","currentSize:"+modifyServiceItems.size());
        refresh();
    }

	/**
	 * Cancelling the progress dialog cancels the request and detaches its listener.
	 */
	private class ModifyServiceCancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			mTask.cancel(ModifyServiceItemActivity.this);
			mTask.setTaskListener(null);
		}


	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add("删除");

		// getView stores each row's item under tag_first, separate from the ViewHolder tag.
		mSelectItem = (ModifyServiceItem) v.getTag(R.id.tag_first);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu has only the delete entry, so any selection removes the stored row.
		mAdapter.remove(mSelectItem);
		mAdapter.notifyDataSetChanged();
		refresh();
		return super.onContextItemSelected(item);
	}

	/**
	 * Ids are listed in list order, with repeats kept.
	 */
	public ArrayList<String> getServiceItemIds() {
		ArrayList<String> ids = new ArrayList<>();
		for (ModifyServiceItem item : modifyServiceItems) {
			ids.add(item.getService_id());
		}
		return ids;
	}

	public class ItemCountChangeListener implements ItemMinusAndPlusView.OnCountChanageListener {
		@Override
		public void onCountChange(int count, int postion) {
			// postion indexes modifyServiceItems directly, so the adapter rows must stay in the
			// same order as that list.
			modifyServiceItems.get(postion).setDevice_num(count);
			refresh();
		}
	}


	public class ServiceItemAdapter extends BaseListAdapter<ModifyServiceItem> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled views reuse their ViewHolder; new views are inflated and given one.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.modify_service_item_layout, null);
				holder = new ViewHolder();
				holder.tvServiceType = convertView.findViewById(R.id.serviceType);
				holder.tvServiceName = convertView.findViewById(R.id.serviceName);
				holder.tvDeviceCount = convertView.findViewById(R.id.deviceCount);
				holder.tvPrice = convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvServiceType.setText(mList.get(position).getService_class());
			holder.tvServiceName.setText(mList.get(position).getService_name());

			holder.tvPrice.setText(mList.get(position).getPriceName());


			holder.tvDeviceCount.setItemCount(mList.get(position).getDevice_num());
			// Each bind installs a new listener, so a recycled view's counter writes to its
			// current row.
			holder.tvDeviceCount.setOnCountChanageListener(new ItemCountChangeListener());
			holder.tvDeviceCount.setTag(position);
			// Each row is registered for the long-press delete menu.
			registerForContextMenu(convertView);
			convertView.setTag(R.id.tag_first, mList.get(position));
			return convertView;
		}

		public int parseInt(String str){
			int count = 1;
			try {
				count = Integer.parseInt(str);
			} catch (Exception e) {}
			return count;
		}

		class ViewHolder {
			TextView tvServiceType;
			TextView tvServiceName;
			ItemMinusAndPlusView tvDeviceCount;
			TextView tvPrice;
		}

	}



	private class ModifyServiceItemTaskListener implements TaskListener<HttpResult> {
		@Override
		public void onTaskStart(TaskListener<HttpResult> listener) {
            // The progress dialog's cancel listener cancels this task.
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(ModifyServiceItemActivity.this, new ModifyServiceCancelListener());
		}
	    @Override
		public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
			com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
			 // A failure with no result, or with state 50000, shows the default error message.
			 if (e != null && result == null) {
				 ExceptionTools.dealWithDefaultErrorMsg(e, null);
			 } else if (e != null && result != null && result.getState() == 50000) {
				 ExceptionTools.dealWithDefaultErrorMsg(e, null);
			 } else if (e != null && result != null && result.getState() == 50004) {
				 DialogUtils.showDialogBackToUnFinishOrder(ModifyServiceItemActivity.this, e);
			 } else {
				 // State 50005 asks the user to choose again; on confirm, the ids in
				 // result.getMessage() are removed from the list.
				 if (e != null && result != null && result.getState() == 50005) {
	                new AlertDialog.Builder(ModifyServiceItemActivity.this)
	                        .setMessage("服务项信息已变更，请重新选择")
	                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                           deleteServiceItem(result.getMessage());
	                        }
	                }).show();
				 } else if (e != null) {
					 // Any other failure shows its message.
					 ExceptionTools.dealWithDefaultErrorMsg(e, null);
				 }
				 // This success check runs after the state handling in this branch.
				 if (result.isSuccess()) {
					UIUtils.showShortToastInCenter(ModifyServiceItemActivity.this, "修改成功");
					// The broadcast is sent only when the intent supplied an action.
					if (mAction != null) {
						Intent intent = new Intent(mAction);
						sendBroadcast(intent);
					}
					LogUtils.info("action", mAction + "");
					finish();
				 }
			 }
		}
	}

    /**
     * 计算总价格、总时长数据
     */
    public void refreshPricePanelData() {
		// Sums price times count and duration times count over all rows as ints.
		int allPrice = 0;
		int allTakeTime = 0;
        for(ModifyServiceItem serviceItem: modifyServiceItems){
            allPrice = allPrice + serviceItem.getTotalPrice();
            allTakeTime = allTakeTime + serviceItem.getTotalDuration();
        }
        // The price sum is divided by 100 and formatted with 2 as the precision argument, so a sum
        // of 12345 becomes 123.45 before formatting.
        String allPriceStr = Utils.converFoatToString(parsDouble( allPrice+ "") / 100,2);//总价格
        mPricePanel.setAllPrice(allPriceStr);
        mPricePanel.setAllTakeTime(allTakeTime);
    }

    public class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends the reason row, the add button and the next-step button to their handlers;
			// other views are ignored.
			switch (v.getId()) {
            case R.id.selectReson:
                selectReson();
                break;

			case R.id.addServiceItem:
				goToServiceItemFirstPage();
				break;

			case R.id.next_step:
				commitInfo();
				break;

			default:
				break;
			}
		}
	}

    /**
     * 将订单详情中的修改服务项转换成视图模型
     * @param orderDetail
     */
    private void translateDataToViewModle(OrderDetail orderDetail) {
        // A null order adds nothing, and a null modify_services list adds nothing.
        if (orderDetail == null) {
            return;
        }

		List<ServiceResult> services = orderDetail.getModify_services();
		if(services != null){
			for(ServiceResult service: services){
				ModifyServiceItem serviceItem = new ModifyServiceItem();
				serviceItem.setService_id(service.getService_id());
				serviceItem.setService_name(service.getService_name());
				// Duration, price and device count arrive as strings; any text pareInt can't parse
				// becomes 0.
				serviceItem.setDuration(pareInt(service.getDuration()));
				serviceItem.setService_class1(service.getService_class1());
				serviceItem.setService_class2(service.getService_class2());
				serviceItem.setPrice(pareInt(service.getPrice()));
				serviceItem.setDevice_num(pareInt(service.getDevice_num()));
				modifyServiceItems.add(serviceItem);
			}
		}
    }

	/**
	 * Returns 0 for null or non-numeric text, e.g. "abc" gives 0 and "12" gives 12.
	 */
	public int pareInt(String str){
		int count = 0;
		try {
			count = Integer.parseInt(str);
		} catch (Exception e) {}
		return count;
	}

    /**
     * Same fallback as pareInt: 0.0 when parsing fails.
     */
    public double parsDouble(String str){
        double count = 0;
        try {
            count = Double.parseDouble(str);
        } catch (Exception e) {}
        return count;
    }

    /**
     * Only null and "" count as empty; a blank string such as " " passes.
     */
    public boolean isNotEmpty(String str){
        return str!= null && !"".equals(str);
    }
}
