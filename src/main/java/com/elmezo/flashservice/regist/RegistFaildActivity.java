/*
 * Shows why a registration was rejected and lets the user fix it. The phone number and the remark
 * come in as extras on the starting intent. Pressing the modify button runs LoadRegistInfoTask for
 * that phone, with a cancellable progress dialog shown while it runs. On success, the server data
 * is copied into a new UserInfo marked as an update and passed to UserInfoCheckActivity; an
 * exception goes to ExceptionTools, and a non-OK state shows the server message as a toast. The
 * task, the dialog and the built UserInfo are fields shared by the activity and its two listener
 * classes.
 */
package com.elmezo.flashservice.regist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Address;
import com.elmezo.flashservice.modle.ServiceTime;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.modle.UserRealNameInfo;
import com.elmezo.flashservice.modle.netresult.AbilitiesTagsResult;
import com.elmezo.flashservice.modle.netresult.RegistInfoResult;
import com.elmezo.flashservice.regist.task.LoadRegistInfoTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;

import java.util.List;

public class RegistFaildActivity extends RegistBaseActivity implements
        View.OnClickListener {

    private Button modUserInfo;
    private TextView auditRemark;
    /**
     * Phone number from the "phone" extra, used as the lookup key for LoadRegistInfoTask.
     */
    private String mPhone;
    private UserInfo mUserInfo;
    /**
     * Kept so onTaskComplete can dismiss the dialog that onTaskStart opened.
     */
    private Dialog progressDialog;
    /**
     * Kept so the dialog's cancel listener can reach the task that is running.
     */
    private LoadRegistInfoTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_faild);
        setTitle(getResources().getString(R.string.audit_result));
        init();
    }

    private void init() {
        modUserInfo = bindView(R.id.modInfo);
        auditRemark = bindView(R.id.audit_remark);
        mPhone = getIntent().getStringExtra("phone");
        String reson = getIntent().getStringExtra("audit_remark");
        LogUtils.info("remark", reson);
        // The remark uses "|||" as a separator, and each one becomes a line break, so "photo
        // unclear|||id expired" shows on two lines.
        reson = reson.replace("|||", "\n");
        LogUtils.info("remark", reson);
        auditRemark.setText(reson);
        modUserInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modInfo:
                loadRegistInfo();
                break;
        }
    }

    /**
     * Each click creates a new task and stores it in loadTask, replacing any earlier one, so a
     * cancel acts on the latest task.
     */
    private void loadRegistInfo() {
        loadTask = new LoadRegistInfoTask(new LoadRegistInfoListener(),
                RegistInfoResult.class, mPhone);
        loadTask.execute(this);
    }

    private class LoadRegistInfoListener implements
            TaskListener<RegistInfoResult> {
        @Override
        public void onTaskStart(TaskListener<RegistInfoResult> listener) {
            progressDialog = UIUtils.showDialog(RegistFaildActivity.this,
                    new LoadRegistInfoTaskCancelListener());
        }

        /**
         * Checks the exception first, then the state of the result; a null result with no
         * exception does nothing except close the dialog.
         */
        @Override
        public void onTaskComplete(TaskListener<RegistInfoResult> listener,
                RegistInfoResult result, Exception e) {
            // Dismissed first so the dialog closes whatever the outcome.
            UIUtils.dismissDialog(progressDialog);
            if (e != null) {
                ExceptionTools.dealWithDefaultErrorMsg(e, "获取已经注册信息失败");
            } else if (result != null) {
                if (result.getState() == HttpResult.RESULT_OK) {
                    RegistInfoResult registInfoResult = result;
                    mUserInfo = new UserInfo();
                    UserBaseInfo userBaseInfo = new UserBaseInfo();
                    // Each section of the response is optional: when profile, verify,
                    // available_time or location is absent, an empty model object is still
                    // attached, so each part set on mUserInfo is a non-null object.
                    if (registInfoResult.getProfile() != null) {
                        userBaseInfo.setName(registInfoResult.getProfile()
                                .getName());
                        userBaseInfo.setBirthday(registInfoResult.getProfile()
                                .getBirthday());
                        // Gender is compared with the string "1" to set isMale; any other value
                        // gives false.
                        userBaseInfo.setIsMale(registInfoResult.getProfile()
                                .getGender().equals("1"));
                        // The phone goes on UserInfo itself, not on the UserBaseInfo like the
                        // other profile fields.
                        mUserInfo.setPhone(registInfoResult.getProfile()
                                .getMobile());
                        userBaseInfo.setEducation(registInfoResult.getProfile()
                                .getEducation());
                        userBaseInfo.setWorkLife(registInfoResult.getProfile()
                                .getSeniority());
                        userBaseInfo.setUserPhoto(registInfoResult.getProfile()
                                .getThumb());
                        userBaseInfo.setThumb_url(registInfoResult.getProfile()
                                .getThumb_url());
                        userBaseInfo.setUserCity(registInfoResult.getProfile()
                                .getCity());
                        userBaseInfo.setSupplier_no(registInfoResult.getProfile()
                                .getSupplier_no());

                    }
                    mUserInfo.setUserBaseInfo(userBaseInfo);
                    UserRealNameInfo userRealNameInfo = new UserRealNameInfo();
                    if (registInfoResult.getVerify() != null) {
                        userRealNameInfo.setIdNumer(registInfoResult
                                .getVerify().getId_number());
                        userRealNameInfo.setFontImgOfId(registInfoResult
                                .getVerify().getId_front_photo());
                        userRealNameInfo.setBackImgOfId(registInfoResult
                                .getVerify().getId_back_photo());
                        userRealNameInfo
                                .setId_front_photo_url(registInfoResult
                                        .getVerify().getId_front_photo_url());
                        userRealNameInfo
                                .setId_back_photo_url(registInfoResult
                                        .getVerify().getId_back_photo_url());
                    }
                    mUserInfo.setUserRealNameInfo(userRealNameInfo);
                    ServiceTime serviceTime = new ServiceTime();
                    if (registInfoResult.getAvailable_time() != null) {
                        serviceTime.setId(registInfoResult.getAvailable_time()
                                .getId());
                        serviceTime.setStartTime(registInfoResult
                                .getAvailable_time().getStart_time());
                        serviceTime.setEndTime(registInfoResult
                                .getAvailable_time().getEnd_time());
                        serviceTime.setRepateTime(registInfoResult
                                .getAvailable_time().getWeekday());
                    }
                    mUserInfo.setServiceTime(serviceTime);
                    Address address = new Address();
                    if (registInfoResult.getLocation() != null) {
                        address.setId(registInfoResult.getLocation().getId());
                        address.setAddress(registInfoResult.getLocation()
                                .getAddress());
                        address.setCity(registInfoResult.getLocation()
                                .getCity());
                        address.setLatitude(registInfoResult.getLocation()
                                .getLatitude());
                        address.setLongitude(registInfoResult.getLocation()
                                .getLongitude());
                        address.setName(registInfoResult.getLocation()
                                .getName());
                    }
                    mUserInfo.setAddress(address);
                    // Ability tags map one-to-one to SkillInfo entries in the same order, and each
                    // string id is parsed to an int, so id "12" becomes skill id 12.
                    List<AbilitiesTagsResult> list = registInfoResult
                            .getAbilities_tags();
                    SkillInfo[] skills = new SkillInfo[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        AbilitiesTagsResult abilitiesTagsResult = list.get(i);
                        SkillInfo skillInfo = new SkillInfo();
                        skillInfo.setSkillName(abilitiesTagsResult.getName());
                        skillInfo.setSkillId(Integer
                                .parseInt(abilitiesTagsResult.getId()));
                        skills[i] = skillInfo;
                    }
                    mUserInfo.setSkills(skills);
                    // Flags the data as an update of an existing registration for the next screen.
                    mUserInfo.setIsUpdate(true);
                    Intent intent = new Intent(RegistFaildActivity.this,
                            UserInfoCheckActivity.class);
                    // The whole assembled UserInfo travels as the "userInfo" extra; this activity
                    // stays on the back stack.
                    intent.putExtra("userInfo", mUserInfo);
                    startActivity(intent);
                } else {
                    // 获取注册信息失败
                    com.elmezo.flashservice.util.UIUtils.showShortToastInCenter(
                            RegistFaildActivity.this, result.getMessage());
                }
            }
        }
    }

    /**
     * Runs when the user cancels the progress dialog shown in onTaskStart.
     */
    private class LoadRegistInfoTaskCancelListener implements
            DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            // loadTask is assigned before execute, so it is set whenever this dialog exists; the
            // listener is then removed from the task after it is cancelled.
            loadTask.cancel(RegistFaildActivity.this);
            loadTask.setTaskListener(null);
        }

    }
}
