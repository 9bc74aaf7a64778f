/*
 * Form for adding one work experience, or editing one passed in the intent under "WORKEXPERIENCE",
 * with "IS_EDIT" choosing between the update and create requests. Text watchers copy the company,
 * position and content fields into the shared workExperience object. The two time pickers store
 * their confirmed values there as strings and redraw the time fields. The save action first checks
 * that each visible field has text, then runs WorkExperienceCRUDTask with that object. On success
 * it shows a toast, broadcasts a refresh action and returns to WorkExperienceListEditActivity.
 * injectSaveAction must run before init, which reads both the listener and the object.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.WorkExperience;
import com.elmezo.flashservice.modle.netresult.WorkExperienceCRUDResult;
import com.elmezo.flashservice.mycenter.improved_material.utils.TimeSelector;
import com.elmezo.flashservice.task.WorkExperienceCRUDTask;
import com.elmezo.flashservice.util.ExceptionTools;

public class WorkExperienceAddAndEditActivity extends BaseActivity {
    /**
     * Set by inject before init passes it to the action bar; null until then.
     */
    private OnActionClickListener onActionClickListener = null;
    /**
     * Shared by the watchers, the time listeners and the request; when no extra is passed it is a
     * new empty instance.
     */
    private WorkExperience workExperience;//正在编辑的WorkExperience

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_project_expeience_edit);
        injectSaveAction();
        init();
    }

    /**
     * 注入保存事件
     */
    private void injectSaveAction() {
        inject(mEditSaveClickListener);
        workExperience = getIntent().getParcelableExtra("WORKEXPERIENCE");
        if (null == workExperience) {//添加工作经验
            workExperience = new WorkExperience();
        }
    }

    private boolean isEdit() {
        // Only this flag, not whether an experience was passed, decides update versus create and
        // the picker defaults.
        return getIntent().getBooleanExtra("IS_EDIT", false);
    }

    /**
     * 保存按钮的事件
     */
    private OnActionClickListener mEditSaveClickListener = new OnActionClickListener() {
        @Override
        public void onClickAction(String name, int state) {
            p("edit save button clicked");
            try {
                // check throws with a prompt message on the first empty field, so execSubmit is
                // skipped and the message is shown as a centred toast.
                check();
                execSubmit();
            } catch (Exception e) {
                UIUtils.showShortToastInCenter(WorkExperienceAddAndEditActivity.this, e.getMessage());
            }
        }

        private void execSubmit() {
            addWorkExperience(workExperienceCRUDListener, getWorkExperienceCRUDParam());
        }
    };

    private void inject(OnActionClickListener submitListener) {
        onActionClickListener = submitListener;
    }


    private void init() {
        setTitle("工作经验");
        addActionBarButton("", 0, R.string.save);
        // Reads onActionClickListener, so inject must already have stored the save listener.
        setOnActionClickListener(onActionClickListener);
        initPropertyView();
        refreshView();
    }

    private void refreshView() {
        refreshEntryTimeView();
        refreshExitView();
    }

    private void initPropertyView() {
        setHint();
        setContentTitle();
        fillAndInitEditingWorkExperience();
    }

    private void setHint() {
        // Hints and ids pair up by index; both arrays must stay the same length.
        String[] hints = new String[]{"公司名称", "您的职位", "入职时间", "离职时间", "工作内容"};
        int[] ids = new int[]{
                R.id.id0,
                R.id.id1,
                R.id.id2,
                R.id.id3,
                R.id.id4};
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            EditText valueView = bindView(id).findViewById(R.id
                    .value);
            valueView.setHint(hints[i]);
        }
        // Company name is capped at 30 characters and position at 20, each on a single line.
        EditText companyView = bindView(R.id.id0).findViewById(R.id
                .value);
        companyView.setSingleLine();
        UIUtils.setEditTextMaxLength(companyView, 30);
        EditText workPosition = bindView(R.id.id1).findViewById(R.id
                .value);
        workPosition.setSingleLine();
        UIUtils.setEditTextMaxLength(workPosition, 20);
    }

    private void setContentTitle() {
        EditText workContentTitle = bindView(R.id.id4).findViewById(R.id
                .value);
        // The id4 row only titles the content; the text itself lives in the separate R.id.content
        // view.
        workContentTitle.setEnabled(false);
    }

    private void fillAndInitEditingWorkExperience() {
        EditText componyNameView = bindView(R.id.id0).findViewById(R.id
                .value);
        componyNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                workExperience.companyName = s.toString();
            }
        });
        // The watcher is attached before setText, so loading also writes back into the object; a
        // null field is shown as empty text and comes back as an empty string.
        componyNameView.setText(workExperience.companyName);

        EditText workPositionView = bindView(R.id.id1).findViewById(R.id
                .value);
        workPositionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                workExperience.workPosition = s.toString();
            }
        });
        workPositionView.setText(workExperience.workPosition);
        initEntryView();
        initExitView();
        EditTextWithCount workContentView = bindView(R.id.content);
        // Work content is limited to 500 characters.
        workContentView.setMaxLength(500);
        workContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                workExperience.workContent = s.toString();
            }
        });
        ImageView workContentIconView = bindView(R.id.id4)
                .findViewById(R.id.icon);
        ImprovedMaterialUtils.setEditPanelAnimation(workContentView, workContentIconView);
        workContentView.setText(workExperience.workContent);
    }

    private void initExitView() {
        EditText exitTimeView = bindView(R.id.id3).findViewById(R.id.value);
        // Not focusable, so touching the field goes to the TimeSelector touch listener instead of
        // opening a keyboard.
        exitTimeView.setFocusable(false);
        TimeSelector timeSelector = new TimeSelector(this, exitTimeSelectorListener, true);
        long time = getEndDefaultSelectTime();
        timeSelector.setDefaultSelected(time);
        // The selector is a touch listener, so the picker opens on touch; its default selection is
        // fixed here when the screen is built.
        exitTimeView.setOnTouchListener(timeSelector);
    }

    private long getEndDefaultSelectTime() {
        // When editing, the picker starts at the stored end time; when adding, it starts at
        // TimeSelector.TO_NOW.
        return isEdit() ? workExperience.getEndTimeS() : (TimeSelector.TO_NOW);
    }

    private long getStartDefaultSelectTime() {
        // The start default is the stored start time when editing, otherwise the current year and
        // month from ImprovedMaterialUtils.
        return isEdit() ? workExperience.getStartTimeS() : (ImprovedMaterialUtils.getCurrentYear1Month());
    }

    private void initEntryView() {
        EditText entryTimeView = bindView(R.id.id2).findViewById(R.id.value);
        entryTimeView.setFocusable(false);
        TimeSelector timeSelector = new TimeSelector(this, entryTimeSelectorListener, false);
        long time = getStartDefaultSelectTime();
        timeSelector.setDefaultSelected(time);
        entryTimeView.setOnTouchListener(timeSelector);
    }

    private void refreshExitView() {
        EditText exitTimeView = bindView(R.id.id3).findViewById(R.id.value);
        exitTimeView.setText(getExitTimeDesc());
    }

    private void refreshEntryTimeView() {
        EditText entryTimeView = bindView(R.id.id2).findViewById(R.id.value);
        entryTimeView.setText(getEntryTimeDesc());
    }

    private String getExitTimeDesc() {
        // Three cases: the value "-1" gets its description alone, an empty or null value gets its
        // description with no suffix, and any other value gets its description plus the exit
        // suffix.
        return "-1".equals(workExperience.exitTime) ? ImprovedMaterialUtils.getTimeDesc(workExperience
                .exitTime) :
                TextUtils.isEmpty(workExperience.exitTime) ? ("" + ImprovedMaterialUtils.getTimeDesc(workExperience
                        .exitTime)) :
                        ImprovedMaterialUtils.getTimeDesc(workExperience.exitTime) +
                                "离职";
    }

    @NonNull
    private String getEntryTimeDesc() {
        // Same as the exit text without the "-1" case: empty or null shows the bare description,
        // and anything else adds the entry suffix.
        return TextUtils.isEmpty(workExperience.entryTime) ? ("" + ImprovedMaterialUtils.getTimeDesc(workExperience
                .entryTime)) :
                ImprovedMaterialUtils.getTimeDesc(workExperience.entryTime) +
                        "入职";
    }

    private TimeSelector.TimeSelectorListener entryTimeSelectorListener = new TimeSelector
            .TimeSelectorListener() {

        @Override
        public void onConfirm(long timeS) {
            // Stores the confirmed value as a string and redraws both time fields, which check
            // then reads as text.
            workExperience.entryTime = String.valueOf(timeS);
            refreshView();
        }
    };

    private TimeSelector.TimeSelectorListener exitTimeSelectorListener = new TimeSelector
            .TimeSelectorListener() {

        @Override
        public void onConfirm(long timeS) {
            // Same as the entry listener, for the exit time.
            workExperience.exitTime = String.valueOf(timeS);
            refreshView();
        }
    };

    private void check() throws Exception {
        // Validation reads the text on screen rather than workExperience, so a time field passes
        // whenever its description is non-empty. Fields are checked top to bottom, and only the
        // first empty one is reported.
        TextView companyView = findView(R.id.id0).findViewById(R
                .id.value);
        if (companyView.getText().length() <= 0) {
            throw new Exception("请输入公司名称");
        }
        TextView workPositionView = findView(R.id.id1).findViewById(R.id.value);
        if (workPositionView.getText().length() <= 0) {
            throw new Exception("请输入您的职位");
        }
        TextView entryTime = findView(R.id.id2).findViewById(R.id.value);
        if (entryTime.getText().length() <= 0) {
            throw new Exception("请输入入职时间");
        }
        TextView existTime = findView(R.id.id3).findViewById(R.id.value);
        if (existTime.getText().length() <= 0) {
            throw new Exception("请输入离职时间");
        }
        TextView contentView = (TextView) findView(R.id.content);
        if (contentView.getText().length() <= 0) {
            throw new Exception("请输入工作内容");
        }
    }

    private TaskListener<WorkExperienceCRUDResult> workExperienceCRUDListener = new
            TaskListener<WorkExperienceCRUDResult>() {
                private Dialog progressDialog;

                @Override
                public void onTaskStart(TaskListener<WorkExperienceCRUDResult> listener) {
                    // The dialog kept here is the one dismissed in onTaskComplete.
                    progressDialog = UIUtils.showDialog(WorkExperienceAddAndEditActivity.this);
                }

                @Override
                public void onTaskComplete(TaskListener<WorkExperienceCRUDResult> listener,
                                           WorkExperienceCRUDResult result, Exception exception) {
                    UIUtils.dismissDialog(progressDialog);
                    // Both handlers run on every completion: saveFailed receives whatever
                    // exception came back, and saveSuccess acts only on a successful result.
                    saveFailed(exception);
                    saveSuccess(result);
                }
            };

    private void saveSuccess(WorkExperienceCRUDResult result) {
        // A null or unsuccessful result leaves the form open, with nothing else done here.
        if (result == null || !result.isSuccess()) {
            return;
        }
        UIUtils.showShortToastInCenter(this, "保存成功");
        // Sent before leaving, so receivers registered for this action can refresh.
        Intent intent = new Intent("ACTION_REFRESH_WORK_PROJECT_CREDENTIAL");
        sendBroadcast(intent);
        gotoWorkEditListActivity();
    }

    private void gotoWorkEditListActivity() {
        Intent intent = new Intent(this, WorkExperienceListEditActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing list activity in the back stack,
        // closing the screens above it and delivering the intent to that instance instead of
        // creating another.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void saveFailed(Exception exception) {
        ExceptionTools.dealWithDefaultErrorMsg(exception, R.string.save_fail);
    }

    private WorkExperienceCRUDTask.WorkExperienceCRUDParams getWorkExperienceCRUDParam() {
        WorkExperienceCRUDTask.WorkExperienceCRUDParams params = new WorkExperienceCRUDTask.WorkExperienceCRUDParams();
        params.workExcperiece = workExperience;
        // The same object the form edits is sent, and IS_EDIT alone picks "update" over "create".
        params.methode = isEdit() ? "update" : "create";
        return params;
    }

    private void addWorkExperience(TaskListener<WorkExperienceCRUDResult> listener,
                                   WorkExperienceCRUDTask.WorkExperienceCRUDParams param) {
        WorkExperienceCRUDTask task = new WorkExperienceCRUDTask(listener,
                WorkExperienceCRUDResult.class, param);
        task.execute(this);
    }

    private XUnit Test = new XUnit() {
        @Override
        public void testX() {
            // testcrud runs only when the FlashServiceConfig.XUnit switch is on.
            if (FlashServiceConfig.XUnit) {
                testcrud();
            }
        }

        private TaskListener<WorkExperienceCRUDResult> listener = new TaskListener<WorkExperienceCRUDResult>() {
            @Override
            public void onTaskStart(TaskListener<WorkExperienceCRUDResult> listener) {

            }

            @Override
            public void onTaskComplete(TaskListener<WorkExperienceCRUDResult> listener, WorkExperienceCRUDResult
                    result, Exception e) {

            }
        };

        private void testcrud() {
            WorkExperienceCRUDTask.WorkExperienceCRUDParams params = new WorkExperienceCRUDTask.WorkExperienceCRUDParams();
            WorkExperience workExperience = new WorkExperience();
            workExperience.companyName = "testCompany1";
            // Entry and exit both use the current time in epoch seconds, in the same string form
            // the pickers store.
            workExperience.exitTime = String.valueOf(System.currentTimeMillis() / 1000);
            workExperience.entryTime = String.valueOf(System.currentTimeMillis() / 1000);
            workExperience.workPosition = "adnriod 开发";
            workExperience.workContent = "android dev content";
            workExperience.id = "10";
            params.workExcperiece = workExperience;
            // Always a create request with an empty listener, so the result is ignored.
            params.methode = "create";
            addWorkExperience(listener, params);

        }

        private void testInitView() {
            // Rewrites the intent extras and reruns injectSaveAction and init, so the form is
            // filled from this sample as if it had been passed in.
            getIntent().putExtra("IS_EDIT", false);
            WorkExperience workExperience = new WorkExperience();
            workExperience.companyName = "1";
            workExperience.workPosition = "2";
            workExperience.entryTime = "3";
            workExperience.exitTime = "4";
            workExperience.workContent = "5";
            getIntent().putExtra("WORKEXPERIENCE", workExperience);
            injectSaveAction();
            init();
        }
    };

    private void p(String msg) {
        Log.d("WorkExperienceEdit", msg);
    }
}
