/*
 * Shared row binding for project experience lists. Subclasses supply getView and call render with
 * a row view, and render fills four text views from the item at that position. Each text is a
 * label joined to the item's value through ImprovedMaterialUtils.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.ProjectExperience;

public abstract class ProjectExperienceBaseAdapter extends BaseListAdapter<ProjectExperience> {


    protected String getProjectDetailDesc(int position) {
        // The label already ends with a space, and getKeyValueString adds another before the
        // value.
        return ImprovedMaterialUtils.getKeyValueString("项目描述: ", getItem(position).getProjectDetailContent());
    }

    protected String getProjectNameDesc(int position) {
        return ImprovedMaterialUtils.getKeyValueString("项目名称: ", getItem(position).getProjectName());
    }

    protected String getProjectResponsibility(int position) {
        return ImprovedMaterialUtils.getKeyValueString("项目职责: ", getItem(position).getProjectResponsibility());
    }

    protected String getWorkDurationDesc(int position) {
        ProjectExperience projectExperience = getItem(position);
        // Uses the raw start and end strings. For example, an end of "-1" renders as "2019.03-至今".
        return ImprovedMaterialUtils.getStartEndDesc(projectExperience.startTime, projectExperience.endTime);
    }

    protected void render(int position, View convertView) {
        // The views with ids target_view, company_name, work_position and work_content receive the
        // duration, name, responsibility and description.
        TextView workDurationView = (TextView) Utils.bindView(convertView, R.id.target_view);
        workDurationView.setText(getWorkDurationDesc(position));

        TextView companyView = (TextView) Utils.bindView(convertView, R.id.company_name);
        companyView.setText(getProjectNameDesc(position));

        TextView workPositionView = (TextView) Utils.bindView(convertView, R.id.work_position);
        workPositionView.setText(getProjectResponsibility(position));

        TextView workContentView = (TextView) Utils.bindView(convertView, R.id.work_content);
        workContentView.setText(getProjectDetailDesc(position));
    }
}
