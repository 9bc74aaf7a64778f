/*
 * Screen that creates or edits one project experience and saves it through a background CRUD task.
 * onCreate first loads the record from the intent, or a blank record if there is none, and then
 * builds the form. Each field's text watcher writes edits straight into that shared record. Time
 * pickers store the chosen seconds and redraw both time fields. The save button validates the
 * displayed text, sends the record as "create" or "update" depending on the IS_EDIT extra, and on
 * success broadcasts a refresh and returns to the list screen.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.google.gson.Gson;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.ProjectExperience;
import com.elmezo.flashservice.modle.netresult.ProjectExperienceCRUDResult;
import com.elmezo.flashservice.mycenter.improved_material.utils.TimeSelector;
import com.elmezo.flashservice.task.ProjectExperienceCRUDTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class ProjectExperienceAddAndEditActivity extends BaseActivity {
    private OnActionClickListener onActionClickListener = null;
    /**
     * The single record that every watcher and time picker mutates and that is submitted on save.
     * It is never null after injectSaveAction.
     */
    private ProjectExperience projectExperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_project_expeience_edit);
        // This must run before init, because init hands onActionClickListener to the action bar
        // and the field builders read projectExperience.
        injectSaveAction();
        init();
    }

    private void injectSaveAction() {
        inject(mEditSaveClickListener);
        projectExperience = getIntent().getParcelableExtra("PROJECTEXPERIENCE");
        if (projectExperience == null) {
            projectExperience = new ProjectExperience();
        }
    }

    /**
     * The extra is read on every call and defaults to false, so a missing extra means create.
     */
    private boolean isEdit() {
        return getIntent().getBooleanExtra("IS_EDIT", false);
    }

    private void inject(OnActionClickListener submitListener) {
        this.onActionClickListener = submitListener;
    }

    private OnActionClickListener mEditSaveClickListener = new OnActionClickListener() {
        @Override
        public void onClickAction(String id, int index) {
            p("edit save button clicked");

            // check throws with a user-facing message for the first empty field. That message is
            // shown as a toast and the submit is skipped.
            try {
                check();
                execSubmit();
            } catch (Exception e) {
                UIUtils.showShortToastInCenter(ProjectExperienceAddAndEditActivity.this, e.getMessage());
            }
        }

        private void execSubmit() {
            addProjectExperience(projectExperienceCRUDListener, getProjectExperienceCRUDParam());
        }
    };
    private void init() {
        setTitle("项目经验");
        addActionBarButton("", 0,R.string.save);
        setOnActionClickListener(onActionClickListener);
        initPropertyView();
        refreshView();
    }

    /**
     * Rewrites both time texts from the record. Setting the text also fires the icon watchers,
     * which switches the icons to the pencil once a time is chosen.
     */
    private void refreshView() {
        refreshEndTimeView();
        refreshStartTimeView();
    }

    private void initPropertyView() {
        // addIconAnimation must run before fillEditingProjectExperience, so that the setText calls
        // made while filling the form already set the icons for existing values.
        setHint();
        addIconAnimation();
        setContentTitle();
        fillEditingProjectExperience();
    }

    private void setHint() {
        // The hints and ids are parallel arrays matched by index and must keep the same length.
        String[] hints = {"项目名称", "你的职责", "项目开始时间", "项目结束时间", "项目描述"};
        int[] ids = {R.id.id0, R.id.id1, R.id.id2, R.id.id3, R.id.id4};
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            EditText valueView = bindView(id).findViewById(R.id.value);
            valueView.setHint(hints[i]);
        }
    }

    private void setContentTitle() {
        EditText contentView = bindView(R.id.id4).findViewById(R.id.value);
        // The value field inside the id4 row is disabled. The description is typed into the
        // separate R.id.content view.
        contentView.setEnabled(false);
    }

    private void fillEditingProjectExperience() {
        initProjectNameView();
        initProjectResponsibilityView();
        initStartTimeView();
        initEndTimeView();
        initProjectContentView();
    }

    private void initProjectContentView() {
        EditTextWithCount projectContentView = bindView(R.id.content);
        projectContentView.setMaxLength(500);
        // Registered before setText, so the initial fill also runs the watcher and writes the
        // displayed text back into the record.
        projectContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                projectExperience.projectDetailContent = s.toString();
            }
        });
        projectContentView.setText(projectExperience.projectDetailContent);
    }

    private void initProjectResponsibilityView() {
        EditText projectResponsibilityView = bindView(R.id.id1).findViewById(R.id.value);
        projectResponsibilityView.setSingleLine();
        // The responsibility field is limited to 500 characters, and the name field below is
        // limited to 30.
        UIUtils.setEditTextMaxLength(projectResponsibilityView, 500);
        projectResponsibilityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                projectExperience.projectResponsibility = s.toString();
            }
        });
        projectResponsibilityView.setText(projectExperience.projectResponsibility);
    }

    private void initProjectNameView() {
        EditText projectNameView = bindView(R.id.id0).findViewById(R.id.value);
        projectNameView.setSingleLine();
        UIUtils.setEditTextMaxLength(projectNameView, 30);
        // Here setText comes before the watcher, so the initial fill does not write back into the
        // record.
        projectNameView.setText(projectExperience.projectName);

        projectNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                projectExperience.projectName = s.toString();
            }
        });
    }

    private void initEndTimeView() {
        EditText projectEndTimeView = bindView(R.id.id3).findViewById(R.id.value);
        // The field is not focusable, so no keyboard opens. Touches go to the TimeSelector, which
        // opens the picker.
        projectEndTimeView.setFocusable(false);
        TimeSelector timeSelector = new TimeSelector(this, endTimeSelectorListener, true);
        // When editing, the picker starts at the stored end time. For a new record it starts at
        // TimeSelector.TO_NOW.
        timeSelector.setDefaultSelected(getEndDefaultSelectTime());
        projectEndTimeView.setOnTouchListener(timeSelector);
    }


    private TimeSelector.TimeSelectorListener endTimeSelectorListener = new TimeSelector.TimeSelectorListener() {
        @Override
        public void onConfirm(long timeS) {
            // Seconds are stored as a decimal string, the same form that getTimeDesc and the
            // server params read.
            projectExperience.endTime = String.valueOf(timeS);
            refreshView();
        }
    };

    private void initStartTimeView() {
        EditText projectStartTimeView = bindView(R.id.id2).findViewById(R.id.value);
        projectStartTimeView.setFocusable(false);
        TimeSelector timeSelector = new TimeSelector(this, startTimeSelectorListener, false);
        timeSelector.setDefaultSelected(getStartDefaultSelectTime());
        projectStartTimeView.setOnTouchListener(timeSelector);

    }

    private long getEndDefaultSelectTime() {
        return isEdit() ? projectExperience.getEndTimeS() : TimeSelector.TO_NOW;
    }

    private long getStartDefaultSelectTime() {
        // A new record's start picker defaults to January of the current year, taken from
        // getCurrentYear1Month.
        return isEdit() ? projectExperience.getStartTimeS() : ImprovedMaterialUtils.getCurrentYear1Month();
    }

    private TimeSelector.TimeSelectorListener startTimeSelectorListener = new TimeSelector.TimeSelectorListener() {
        @Override
        public void onConfirm(long timeS) {
            projectExperience.startTime = String.valueOf(timeS);
            refreshView();
        }
    };

    private void refreshStartTimeView() {
        EditText projectStartTimeView = bindView(R.id.id2).findViewById(R.id.value);
        projectStartTimeView.setText(getStartTime());
    }

    private void refreshEndTimeView() {
        EditText projectEndTimeView = bindView(R.id.id3).findViewById(R.id.value);
        projectEndTimeView.setText(getEndTime());

    }

    private String getEndTime() {
        // An unset end shows "". The open-ended "-1" shows only the label from getTimeDesc. Any
        // other value gets the end suffix, for example "2019.03" becomes "2019.03项目结束".
        return (!TextUtils.isEmpty(projectExperience.endTime) ? (("-1".equals(projectExperience.endTime)) ? ImprovedMaterialUtils.getTimeDesc(projectExperience.endTime) : ImprovedMaterialUtils.getTimeDesc(projectExperience.endTime) + "项目结束") : "");
    }

    private String getStartTime() {
        // The start suffix is appended whenever startTime is non-empty, even if the formatted part
        // is empty.
        return (!TextUtils.isEmpty(projectExperience.startTime) ?ImprovedMaterialUtils.getTimeDesc(projectExperience.startTime) + "项目开始" : "");
    }

    private void addIconAnimation() {
        // The four single-line rows each get a watcher on their own value field. The description
        // row's icon follows the separate content view instead.
        int[] ids = {R.id.id0, R.id.id1, R.id.id2, R.id.id3};
        for (int id : ids) {
            ImageView iconView = bindView(id).findViewById(R.id.icon);
            EditText editText = bindView(id).findViewById(R.id.value);
            addEditAniListener(iconView, editText);
        }
        ImageView iconView = bindView(R.id.id4).findViewById(R.id.icon);
        EditText contentView = bindView(R.id.content);
        addEditAniListener(iconView, contentView);
    }

    private void addEditAniListener(final ImageView iconView, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iconView.setImageResource(R.drawable.ic_edit_property_pencil);
                } else {
                    iconView.setImageResource(R.drawable.ic_edit_property_plus);
                }
            }
        });
    }
    /**
     * Validation reads the displayed text, not the record, and checks the fields in form order.
     * Name, responsibility, start, end and description must each be non-empty.
     */
    private void check() throws Exception {
        TextView projectNameView = findView(R.id.id0).findViewById(R.id.value);
        if (projectNameView.getText().length() <= 0) {
            throw new Exception("请输入项目名称");
        }
        TextView projectPositionView = findView(R.id.id1).findViewById(R.id.value);
        if (projectPositionView.getText().length() <= 0) {
            throw new Exception("请输入项目职责");
        }

        TextView entryTime = findView(R.id.id2).findViewById(R.id.value);
        if (entryTime.getText().length() <= 0) {
            throw new Exception("请输入项目开始时间");
        }

        TextView existTime = findView(R.id.id3).findViewById(R.id.value);
        if (existTime.getText().length() <= 0) {
            throw new Exception("请输入项目结束时间");
        }

        TextView contentView = (TextView) findView(R.id.content);
        if (contentView.getText().length() <= 0) {
            throw new Exception("请输入项目描述");
        }
    }

    private void saveSuccess() {
        UIUtils.showShortToastInCenter(this, "保存成功");

        // Lets other screens that listen for this action reload their data.
        Intent intent = new Intent("ACTION_REFRESH_WORK_PROJECT_CREDENTIAL");
        sendBroadcast(intent);
        gotoProjectEditListActivity();
    }
    private void gotoProjectEditListActivity() {
        Intent intent = new Intent(ProjectExperienceAddAndEditActivity.this, ProjectExperienceListEditActivity.class);
        // CLEAR_TOP drops activities above an existing list screen, and SINGLE_TOP reuses that
        // instance instead of creating a new one. finish then removes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true and shows an error, falling back to the save_fail string, only when an
     * exception is present. A null exception counts as success whatever the result holds.
     */
    private boolean saveFailed(Exception e) {
        if (e != null) {
            ExceptionTools.dealWithDefaultErrorMsg(e, R.string.save_fail);
        }
        return e != null;
    }

    private TaskListener<ProjectExperienceCRUDResult> projectExperienceCRUDListener = new TaskListener<ProjectExperienceCRUDResult>() {

        // Set in onTaskStart and dismissed in onTaskComplete, so one dialog covers one save.
        public Dialog progressDialog;

        @Override
        public void onTaskComplete(TaskListener<ProjectExperienceCRUDResult> listener, ProjectExperienceCRUDResult result, Exception e) {
            UIUtils.dismissProgressDialog(progressDialog);

            if (!saveFailed(e)) {
                saveSuccess();
            }
        }

        @Override
        public void onTaskStart(TaskListener<ProjectExperienceCRUDResult> listener) {
            progressDialog = UIUtils.showDialog(ProjectExperienceAddAndEditActivity.this);
        }
    };

    private ProjectExperienceCRUDTask.ProjectExperienceCRUDParams getProjectExperienceCRUDParam() {
        ProjectExperienceCRUDTask.ProjectExperienceCRUDParams params = new  ProjectExperienceCRUDTask.ProjectExperienceCRUDParams();
        // The live record is passed along, so it includes every edit the watchers have made.
        params.projectExperience = projectExperience;
        params.methode = isEdit() ? "update" : "create";
        return params;
    }

    private void addProjectExperience(TaskListener<ProjectExperienceCRUDResult> listener, ProjectExperienceCRUDTask.ProjectExperienceCRUDParams params) {
        ProjectExperienceCRUDTask uploadTask = new ProjectExperienceCRUDTask(listener, ProjectExperienceCRUDResult.class, params);
        // The task is bound to this activity and reports back through the listener's onTaskStart
        // and onTaskComplete.
        uploadTask.execute(this);
    }

    private void p(String s) {
        Log.d("ProjectExperienceEdit", s);
    }



    // XTest
    private XUnit Test = new XUnit() {
        @Override
        public void testX() {
            // The CRUD round trip runs only when the FlashServiceConfig.XUnit flag is on.
            if (FlashServiceConfig.XUnit) {
                testcrud();
            }
        }

        private TaskListener<ProjectExperienceCRUDResult> listener = new  TaskListener<ProjectExperienceCRUDResult>() {

            @Override
            public void onTaskStart(TaskListener<ProjectExperienceCRUDResult> listener) {
            }

            @Override
            public void onTaskComplete(TaskListener<ProjectExperienceCRUDResult> listener, ProjectExperienceCRUDResult result, Exception e) {
                // A non-null result is logged as JSON through Gson. Failures are not reported.
                if (result != null) {
                    Gson gson = new Gson();
                    p(gson.toJson(result));
                }
            }
        };

        // Submits a fixed sample record as "create". Both times are the current Unix seconds.
        private void testcrud() {
            ProjectExperienceCRUDTask.ProjectExperienceCRUDParams params = new  ProjectExperienceCRUDTask.ProjectExperienceCRUDParams();
            ProjectExperience projectExperience = new ProjectExperience();

            projectExperience.projectName = "flash service";
            projectExperience.startTime = String.valueOf(System.currentTimeMillis() / 1000);
            projectExperience.endTime = String.valueOf(System.currentTimeMillis() / 1000);
            projectExperience.projectResponsibility = "adnriod 开发";
            projectExperience.projectDetailContent = "android dev content";
            projectExperience.id = "8";
            params.projectExperience = projectExperience;
            params.methode = "create";
            addProjectExperience(listener, params);
        }

        // Puts sample extras into the intent and then repeats the load-and-build steps from
        // onCreate, so the form shows those values in create mode.
        private void testProjectRefreshView() {
            getIntent().putExtra("IS_EDIT", false);
            ProjectExperience projectExperience = new ProjectExperience();
            projectExperience.projectName = "1";
            projectExperience.projectResponsibility = "2";
            projectExperience.startTime = "3";
            projectExperience.endTime = "4";
            projectExperience.projectDetailContent = "5";
            getIntent().putExtra("PROJECTEXPERIENCE", projectExperience);
            injectSaveAction();
            init();
        }
    };
}
