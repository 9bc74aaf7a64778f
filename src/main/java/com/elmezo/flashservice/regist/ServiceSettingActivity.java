/*
 * Screen where a service provider picks service hours, a usual address and skill tags, then
 * submits the registration or update. The incoming UserInfo is the shared state: each picker's
 * result is written back into it, and commitInfo turns it into one JSON "data" parameter for
 * RegistTask. Sub-screens are opened with startActivityForResult, and onActivityResult routes on
 * the result code they return. The inner listeners tie the progress dialog to the task's life: the
 * dialog shows when the task starts, closes when it completes, and cancelling it cancels the task.
 */
package com.elmezo.flashservice.regist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.ClearEditText;
import com.google.gson.Gson;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.RegistCueWordActivity;
import com.elmezo.flashservice.activity.RegistEditTimeActivity;
import com.elmezo.flashservice.modle.Address;
import com.elmezo.flashservice.modle.ServiceTime;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.modle.netresult.BaseInfo;
import com.elmezo.flashservice.modle.netresult.Location;
import com.elmezo.flashservice.modle.netresult.RealInfo;
import com.elmezo.flashservice.modle.netresult.RegistInfo;
import com.elmezo.flashservice.regist.task.RegistTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceSettingActivity extends RegistBaseActivity implements View.OnClickListener {
    private TextView serverTime;
    private TextView repateTime;
    private TextView address;
    private TextView skill;
    private Button commit;
    private LinearLayout serverTimeLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout skillLayout;
    private ClearEditText supplierNo;

    /**
     * These request codes also build the result codes that onActivityResult matches: 1*100+1 = 101
     * for time, 2*100+2 = 202 for address and 3*100+1 = 301 for skills.
     */
    public final int REQUEST_TIME_SELECT = 1;
    public final int REQUEST_ADDRESS_SELECT = 2;
    public final int REQUEST_SKILL_SELECT = 3;
    /**
     * Received through the intent and changed in place by each picker, so commitInfo reads the
     * latest choices from it.
     */
    private UserInfo userInfo;
    private ServiceTime serviceTime;
    private SkillInfo[] skills;
    private int[] skillIds;
    private Address location;
    private RegistTask registTask;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData runs, because initUI writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_setting);
        setTitle(getResources().getString(R.string.service_setting));
        initView();
        initData();
    }

    private void initData() {
        // The "userInfo" extra is required: every line after this one dereferences it.
        userInfo = getIntent().getParcelableExtra("userInfo");
        serviceTime = userInfo.getServiceTime();
        skills = userInfo.getSkills();
        location = userInfo.getAddress();
        LogUtils.info("address", "" + location);
        // The views are filled from stored values only for an update; otherwise they keep whatever
        // the layout sets.
        if (userInfo.isUpdate()) {
            initUI();
        }
    }

    private void initView() {
        serverTimeLayout = bindView(R.id.ll_server_time);
        addressLayout = bindView(R.id.ll_user_address);
        skillLayout = bindView(R.id.ll_skill);

        serverTime = bindView(R.id.server_time);
        repateTime = bindView(R.id.repate_time);
        address = bindView(R.id.user_address);
        skill = bindView(R.id.skill);
        commit = bindView(R.id.commit);

        serverTimeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        skillLayout.setOnClickListener(this);
        commit.setOnClickListener(this);

        supplierNo = bindView(R.id.supplierNo);

    }

    private void initUI() {
        // Text is written only when both ends are known, giving for example "08:00-18:00" plus the
        // repeat-day string.
        if (userInfo.getServiceTime() != null && userInfo.getServiceTime().getStartTime() != null &&
                serviceTime.getEndTime() != null) {
            serverTime.setText(serviceTime.getStartTime() + "-" + serviceTime.getEndTime());
            repateTime.setText(serviceTime.getRepateTimeString());
        }
        if (skills != null) {
            showSkills(skills);
        }
        if (location != null) {
            LogUtils.info("test", "" + location.getAddress());
            address.setText(location.getName());
        }
        // An empty supplier number leaves the input field untouched.
        if (userInfo.getUserBaseInfo() != null && !TextUtils.isEmpty(userInfo.getUserBaseInfo().getSupplier_no())) {
            supplierNo.setText(userInfo.getUserBaseInfo().getSupplier_no());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_server_time:
                selectTime();
                break;
            case R.id.ll_user_address:
                inputAddress();
                break;
            case R.id.ll_skill:
                selectSkill();
                break;
            case R.id.commit:
                commitInfo();
                break;
            default:
                break;
        }
    }

    private void selectTime() {
        Intent intent = new Intent(this, RegistEditTimeActivity.class);
        // The current time is passed in, so the editor can start from it; it may be null on first
        // registration.
        intent.putExtra("data", serviceTime);
        startActivityForResult(intent, REQUEST_TIME_SELECT);
    }

    private void inputAddress() {
        Intent intent = new Intent(this, RegistCueWordActivity.class);
        intent.putExtra("address", location);
        startActivityForResult(intent, REQUEST_ADDRESS_SELECT);
    }

    private void selectSkill() {
        Intent intent = new Intent(this, RegistSkillEditActivity.class);
        intent.putExtra("selectSkill", getSkillIds(skills));
        // The skill array is copied into an ArrayList because the intent can carry parcelables
        // only as an ArrayList.
        ArrayList<SkillInfo> selectSkills = new ArrayList<>();
        if (skills != null) {
            for (SkillInfo skillInfo : skills) {
                selectSkills.add(skillInfo);
            }
        }
        intent.putParcelableArrayListExtra("selectSkill", selectSkills);
        startActivityForResult(intent, REQUEST_SKILL_SELECT);
    }


    private void commitInfo() {
        // Nothing is built or sent unless every visible field passes validation.
        if (VerifyIntegrity()) {
            RegistInfo registInfo = new RegistInfo();
            BaseInfo baseInfo = new BaseInfo();
            if (userInfo.getUserBaseInfo() != null) {
                // The typed supplier number is trimmed and stored back into UserInfo before it is
                // copied into the profile.
                userInfo.getUserBaseInfo().setSupplier_no(supplierNo.getText().toString().trim());
                baseInfo.setName(userInfo.getUserBaseInfo().getName());
                // Gender is sent as "1" when isMale is true and "2" otherwise.
                baseInfo.setGender(userInfo.getUserBaseInfo().isMale() ? "1" : "2");
                baseInfo.setEducation(userInfo.getUserBaseInfo().getEducation());
                baseInfo.setCity(userInfo.getUserBaseInfo().getUserCity());
                baseInfo.setBirthday(userInfo.getUserBaseInfo().getBirthday());
                baseInfo.setSeniority(userInfo.getUserBaseInfo().getWorkLife());
                baseInfo.setImage_id(userInfo.getUserBaseInfo().getUserPhoto());
                baseInfo.setSupplier_no(userInfo.getUserBaseInfo().getSupplier_no());
            }
            RealInfo realInfo = new RealInfo();
            if (userInfo.getUserRealNameInfo() != null) {
                realInfo.setId_back_photo(userInfo.getUserRealNameInfo().getBackImgOfId());
                realInfo.setId_front_photo(userInfo.getUserRealNameInfo().getFontImgOfId());
                realInfo.setId_number(userInfo.getUserRealNameInfo().getIdNumer());
            }
            // The network-model ServiceTime is fully qualified because the simple name already
            // means the UI model imported above.
            com.elmezo.flashservice.modle.netresult.ServiceTime serviceTime = new com.elmezo.flashservice.modle.netresult.ServiceTime();
            if (userInfo.getServiceTime() != null) {
                serviceTime.setId(userInfo.getServiceTime().getId());
                serviceTime.setStart_time(userInfo.getServiceTime().getStartTime());
                serviceTime.setEnd_time(userInfo.getServiceTime().getEndTime());
                serviceTime.setWeekday(userInfo.getServiceTime().getRepateTime());
            }
            Location location = new Location();
            if (userInfo.getAddress() != null) {
                location.setAddress(userInfo.getAddress().getAddress());
                location.setId(userInfo.getAddress().getId());
                location.setCity(userInfo.getAddress().getCity());
                location.setLatitude(userInfo.getAddress().getLatitude());
                location.setLongitude(userInfo.getAddress().getLongitude());
                location.setName(userInfo.getAddress().getName());
            }
            registInfo.setProfile(baseInfo);
            registInfo.setAvailable_time(serviceTime);
            registInfo.setLocations(location);
            registInfo.setVerify(realInfo);
            StringBuffer buffer = new StringBuffer();
            // Skill ids are joined with commas and the trailing comma is removed, so ids 3 and 7
            // become "3,7"; validation has already rejected an empty skill label.
            if (userInfo.getSkills() != null) {
                for (SkillInfo skillInfo : userInfo.getSkills()) {
                    buffer.append(skillInfo.getSkillId()).append(",");
                }
                buffer.deleteCharAt(buffer.lastIndexOf(","));
            }
            registInfo.setAbilities_ids(buffer.toString());

            // The whole RegistInfo is serialized by Gson into a single JSON string sent as the
            // "data" parameter.
            Gson gson = new Gson();
            String data = gson.toJson(registInfo);
            LogUtils.info("data", data);
            List<AbNameValuePair> list = new ArrayList<>();
            AbNameValuePair phone = new AbNameValuePair("phone", userInfo.getPhone());
            AbNameValuePair dataParam = new AbNameValuePair("data", data);
            AbNameValuePair promotionCode = new AbNameValuePair("promo_code", userInfo.getInviteNum());

            // Phone and promo_code are sent only for a new registration; an update sends just
            // "data".
            if (!userInfo.isUpdate()) {
                list.add(phone);
                list.add(promotionCode);
            }
            list.add(dataParam);

            // The isUpdate flag is passed on, so the task gets both the parameters and whether
            // this is an update.
            registTask = new RegistTask(new RegistTaskListener(), HttpResult.class, list, userInfo.isUpdate());

            registTask.execute(this);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast for it; a field
     * that still shows its hint string counts as empty.
     */
    private boolean VerifyIntegrity() {
        boolean valid = false;
        if (TextUtils.isEmpty(serverTime.getText()) || serverTime.getText().toString().trim().equals
                (getResources().getString(R.string.server_setting_item1_hint))) {
            show("请选择服务时间");
        } else if (serviceTime.getStartTime().compareTo(serviceTime.getEndTime()) >= 0) {
            show("请输入正确的服务信息");
        } else if (TextUtils.isEmpty(address.getText()) || address.getText().toString().trim().equals
                (getResources().getString(R.string.server_setting_item2_hint))) {
            show("请输入常用住址");
        } else if (TextUtils.isEmpty(skill.getText()) || skill.getText().toString().trim().equals
                (getResources().getString(R.string.server_setting_item3_hint))) {
            show("请选择技能标签");
        } else {
            valid = true;
        }

        return valid;
    }

    private void show(String message) {
        UIUtils.showShortToastInCenter(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses resultCode, not requestCode, so each sub-screen must return the matching
        // code (101, 202 or 301); any other code, including a cancelled pick, changes nothing.
        switch (resultCode) {
            case REQUEST_TIME_SELECT * 100 + 1:
                setServiceTime(data);
                break;
            case REQUEST_ADDRESS_SELECT * 100 + 2:
                setAddress(data);
                break;
            case REQUEST_SKILL_SELECT * 100 + 1:
                setSkillInfos(data);
                break;
            default:
                break;
        }

    }

    private void setServiceTime(Intent data) {
        // The returned time replaces both the local copy and, at the end of this method, the one
        // in UserInfo, so validation and submission use the same value.
        serviceTime = data.getParcelableExtra("data");
        serverTime.setText(serviceTime.getStartTime() + "-" + serviceTime.getEndTime());
        Log.d("Service", "tieme" + serviceTime.getRepateTime());
        repateTime.setText(serviceTime.getRepateTimeString());
        userInfo.setServiceTime(serviceTime);
    }

    private void setAddress(Intent data) {
        // A null address is still stored in UserInfo, but the label then keeps its old text.
        location = data.getParcelableExtra("address");
        userInfo.setAddress(location);
        if (location != null) {
            address.setText(location.getName());
        }
    }

    private void setSkillInfos(Intent data) {
        // The list is copied into a fresh array, which becomes the source for both the label and
        // the ids sent on submit.
        ArrayList<SkillInfo> list = data.getParcelableArrayListExtra("selectSkill");
        LogUtils.info("skills", "" + list.size());
        skills = new SkillInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            skills[i] = list.get(i);
        }
        userInfo.setSkills(skills);
        showSkills(skills);
    }

    /**
     * Skill names are joined with "、", so two skills show as "A、B"; an empty array clears the
     * label, which validation then rejects.
     */
    public void showSkills(SkillInfo[] skills) {
        if (skills.length > 0) {
            StringBuffer skillBuffer = new StringBuffer();
            for (SkillInfo skillInfo : skills) {
                skillBuffer.append(skillInfo.getSkillName()).append("、");
            }
            skillBuffer.deleteCharAt(skillBuffer.lastIndexOf("、"));
            skill.setText(skillBuffer.toString());
        } else {
            skill.setText("");
        }
    }

    /**
     * Returns null for a null array, otherwise one id per skill in the same order.
     */
    public int[] getSkillIds(SkillInfo[] skills) {
        int[] skillIds;
        if (skills == null) {
            skillIds = null;
        } else {
            skillIds = new int[skills.length];
            for (int i = 0; i < skillIds.length; i++) {
                skillIds[i] = skills[i].getSkillId();
            }
        }
        return skillIds;
    }

    /**
     * 注册服务异步任务listener
     */
    private class RegistTaskListener implements TaskListener<HttpResult> {

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            // The dialog gets a cancel listener, so dismissing it by the user stops the running
            // task.
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(ServiceSettingActivity.this,
                    new RegistTaskCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result,
                Exception exception) {
            // The dialog is closed first, whether the task failed or succeeded.
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            if (exception != null) {
                // An exception and a result are handled separately, so a call can show an error
                // and still act on a returned result.
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            }
            if (result != null) {
                // Only RESULT_OK moves on to the success screen; any other state shows the
                // server's message as a toast.
                if (result.getState() == HttpResult.RESULT_OK) {
                    Intent intent = new Intent(ServiceSettingActivity.this, RegistSuccessActivity.class);
                    startActivity(intent);
                }else{
                    UIUtils.showShortToastInCenter(ServiceSettingActivity.this,result.getMessage());
                }
            }
        }
    }

    /**
     * 注册服务取消对话框listener
     */
    private class RegistTaskCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            // After cancelling, the listener is cleared, so the completion handler above is no
            // longer attached to the task.
            registTask.cancel(ServiceSettingActivity.this);
            registTask.setTaskListener(null);
        }
    }
}
