/*
 * Row adapter for the editable work-experience list. The base class renders each row, and each row
 * gets edit and delete buttons that report the row's item to an EditDeleteClickListener. The item
 * travels in the button's tag, so onClick needs no position lookup.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;
import android.view.ViewGroup;

import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.WorkExperience;

/**
 * 用于工作经历编辑列表
 */
public class WorkExperienceListAdapter extends WorkExperienceBaseAdapter implements
		    android.view.View.OnClickListener {
    
	/**
	 * May be null; clicks are then ignored.
	 */
	private final EditDeleteClickListener<WorkExperience> editDeleteClickListener;

    public WorkExperienceListAdapter(
	    EditDeleteClickListener<WorkExperience> editDeleteClickListener) {
	this.editDeleteClickListener = editDeleteClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// Rows are recycled and a new one is inflated only when there is none to reuse, so every tag
	// and text is set again on each call.
	if (convertView == null) {
	    convertView = View.inflate(parent.getContext(),
		    R.layout.list_item_work_and_project_experiences_edit,
		    null);
	}
	WorkExperience workExperence = getItem(position);
	render(convertView, workExperence);
	Utils.bindView(convertView, R.id.edit).setTag(workExperence);
	Utils.bindView(convertView, R.id.delete).setTag(workExperence);
	Utils.bindView(convertView, R.id.edit).setOnClickListener(this);
	Utils.bindView(convertView, R.id.delete).setOnClickListener(this);

	return convertView;
    }

    @Override
    public void onClick(View v) {
	// The tag set in getView is cast back to WorkExperience; clicks on any other view id fall
	// through the switch.
	if (editDeleteClickListener != null) {
	    switch (v.getId()) {
	    case R.id.edit:
		editDeleteClickListener.onEdit((WorkExperience) v.getTag());
		break;
	    case R.id.delete:
		editDeleteClickListener.onDelete((WorkExperience) v.getTag());
		break;
	    }
	}
    }

}
