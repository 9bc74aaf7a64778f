/*
 * Shows a credential section from the "CREDENTIAL_ARRAY_LIST" argument. It draws one item view per
 * credential when the list has entries, and an add panel when it is empty. The add panel opens
 * CredentialAddAndEditActivity, and the edit link passes the whole list on to
 * CredentialListEditActivity. The host can push new data through updateDateAndRefreshView, which
 * redraws the section.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.fragment.BaseFragment;
import com.draronia.ablib.test.XUnit;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.Credential;

import java.util.ArrayList;
import java.util.List;

public class CredentialFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Always non-null; its contents are replaced in place and never reassigned.
     */
    private ArrayList<Credential> credentials = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            List<Credential> arrayList = getArguments().getParcelableArrayList("CREDENTIAL_ARRAY_LIST");
            updateCredentialsData(arrayList);
        }
    }

    /**
     * A null list leaves the current data untouched; otherwise the contents are fully replaced,
     * not merged.
     */
    private void updateCredentialsData(List<Credential> arrayList) {
        if (arrayList != null) {
            credentials.clear();
            credentials.addAll(arrayList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the application context and no parent; initView and refreshView run on
        // this root before it is returned.
        rootView = View.inflate(getApplicationContext(), R.layout.fragment_improved_material_credential, null);
        initView();
        refreshView();
        return rootView;
    }

    private void initView() {
    }

    /**
     * Replaces the data (a null list is ignored) and redraws every part of the section.
     */
    public void updateDateAndRefreshView(ArrayList<Credential> credentials) {
        updateCredentialsData(credentials);
        refreshView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_button_panel) {
            p("add credential clicked");
            entryCredentialAddActivity();
        } else if (v.getId() == R.id.edit) {
            Bundle bundle = new Bundle();
            // The whole current list is passed on so the edit screen starts from the same data.
            bundle.putParcelableArrayList("CREDENTIAL_ARRAY_LIST", credentials);
            entryActivityWithExtra(CredentialListEditActivity.class, bundle);
        }
    }

    private void entryCredentialAddActivity() {
        entryActivity(CredentialAddAndEditActivity.class);
    }

    /**
     * Redraws the header, the empty-or-list switch, the add panel and the item rows, based on the
     * current list.
     */
    private void refreshView() {
        refreshEditView();
        switchView();
        refreshEmptyView();
        refreshCredential();
    }

    private void refreshCredential() {
        LinearLayout materialContainer = bindView(R.id.material_container);
        // Old rows are removed first, so repeated refreshes never duplicate items.
        materialContainer.removeAllViews();
        for (int i = 0; i < credentials.size(); i++) {
            View view = createView(i);
            materialContainer.addView(view);
        }
    }

    private void refreshEditView() {
        // INVISIBLE rather than GONE, so the header layout keeps its space when the list is empty.
        if (isEmpty()) {
            bindView(R.id.edit).setVisibility(View.INVISIBLE);
        } else {
            bindView(R.id.edit).setVisibility(View.VISIBLE);
        }
        bindView(R.id.edit).setOnClickListener(this);
        ((TextView) bindView(R.id.name)).setText("证书信息");
    }

    @NonNull
    private View createView(int i) {
        View v = View.inflate(getApplicationContext(), R.layout.list_item_credential, null);
        Credential credential = credentials.get(i);
        ImprovedMaterialUtils.refreshCredentialItemView(v, credential);
        return v;
    }

    private void switchView() {
        // Exactly one of the item container and the add panel is visible, chosen by whether the
        // list is empty.
        if (isEmpty()) {
            bindView(R.id.material_container).setVisibility(View.GONE);
            bindView(R.id.add_button_panel).setVisibility(View.VISIBLE);
        } else {
            bindView(R.id.material_container).setVisibility(View.VISIBLE);
            bindView(R.id.add_button_panel).setVisibility(View.GONE);
        }
    }

    private void refreshEmptyView() {
        ((TextView) bindView(R.id.add_panel)).setText("+添加证书信息");
        ((TextView) bindView(R.id.extra_desc)).setText("展示你的能力");
        bindView(R.id.add_button_panel).setOnClickListener(this);
    }

    private boolean isEmpty() {
        return credentials.isEmpty();
    }

    private void p(String msg) {
        if (FlashServiceConfig.DEBUG) {
            Log.d("CredentialFragment",msg);
        }
    }

    /**
     * Test hook: when FlashServiceConfig.XUnit is set, fills the section with two sample
     * credentials.
     */
    private XUnit Test = new XUnit() {
        @Override
        public void testX() {
            if (FlashServiceConfig.XUnit) {
                ArrayList<Credential> credentials = new ArrayList<>();
                for (int i=0;i<2;i++) {
                    Credential credential = new Credential();
                    credential.name = "证书" + i;
                    credential.picUrl = "http://demo-public.example/56ff221918505c91cd9e33569b627ec6";
                    credentials.add(credential);
                }
                updateDateAndRefreshView(credentials);
            }
        }
    };


}
