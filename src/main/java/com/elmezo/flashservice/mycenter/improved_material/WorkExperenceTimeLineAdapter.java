package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;
import android.view.ViewGroup;

import com.elmezo.flashservice.R;

/**
 * Work experiences as timeline rows, without the edit and delete buttons of the edit list.
 */
public class WorkExperenceTimeLineAdapter extends WorkExperienceBaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    convertView = View.inflate(parent.getContext(),
		    R.layout.list_item_work_and_project_experiences, null);
	}
	render(convertView, getItem(position));
	return convertView;
    }
}
