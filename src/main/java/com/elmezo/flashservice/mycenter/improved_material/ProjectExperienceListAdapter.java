/*
 * List adapter for project experiences with edit and delete buttons on each row. getView reuses or
 * inflates a row, fills it through render, and tags both buttons with the row's item. The adapter
 * itself handles the clicks and passes that item to the listener given at construction.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;
import android.view.ViewGroup;

import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.ProjectExperience;

public class ProjectExperienceListAdapter extends ProjectExperienceBaseAdapter implements View.OnClickListener {
    private final EditDeleteClickListener<ProjectExperience> editDeleteClickListener;

    public ProjectExperienceListAdapter(EditDeleteClickListener<ProjectExperience> editDeleteClickListener) {
        this.editDeleteClickListener = editDeleteClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view. A recycled row is refilled
            // below.
            convertView = View.inflate(parent.getContext(), R.layout.list_item_work_and_project_experiences_edit, null);
        }
        ProjectExperience projectExperence = getItem(position);
        render(position, convertView);
        // Tags are rewritten on every bind because rows are recycled. A stale tag would send the
        // click for a row's previous item.
        Utils.bindView(convertView, R.id.edit).setTag(projectExperence);
        Utils.bindView(convertView, R.id.delete).setTag(projectExperence);
        Utils.bindView(convertView, R.id.edit).setOnClickListener(this);
        Utils.bindView(convertView, R.id.delete).setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, button clicks are ignored.
        if (editDeleteClickListener != null) {
            switch (v.getId()) {
                case R.id.edit: {
                    // The tag set in getView identifies which item the clicked button belongs to.
                    editDeleteClickListener.onEdit((ProjectExperience) v.getTag());
                    break;
                }
                case R.id.delete: {
                    editDeleteClickListener.onDelete((ProjectExperience) v.getTag());
                    break;
                }
            }
        }
    }
}
