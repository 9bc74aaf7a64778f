/*
 * Lets the user pick skill labels from a catalogue loaded over the network and hands the chosen
 * ones to a subclass. initData reads the earlier selection from the intent extra "selectSkill" and
 * starts LoadAllSkillTask. On a RESULT_OK reply, the task's listener stores the catalogue in
 * allSkills, adds a confirm button and builds one titled FlowLayout of LabelView1 labels per skill
 * class. Labels for skills already in selectedSkills get their isSelected flag set first. Pressing
 * confirm rebuilds selectedSkills from the isSelected flags across allSkills and passes it to
 * onSkillsSubmit, unless the error view shows or nothing is selected.
 */
package com.elmezo.flashservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.google.gson.Gson;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.SkillClass;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.regist.modle.LoadAllSkillResult;
import com.elmezo.flashservice.regist.task.LoadAllSkillTask;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.view.FlowLayout;
import com.elmezo.flashservice.view.LabelView1;

import java.util.ArrayList;

public abstract class SkillEditActivity extends BaseActivity {
    public static final int RETURN_SKILL = 301; // 返回技能标签
    private LinearLayout skillContainer;
    /**
     * Catalogue from the last successful load; it stays null until then, which
     * reRefreshSlectedSkills treats as nothing to collect.
     */
    private SkillClass[] allSkills;
    private LinearLayout netLoad;
    private LinearLayout errorNet;

    /**
     * Listener handed to LoadAllSkillTask; the Test hook may replace it before the task is built.
     */
    private TaskListener mListener;

    /**
     * Filled by reRefreshSlectedSkills with the same ids, in the same order, as selectedSkills.
     */
    private int[] selectedSkillIds; // 选择的技能标签id

