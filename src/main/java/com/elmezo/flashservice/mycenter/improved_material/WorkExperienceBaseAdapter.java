/*
 * Fills the four text fields of one work-experience row from a WorkExperience. render binds each
 * view and asks an overridable getter for that view's text, so a subclass can change the wording
 * of one field and keep the binding. Each getter builds its text through ImprovedMaterialUtils:
 * the duration from the entry and exit times, and each other field as a fixed label joined to the
 * item's value.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.WorkExperience;

public abstract class WorkExperienceBaseAdapter extends BaseListAdapter<WorkExperience> {
	
	/**
	 * Expects convertView to contain views with the ids target_view, company_name, work_position
	 * and work_content; the duration text goes into target_view.
	 */
	protected void render(View convertView, WorkExperience workExperence) {
		TextView workDurationView = (TextView) Utils.bindView(convertView, R.id.target_view);
		workDurationView.setText(getWorkDurationDesc(workExperence));
		
		TextView companyView = (TextView) Utils.bindView(convertView, R.id.company_name);
		companyView.setText(getCompanyName(workExperence));
		
		TextView workPositionView = (TextView) Utils.bindView(convertView, R.id.work_position);
		workPositionView.setText(getWorkPosition(workExperence));
		
		TextView workContentView = (TextView) Utils.bindView(convertView, R.id.work_content);
		workContentView.setText(getWorkContent(workExperence));
	
	}

	

	protected String getWorkDurationDesc(WorkExperience workExperence) {
		return ImprovedMaterialUtils.getStartEndDesc(workExperence.entryTime, workExperence.exitTime);
	}
	
	protected  String getWorkContent(WorkExperience workExperence){
		return ImprovedMaterialUtils.getKeyValueString("工作内容:", workExperence.getWorkContent());
	}
	
	protected String getWorkPosition(WorkExperience workExperence) {
		return ImprovedMaterialUtils.getKeyValueString("职位名称:", workExperence.getWorkPostion());
	}
	
	protected String getCompanyName(WorkExperience workExperence) {
		return ImprovedMaterialUtils.getKeyValueString("公司名称:", workExperence.getCompanyName());
	}
}
