/*
 * Adapter for the editable credential list. Each row is filled by
 * ImprovedMaterialUtils.refreshCredentialItemView, and its edit and delete buttons are tagged with
 * that row's Credential. The adapter itself handles those clicks, reading the tag and forwarding
 * it to the EditDeleteClickListener given to the constructor.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;
import android.view.ViewGroup;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Credential;

public class CredentialListAdapter extends BaseListAdapter<Credential> implements View.OnClickListener {

    private final EditDeleteClickListener<Credential> editDeleteClickListener;

    public CredentialListAdapter(EditDeleteClickListener<Credential> editDeleteClickListener) {
        this.editDeleteClickListener = editDeleteClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is supplied; otherwise the recycled view is
            // refilled.
            convertView = View.inflate(parent.getContext(), R.layout.list_item_credential_to_edit, null);
        }
        Credential credential = getItem(position);
        ImprovedMaterialUtils.refreshCredentialItemView(convertView, credential);

        // Tags are set on every call because a recycled row may still carry a previous position's
        // credential.
        Utils.bindView(convertView, R.id.edit).setTag(credential);
        Utils.bindView(convertView, R.id.delete).setTag(credential);

        Utils.bindView(convertView, R.id.edit).setOnClickListener(this);
        Utils.bindView(convertView, R.id.delete).setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, clicks are ignored.
        if (editDeleteClickListener != null) {
            switch (v.getId()) {
                case R.id.edit:
                    editDeleteClickListener.onEdit((Credential)v.getTag());
                    break;
                case R.id.delete:
                    editDeleteClickListener.onDelete((Credential)v.getTag());
                    break;
            }
        }
    }
}