    /**
     * Starts as the intent's selection and, after confirm, holds the skills whose isSelected flag
     * is set; initData makes sure it is non-null.
     */
    private ArrayList<SkillInfo> selectedSkills; // 选择的技能标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_label);
        setTitle(getResources().getString(R.string.select_skill_label));
        // init must run first, because initData hides errorNet, which init binds.
        init();
        initData();

    }

    private void init() {
        skillContainer = bindView(R.id.skillContainer);
        netLoad = bindView(R.id.net_loading);
        errorNet = bindView(R.id.error_net_request);
        errorNet.setClickable(true);
        // The error view works as a retry button: a click reruns the whole load through initData.
        errorNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Builds one skill_type_item per SkillClass, whose heading shows the class name and whose
     * FlowLayout gets one LabelView1 per SkillInfo; the items are appended to skillContainer
     * without removing earlier children, and a null catalogue is only logged.
     */
    private void refresh() {
        if (null == allSkills) {
            LogUtils.info("test", "lable list is null");
        } else {
            for (int i = 0; i < allSkills.length; i++) {
                LogUtils.info("test", allSkills.length + "------------");

                SkillClass skillClass = allSkills[i];
                View view = LayoutInflater.from(this).inflate(R.layout.skill_type_item, null);

                TextView textView = view.findViewById(R.id.skill_type);
                textView.setText(skillClass.getSkillTypeName());

                FlowLayout flowLayout = view.findViewById(R.id.skill_type_item);
                for (SkillInfo skillInfo : skillClass.getSkillInfos()) {
                    LogUtils.info("test", "" + skillClass.getSkillTypeName());

                    // This only ever sets the flag to true; a skill that is not in selectedSkills
                    // keeps whatever flag the loaded data carried.
                    if (skillInfoChecked(skillInfo))
                        skillInfo.setIsSelected(true);

                    LabelView1 labelView = new LabelView1(this);
                    labelView.setData(skillInfo);
                    flowLayout.addView(labelView);
                }
                // An item inflated with a null parent loses its root layout_ attributes, so width
                // and height are set here before it is added.
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                flowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                skillContainer.addView(view);
            }
        }
    }

    /**
     * Linear search by skill id: for example, selected ids {2, 7} and a skill with id 7 give true.
     * A null selectedSkills gives false.
     */
    private boolean skillInfoChecked(SkillInfo skillInfo) {
        boolean skillChecked = false;

        if (null == selectedSkills)
            return skillChecked;

        int skillId = skillInfo.getSkillId();
        for (SkillInfo s : selectedSkills) {
            if (s.getSkillId() == skillId) {
                skillChecked = true;
                break;
            }
        }
        return skillChecked;
    }

    /**
     * Drives the screen from the load task: it shows the loading view at start, and at completion
     * hides it and takes one of four outcomes.
     */
    private class LoadSkillListener implements TaskListener<LoadAllSkillResult> {
        @Override
        public void onTaskStart(TaskListener<LoadAllSkillResult> taskListener) {
            netLoad.setVisibility(View.VISIBLE);

        }

        @Override
        public void onTaskComplete(TaskListener<LoadAllSkillResult> taskListener,
                                   LoadAllSkillResult skillResult,
                                   Exception exception) {
            netLoad.setVisibility(View.GONE);
            // An exception shows the retry view and a null result only toasts. A result whose
            // state is not RESULT_OK changes nothing more, so no confirm button appears.
            if (exception != null) {
                errorNet.setVisibility(View.VISIBLE);
            } else if (skillResult == null) {
                UIUtils.showShortToastInCenter(SkillEditActivity.this, "获取技能信息失败");
                LogUtils.info("error", "skill result is null");
            } else {

                if (skillResult.getState() == HttpResult.RESULT_OK) {
                    // The confirm button and its listener are added here, on a successful load, so
                    // a confirm press finds allSkills set.
                    SkillEditActivity.this.addActionBarButton("",
                            R.drawable.bg_action_bar_item,
                            R.string.confirm);
                    SkillEditActivity.this
                            .setOnActionClickListener(onActionClickListener);

                    // allSkills must be assigned before refresh, which reads it.
                    allSkills = skillResult.getSkills();
                    refresh();

                }
            }
        }

    }

    private OnActionClickListener onActionClickListener = new OnActionClickListener() {

        @Override
        public void onClickAction(String name, int state) {
            // Rebuilds selectedSkills from the current label flags before its size is checked.
            reRefreshSlectedSkills();

            // Checks run in this order: a visible error view, then an empty selection, then
            // submit.
            if (errorNet.getVisibility() == View.VISIBLE) {
                UIUtils.showShortToastInCenter(SkillEditActivity.this, "网络不给力，请检查设置后再试");
            } else if (selectedSkills.size() == 0) {
                UIUtils.showShortToastInCenter(SkillEditActivity.this, "请至少选择一个技能标签");
            } else {
                onSkillsSubmit(selectedSkills);
            }
        }
    };

    /**
     * Receives the non-empty list built by reRefreshSlectedSkills.
     */
    protected abstract void onSkillsSubmit(ArrayList<SkillInfo> skill);

    /**
     * Also the retry path from errorNet: it hides the error view, reads the intent selection again
     * and starts a new load.
     */
    public void initData() {
        errorNet.setVisibility(View.GONE);

        selectedSkills = getIntent().getParcelableArrayListExtra("selectSkill");
        if (selectedSkills == null) {
            selectedSkills = new ArrayList<SkillInfo>();
        }

        mListener = new LoadSkillListener();
        // Must run before the task is built: the task takes mListener at construction, so a
        // replaced listener only applies if the swap happens first.
        Test.testX();
        LoadAllSkillTask loadSkillTask = new LoadAllSkillTask(mListener,
                LoadAllSkillResult.class);
        loadSkillTask.execute(this);
    }


    /**
     * Test hook: when FlashServiceConfig.XUnit is on, it replaces mListener with a wrapper that
     * ignores the task's own result and error. The wrapper feeds a fresh LoadSkillListener data
     * parsed with Gson from the asset skillInfo.json, with a null exception.
     */
    private XUnit Test = new XUnit() {

        @Override
        public void testX() {
            if (FlashServiceConfig.XUnit) {
                testListItemRefresh();
            }
        }

        private void testListItemRefresh() {
            // 1 创建测试监听器对象
            final LoadSkillListener loadSkillListener = new LoadSkillListener();
            // 2 替换Activity的成员变量监听器对象
            mListener = new TaskListener<LoadAllSkillResult>() {
                @Override
                public void onTaskStart(TaskListener<LoadAllSkillResult> taskListener) {
                    // 3 调用测试监听器的启动方法
                    loadSkillListener.onTaskStart(loadSkillListener);
                }

                @Override
                public void onTaskComplete(
                        TaskListener<LoadAllSkillResult> taskListener, LoadAllSkillResult result,
                        Exception e) {
                    // 4 调用测试监听器的完成方法，传入assets中的技能数据作为测试数据
                    String skillInfos = Utils.getFromAssets(SkillEditActivity.this.getApplicationContext(), "skillInfo.json");
                    Gson gson = new Gson();
                    LoadAllSkillResult skillResult = gson.fromJson(skillInfos, LoadAllSkillResult.class);
                    loadSkillListener.onTaskComplete(loadSkillListener, skillResult, null);
                }
            };

        }
    };

    /**
     * 从allSkills中取出选中的技能存放到selectedSkills中，并将选中的标签id存储到selectedSkillIds数组中
     */
    private void reRefreshSlectedSkills() {
        if (null == allSkills) {
            // 技能数据未加载时不操作
            return;
        } else {
            // 清空已选技能
            selectedSkills.clear();

            // Ids are gathered in a list first, since the final count is known only after the
            // loop.
            ArrayList<Integer> selectedSet = new ArrayList<Integer>(); // 选中技能id
            SkillInfo[] skills = null;

            for (int i = 0; i < allSkills.length; i++) {
                SkillClass skillClass = allSkills[i];

                // Null classes and classes with a null skill array are skipped.
                if (null != skillClass) {
                    skills = skillClass.getSkillInfos();
                } else {
                    continue;
                }

                if (null == skills) {
                    continue;
                }
                for (int j = 0; j < skills.length; j++) {
                    if (skills[j].isSelected()) {
                        selectedSet.add(skills[j].getSkillId());
                        selectedSkills.add(skills[j]);
                    }
                }

            }
            // Example: classes [null, {skill 3 selected, skill 5 not}] give selectedSkills [skill
            // 3] and selectedSkillIds {3}.
            selectedSkillIds = new int[selectedSet.size()];
            for (int i = 0; i < selectedSkillIds.length; i++) {
                selectedSkillIds[i] = selectedSet.get(i);
            }

        }
    }
}
