/*
 * Loads a customer's company profile by id and shows one of four states: loading, network error,
 * empty data, or the filled fields. The id from the "CUSTOMER_ID" extra is sent as the task's
 * orderId. The listener hides the content during the request and then chooses the outcome. Tapping
 * the error view hides it and reloads. isAllEmpty, isLocationEmpty and isEmpty decide whether
 * returned data counts as empty, treating null, "" and "0" alike.
 */
package com.elmezo.flashservice.order;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Location;
import com.elmezo.flashservice.modle.netresult.CustomerInfo;
import com.elmezo.flashservice.modle.netresult.GetCustomerInfoResult;
import com.elmezo.flashservice.order.modle.view_modle.CustomerInfoViewModle;
import com.elmezo.flashservice.task.GetCustomerInfoTask;
import com.elmezo.flashservice.util.LogUtils;

public class CustomerInfoActivity extends BaseActivity {

    private String customerId;
    private LinearLayout emptyView;
    private LinearLayout netLoad;
    private LinearLayout errorNet;
    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        setTitle(getResources().getString(R.string.customer_info));
        initView();
        initData();
    }

    private void initView() {
        rootView = bindView(R.id.root_view);
        netLoad = bindView(R.id.net_loading);
        errorNet = bindView(R.id.error_net_request);
        // Retry: hides the error view before reloading so it does not stay visible behind the new
        // request.
        errorNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorNet.setVisibility(View.GONE);
                loadCustomerInfo();
            }
        });
        emptyView = bindView(R.id.empty_view);
    }

    private void initData() {
        customerId = getIntent().getStringExtra("CUSTOMER_ID");
        loadCustomerInfo();
    }

    /**
     * Builds a new task for each call, so a retry never reuses the finished one.
     */
    private void loadCustomerInfo() {
        GetCustomerInfoTask task = new GetCustomerInfoTask(new LoadCustomerInfoTaskListenr(), GetCustomerInfoResult.class);
        task.orderId = customerId;
        task.execute(this);
    }


    private class LoadCustomerInfoTaskListenr implements TaskListener<GetCustomerInfoResult> {

        private Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<GetCustomerInfoResult> taskListener) {
            // INVISIBLE rather than GONE hides the content but keeps its layout space while the
            // dialog shows.
            rootView.setVisibility(View.INVISIBLE);
            this.dialog = UIUtils.showDialog(CustomerInfoActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<GetCustomerInfoResult> taskListener, GetCustomerInfoResult result, Exception ex) {
            rootView.setVisibility(View.VISIBLE);
            UIUtils.dismissDialog(this.dialog);
            // An exception with no result shows the retry view; an exception with a result shows
            // the empty view; only a successful result is rendered.
            if (ex != null && result == null) {
                errorNet.setVisibility(View.VISIBLE);
            } else if (ex != null && result != null) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (result != null && result.isSuccess()) {
                CustomerInfoViewModle viewModle = new CustomerInfoViewModle(CustomerInfoActivity.this);
                CustomerInfo customerInfo = result.getCustomer();
                // A null or entirely empty customer is passed on as a null view model, which
                // refresh shows as the empty view.
                if (customerInfo == null || isAllEmpty(customerInfo)) {
                    viewModle = null;
                } else {
                    // The address name is logged only when an address object exists.
                    if (customerInfo.getCompany_address() != null) {
                        LogUtils.info("test", customerInfo.getCompany_address().getName());
                    }
                    viewModle.setCompany_address(customerInfo.getCompany_address());
                    viewModle.setCompany_contact(customerInfo.getCompany_contact());
                    viewModle.setCompany_devices(customerInfo.getCompany_devices());
                    viewModle.setCompany_tel(customerInfo.getCompany_tel());
                    viewModle.setCompany_title(customerInfo.getCompany_title());
                    viewModle.setCompany_workers(customerInfo.getCompany_workers());
                    viewModle.setRequire_services(customerInfo.getRequire_services());
                }
                refresh(viewModle);
            }
        }
    }

    /**
     * True only when every company field, including every address field, counts as empty.
     */
    public boolean isAllEmpty(CustomerInfo info) {
        return info == null || (
                isEmpty(info.getCompany_contact()) &&
                        isLocationEmpty(info.getCompany_address()) &&
                        isEmpty(info.getCompany_devices()) &&
                        isEmpty(info.getCompany_tel()) &&
                        isEmpty(info.getCompany_workers()) &&
                        isEmpty(info.getRequire_services()) &&
                        isEmpty(info.getCompany_title())
        );
    }

    /**
     * A null location, or one whose fields are all empty, counts as empty.
     */
    public boolean isLocationEmpty(Location loc) {
        return loc == null || (
                isEmpty(loc.getAddress()) &&
                        isEmpty(loc.getCity()) &&
                        isEmpty(loc.getLatitude()) &&
                        isEmpty(loc.getName()) &&
                        isEmpty(loc.getNo()) &&
                        isEmpty(loc.getLongitude())
        );
    }

    /**
     * Because equals is called on Object, only the String values "" and "0" match. "00" is not
     * empty, and an Integer 0 would not equal "0".
     */
    public boolean isEmpty(Object o) {
        return o == null || o.equals("") || o.equals("0");
    }

    /**
     * A null model shows the empty view; otherwise each text view is bound and filled from the
     * model's getters.
     */
    private void refresh(CustomerInfoViewModle viewModle) {
        if (viewModle == null) {
            emptyView = bindView(R.id.empty_view);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            TextView contactName = bindView(R.id.contactor);
            TextView contactTel = bindView(R.id.contactTel);
            TextView companyName = bindView(R.id.companyName);
            TextView contactAddress = bindView(R.id.companyAddress);
            TextView staffCount = bindView(R.id.staffCount);
            TextView deviceCount = bindView(R.id.deviceCount);
            TextView serviceTimes = bindView(R.id.serviceTimes);

            contactName.setText(viewModle.getCompany_contact());
            contactTel.setText(viewModle.getCompany_tel());
            companyName.setText(viewModle.getCompany_title());
            contactAddress.setText(viewModle.getDetailAddress());
            staffCount.setText(viewModle.getDetailWorks());
            deviceCount.setText(viewModle.getDetailCompanyDevices());
            serviceTimes.setText(viewModle.getDetailRequirsServices());
        }
    }
}
