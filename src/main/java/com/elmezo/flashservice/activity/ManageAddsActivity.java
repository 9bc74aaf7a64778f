/*
 * Loads the user's address list with an AddsTask using method "list", then shows the list, an
 * empty-state view or a retryable network-error view. Tapping a row, or the add button, opens
 * SettingCueWordActivity under request code MANAGE_ADDRS. A row opens with the row's Address,
 * while the add button opens with no extra; a returned ADDRESS_REFRESH reloads the list. A long
 * press shows a dialog whose tap runs an AddsTask with method "delete" and reloads on a non-null
 * result. Each row stores its Address as the view tag, which the click handlers read back.
 */
package com.elmezo.flashservice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Address;
import com.elmezo.flashservice.modle.AddressList;
import com.elmezo.flashservice.task.AddsTask;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.ArrayList;
import java.util.List;

public class ManageAddsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SettingCueWordActivity launches; onActivityResult checks it before
     * reloading.
     */
    public static final int MANAGE_ADDRS = 100;
    /**
     * Backing list for the adapter; AddsTaskListener replaces it with each successful load result.
     */
    private ArrayList<Address> mAddresses = new ArrayList<Address>();
    private AddressAdapter mAddressAdapter;
    private ListView mAddsListView;
    private Button addButton;
    private View netErrorView;
    private View defaultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_ads);
        setTitle("管理地址");
        initView();
        initData();
    }

    private void initView() {
        TextView defaultTV = bindView(R.id.desc);
        // Message shown in the empty-state view when the server returns no addresses.
        defaultTV.setText(getResources().getString(R.string.default_adds));
        defaultView = bindView(R.id.empty_root);
        netErrorView = bindView(R.id.error_net_request);
        // Tapping the network-error view retries the load through onClick.
        netErrorView.setOnClickListener(this);
        mAddsListView = bindView(R.id.list_adds);
        addButton = bindView(R.id.add_button);
        addButton.setOnClickListener(this);
        mAddressAdapter = new AddressAdapter(mAddresses);
        mAddsListView.setAdapter(mAddressAdapter);
        mAddsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the Address that AddressAdapter.getView stored as the row's tag, not the
                // list element at position.
                Address address = (Address) view.getTag();
                gotoCueWordActivity(address);
            }
        });
        mAddsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = (Address) view.getTag();
                longPressDelete(address);
                return true;
            }
        });
    }

    private void initData() {
        // Each load builds fresh params, so nothing from an earlier delete request carries over.
        AddsTask.AddressParams param = new AddsTask.AddressParams();
        AddsTask task = new AddsTask(new AddsTaskListener(), AddressList.class, param);
        task.setMethod("list");
        task.execute(getApplicationContext());
    }

    private void gotoCueWordActivity(Address address) {
        Intent intent = new Intent(this, SettingCueWordActivity.class);
        // Sends the tapped address as the "address" extra so the next screen starts from it; the
        // add button sends none.
        intent.putExtra("address", address);
        startActivityForResult(intent, MANAGE_ADDRS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_net_request:
                initData();
                break;
            case R.id.add_button:
                Intent intent = new Intent(this, SettingCueWordActivity.class);
                startActivityForResult(intent, MANAGE_ADDRS);
                break;
        }
    }

    /**
     * The whole dialog content is the click target: a tap anywhere on it deletes the address and
     * closes the dialog.
     */
    private void longPressDelete(final Address address) {
        final Dialog delectDialog = new Dialog(this);
        delectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getApplication()).
                inflate(R.layout.dialog_delect, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        delectDialog.addContentView(dialogView, params);
        delectDialog.show();
        // Width is applied after show() through setDialogWidth.
        setDialogWidth(delectDialog);

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delectDialog != null) {
                    deleteAddress(address);
                    delectDialog.dismiss();
                }
            }
        });
    }

    private void setDialogWidth(Dialog delectDialog) {
        Window dialogWindow = delectDialog.getWindow();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Display width minus 80 pixels, e.g. 720 becomes 640.
        lp.width = width - 80;
        dialogWindow.setAttributes(lp);
    }

    private void deleteAddress(Address address) {
        AddsTask.AddressParams param = new AddsTask.AddressParams();
        AddsTask task = new AddsTask(new DeleteAddsTaskListener(), AddressList.class, param);
        task.setMethod("delete");
        // The delete request carries only the address id.
        param.id = address.getId();
        task.execute(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the list after an address was saved
        if (requestCode == MANAGE_ADDRS && resultCode == CueWordActivity.ADDRESS_REFRESH) {
            initData();
        }
    }

    /**
     * Hides the list, empty and error views and shows a progress dialog while loading, then shows
     * whichever view matches the outcome.
     */
    public class AddsTaskListener implements TaskListener<AddressList> {

        private Dialog mDialog;

        @Override
        public void onTaskStart(TaskListener<AddressList> listener) {
            mAddsListView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            mDialog = UIUtils.showDialog(ManageAddsActivity.this);
            defaultView.setVisibility(View.GONE);
        }

        @Override
        public void onTaskComplete(TaskListener<AddressList> listener, AddressList result, Exception e) {
            UIUtils.dismissDialog(mDialog);
            // Any exception takes the error path before the result is examined.
            if (!isNullException(e)) {
                dealException(e);
                return;
            }
            // A null result or a count of 0 shows the empty-state view; otherwise the list is
            // shown with the new addresses.
            if (result != null && result.getCount() > 0) {
                mAddresses = result.getAddsList();
                mAddsListView.setVisibility(View.VISIBLE);
                mAddsListView.setAdapter(new AddressAdapter(mAddresses));
                defaultView.setVisibility(View.GONE);
                // mAddressAdapter is also refreshed, because isShowNoDate reads its count to pick
                // the view after a later failure.
                mAddressAdapter.setList(mAddresses);
                mAddressAdapter.notifyDataSetChanged();
            } else {
                // Clears the adapter so a later failed load finds no rows and shows the
                // network-error view.
                mAddressAdapter.setList(new ArrayList<Address>());
                mAddsListView.setVisibility(View.GONE);
                defaultView.setVisibility(View.VISIBLE);
            }
        }

        private boolean isNullException(Exception e) {
            return e == null;
        }

        /**
         * With no rows shown, shows the retryable network-error view; with rows already loaded,
         * keeps the list visible and reports the error via ExceptionTools.deal.
         */
        private void dealException(Exception e) {
            if (isShowNoDate(e)) {
                mAddsListView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
            } else {
                netErrorView.setVisibility(View.GONE);
                defaultView.setVisibility(View.GONE);
                mAddsListView.setVisibility(View.VISIBLE);
                ExceptionTools.deal(e);
            }
        }

        private boolean isShowNoDate(Exception e) {
            return e != null && mAddressAdapter.getCount() == 0;
        }
    }

    /**
     * Reports an error with R.string.delete_fail as the default message; any non-null result
     * counts as success, shows a toast and reloads the list.
     */
    public class DeleteAddsTaskListener implements TaskListener {

        @Override
        public void onTaskStart(TaskListener listener) {

        }

        @Override
        public void onTaskComplete(TaskListener listener, Object result, Exception e) {
            ExceptionTools.dealWithDefaultErrorMsg(e, R.string.delete_fail);
            if (result != null) {
                UIUtils.showShortToastInCenter(getApplicationContext(), getResources().getString(R.string.delete_success));
                initData();
            }
        }
    }

    /**
     * Reuses convertView when given, binds the address name and detail text, and tags the row with
     * its Address for the click handlers.
     */
    public class AddressAdapter extends BaseListAdapter<Address> {

        public AddressAdapter(List<Address> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createConvertView(position, convertView, null);
            }
            TextView wordView = convertView.findViewById(R.id.word);
            TextView detailView = convertView.findViewById(R.id.detail);
            wordView.setText(mList.get(position).getName());
            detailView.setText(mList.get(position).getAddress());
            convertView.setTag(mList.get(position));
            return convertView;
        }

        /**
         * Inflates each row with the application context; the position, convertView and parent
         * arguments are ignored.
         */
        private View createConvertView(int position, View convertView, ViewGroup parent) {
            return View.inflate(getApplicationContext(), R.layout.list_item_adds, null);
        }

    }
}
