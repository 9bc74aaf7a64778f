package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;
import android.view.ViewGroup;

import com.elmezo.flashservice.R;

/**
 * Project experiences as timeline rows, without the edit and delete buttons of the edit list.
 */
public class ProjectExperienceTimelineAdapter extends ProjectExperienceBaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.list_item_work_and_project_experiences, null);
        }
        render(position, convertView);
        return convertView;
    }
}
