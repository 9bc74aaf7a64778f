/*
 * Shows a profile form for age (picked as a birthday), education, years of work, city and one of
 * two identifiers, then saves it through a server task. Two UserBaseInfo objects are kept in step:
 * mInfo holds the displayed text and goes back to the caller, while mBaseInfo holds what is sent,
 * with education and work years as 1-based index strings and the birthday as epoch seconds. On
 * save, checkRequiredInfo fills mBaseInfo from the labels, and updateProfile picks a branch by
 * which identifier is filled. An identifier branch first runs a check task whose listener calls
 * excuteUpdate. UpdateProfileTaskListener then broadcasts, returns mInfo as the result and
 * finishes.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.pickerview.OptionsPickerView;
import com.draronia.ablib.pickerview.TimePickerView;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.CityActivity;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.mycenter.task.CheckHuhangIdValidTask;
import com.elmezo.flashservice.mycenter.task.UpdateProfileTask;
import com.elmezo.flashservice.task.CheckSupplierNoValidTask;
import com.elmezo.flashservice.util.AgeUtils;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 资料填写
 */
public class ModifyDataActivity extends BaseActivity implements View.OnClickListener {
    private TextView mAgeView;
    private TextView mEducationView;
    private EditText mHuhangView;
    private EditText mSupplierView;
    private TextView mCityView;
    private TextView mWorkView;
    /**
     * Display-side copy of the profile, never null after initIntent; pickers and the city result
     * write label text here, and it is what the caller receives on success.
     */
    private UserBaseInfo mInfo;
    /**
     * Request code passed to startActivityForResult for CityActivity and matched again in
     * onActivityResult.
     */
    public final int REQUEST_CITY = 2;

    /**
     * Server-side copy: every field read by excuteUpdate comes from here, so it must be filled
     * before any save is sent.
     */
    private UserBaseInfo mBaseInfo = new UserBaseInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntent must run before initView, because fillDefaultData reads mInfo to prefill the
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_data);
        initTitle();
        initIntent();
        initView();
    }

    private void initTitle() {
        setTitle("修改资料");
    }

    private void initIntent() {
        mInfo = getIntent().getParcelableExtra("userbaseinfo");
        // MyCardActivity passes no base info when it has none; the form then starts empty.
        if (mInfo == null)
            mInfo = new UserBaseInfo();
    }

    private void initView() {
        View agelayout = bindView(R.id.age_layout);
        mAgeView = bindView(R.id.modify_data_age);
        View educationLayout = bindView(R.id.education_layout);
        mEducationView = bindView(R.id.modify_data_education);
        View workLayout = bindView(R.id.work_layout);
        mWorkView = bindView(R.id.modify_data_work);
        View cityLayout = bindView(R.id.city_layout);
        mCityView = bindView(R.id.modify_data_city);
        mHuhangView = bindView(R.id.huhang_id);
        mSupplierView = bindView(R.id.supplier_number);
        agelayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

        Button button = bindView(R.id.save);
        button.setOnClickListener(this);
        fillDefaultData();
    }

    private void fillDefaultData() {
        if (mInfo != null) {
            String dateStr = mInfo.getBirthday();
            if (!TextUtils.isEmpty(dateStr)) {
                // The birthday is stored as epoch seconds; 0L is given as the fallback for text
                // that does not parse.
                Long time = Utils.parseLong(dateStr, 0L);
                // Copied into mBaseInfo so that saving without reopening the date picker still
                // sends the existing birthday.
                mBaseInfo.setBirthday("" + time);
                // Seconds are turned into milliseconds for Date, e.g. "631152000" gives
                // 631152000000 ms.
                Date date = new Date(time * 1000L);
                mAgeView.setText("" + AgeUtils.getAge(date));
            }

            // Education and work years are only shown here; checkRequiredInfo later turns the
            // label text into the index codes put in mBaseInfo.
            String education = mInfo.getEducation();
            if (!TextUtils.isEmpty(education)) {
                mEducationView.setText(education);
            }

            String work = mInfo.getWorkLife();
            if (!TextUtils.isEmpty(work)) {
                mWorkView.setText(work);
            }

            String city = mInfo.getUserCity();
            if (!TextUtils.isEmpty(city)) {
                mCityView.setText(city);
            }

            String huhangId = mInfo.getHuhang_id();
            if (!TextUtils.isEmpty(huhangId)) {
                mHuhangView.setText(huhangId);
                Editable editable = mHuhangView.getText();
                // Puts the cursor after the prefilled text so typing appends to it.
                mHuhangView.setSelection(editable.length());
            }

            String supplierNo = mInfo.getSupplier_no();
            if (!TextUtils.isEmpty(supplierNo)) {
                mSupplierView.setText(supplierNo);
                Editable editable = mSupplierView.getText();
                mSupplierView.setSelection(editable.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age_layout:
                showTimePicker();
                // Called after the picker is shown, on the age row only.
                UIUtils.dismissInputmethod(this);
                break;
            case R.id.education_layout:
                showEducationPicker();
                break;
            case R.id.work_layout:
                showWorkLifePicker();
                break;
            case R.id.city_layout:
                Intent intent = new Intent(ModifyDataActivity.this, CityActivity.class);
                // The chosen city comes back through onActivityResult.
                startActivityForResult(intent, REQUEST_CITY);
                break;
            case R.id.save:
                updateProfile();
                break;
            default:
                break;
        }
    }

    private void updateProfile() {
        // Nothing is sent and no identifier is touched unless all four required labels are filled.
        if (checkInfo()) {
            String huhangId = mHuhangView.getText().toString();
            String supplierNo = mSupplierView.getText().toString();
            // At most one of the two identifiers may be filled. The other one is cleared in mInfo
            // and mBaseInfo before validation. Only the branch with both fields empty skips the
            // server check and saves at once.
            if (!TextUtils.isEmpty(huhangId) && !TextUtils.isEmpty(supplierNo)) {
                com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "只能输入护航工号和供应商编码其中的一项");
            } else if (!TextUtils.isEmpty(huhangId) && TextUtils.isEmpty(supplierNo)) {
                mInfo.setSupplier_no("");
                mBaseInfo.setSupplier_no("");
                isHuhangIdValid(huhangId);
            } else if (TextUtils.isEmpty(huhangId) && TextUtils.isEmpty(supplierNo)) {
                mInfo.setSupplier_no("");
                mInfo.setHuhang_id("");
                mBaseInfo.setSupplier_no("");
                mBaseInfo.setHuhang_id("");
                excuteUpdate();
            } else if (TextUtils.isEmpty(huhangId) && !TextUtils.isEmpty(supplierNo)) {
                mInfo.setHuhang_id("");
                mBaseInfo.setHuhang_id("");
                isSupplierNoValid(supplierNo);
            }
        }
    }


    private void excuteUpdate() {
        // Every value is taken from mBaseInfo, so this must run after checkRequiredInfo has set
        // education, work years and city in the same save attempt; each path through updateProfile
        // and the check listeners keeps that order.
        UpdateProfileTask.UpdateProfileParam param = new UpdateProfileTask.UpdateProfileParam();
        param.birthday = mBaseInfo.getBirthday();
        param.education = mBaseInfo.getEducation();
        param.seniority = mBaseInfo.getWorkLife();
        param.city = mBaseInfo.getUserCity();
        param.huhangId = mBaseInfo.getHuhang_id();
        param.supplierNo = mBaseInfo.getSupplier_no();
        UpdateProfileTask task = new UpdateProfileTask(new UpdateProfileTaskListener(),
                HttpResult.class, param);
        // Runs asynchronously; UpdateProfileTaskListener receives the outcome.
        task.execute(getApplication());
    }

    private boolean checkInfo() {
        return checkRequiredInfo();
    }

    private boolean checkRequiredInfo() {
        // Fields are checked in screen order and only the first empty one is reported with a
        // toast; ok turns true only when all four pass.
        boolean ok = false;
        String age = mAgeView.getText().toString();
        // The age label is only filled by code that also sets mBaseInfo's birthday, so a non-empty
        // age implies a birthday to send.
        if (TextUtils.isEmpty(age)) {
            com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "请输入年龄");
        } else {
            String education = mEducationView.getText().toString();
            if (TextUtils.isEmpty(education)) {
                com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "请输入最高学历");
            } else {
                String work = mWorkView.getText().toString();
                if (TextUtils.isEmpty(work)) {
                    com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "请输入工作年限");
                } else {
                    String city = mCityView.getText().toString();
                    if (TextUtils.isEmpty(city)) {
                        com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "请输入所在城市");
                    } else {
                        String[] arry = getResources().getStringArray(R.array.educations);
                        int index = getIndex(education, arry);
                        // Converts the label to a 1-based code, e.g. text equal to the third array
                        // item gives index 2 and sends "3"; text matching no item gives index 0
                        // and sends "1".
                        mBaseInfo.setEducation("" + (index + 1));
                        String[] workLives = getResources().getStringArray(R.array.work_life);
                        int workIndex = getIndex(work, workLives);
                        mBaseInfo.setWorkLife("" + (workIndex + 1));
                        // The city is sent as its display text, not as a code.
                        mBaseInfo.setUserCity(city);
                        ok = true;
                    }

                }
            }
        }
        return ok;
    }

    private int getIndex(String text, String[] arry) {
        // Returns the last index whose item equals text, and 0 when nothing matches or the array
        // is empty; text must not be null because equals is called on it.
        int index = 0;
        for (int i = 0; i < arry.length; i++) {
            if (text.equals(arry[i])) {
                index = i;
            }
        }
        return index;
    }


    private void isSupplierNoValid(String supplierNo) {
        // The listener treats a completed task with a non-null result and no exception as a valid
        // supplier number.
        CheckSupplierNoValidTask.CheckValidParam param = new CheckSupplierNoValidTask.CheckValidParam();
        param.supplierNumber = supplierNo;
        CheckSupplierNoValidTask task = new CheckSupplierNoValidTask(new CheckSupplierTaskListener(),
                HttpResult.class, param);
        task.execute(getApplicationContext());
    }

    public void isHuhangIdValid(String huhangId) {
        // Public, unlike the supplier check; success is handled in CheckHuhangIdTaskListener,
        // which saves without asking for confirmation.
        CheckHuhangIdValidTask.CheckValidParam param = new CheckHuhangIdValidTask.CheckValidParam();
        param.huhangId = huhangId;
        CheckHuhangIdValidTask task = new CheckHuhangIdValidTask(new CheckHuhangIdTaskListener(),
                HttpResult.class, param);
        task.execute(getApplicationContext());

    }


    private void showTimePicker() {
        TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        // Only years from 1950 to the current year can be chosen.
        timePickerView.setRange(1950, AgeUtils.getNowYear());
        Calendar calendar = Calendar.getInstance();
        // Without a saved birthday the picker opens at the default. Calendar months are 0-based,
        // so the default here is 1 January 1990.
        if (TextUtils.isEmpty(mInfo.getBirthday())) {
            calendar.set(1990, Calendar.JANUARY, 1);
        } else {
            String dateStr = mInfo.getBirthday();
            // Same seconds-to-milliseconds conversion as in fillDefaultData.
            Date date = new Date(Utils.parseLong(dateStr, 0L) * 1000L);
            calendar.setTime(date);
        }
        timePickerView.setTime(calendar.getTime());

        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                if (date == null) {
                    UIUtils.showShortToastInCenter(ModifyDataActivity.this, "获取信息失败！");
                } else {
                    int age = AgeUtils.getAge(date);
                    mAgeView.setText("" + age);
                    // Integer division drops the milliseconds, e.g. 631152000123 ms is stored as
                    // "631152000".
                    mBaseInfo.setBirthday("" + date.getTime() / 1000L);
                    // Also written to mInfo so that reopening the picker starts at the chosen
                    // date.
                    mInfo.setBirthday("" + date.getTime() / 1000L);
                }
            }
        });
        timePickerView.show();
    }


    private void showEducationPicker() {
        final ArrayList<String> pickerItems = new ArrayList<String>();
        OptionsPickerView<String> optionsPickerView = new OptionsPickerView(this);
        final String[] arry = getResources().getStringArray(R.array.educations);
        for (String item : arry) {
            pickerItems.add(item);
        }
        optionsPickerView.setCancelable(true);
        optionsPickerView.setPicker(pickerItems);
        optionsPickerView.setTitle(getResources().getString(R.string.select_education));
        // mInfo keeps the label text, so getIndex matches it against the same array; with no
        // education the picker starts at index 2, the third item.
        if (TextUtils.isEmpty(mInfo.getEducation())) {
            optionsPickerView.setSelectOptions(2);
        } else {
            int index = getIndex(mInfo.getEducation(), arry);
            optionsPickerView.setSelectOptions(index);
        }

        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Log.d(TAG, "options1" + options1);
                // options1 indexes the array the picker was built from, so the label and the code
                // below refer to the same item.
                String education = arry[options1];
                mEducationView.setText(education);
                // Sent as a 1-based string, e.g. options1 0 gives "1", the same rule
                // checkRequiredInfo uses.
                mBaseInfo.setEducation("" + (options1 + 1));
                mInfo.setEducation(education);
            }
        });
        optionsPickerView.show();
    }

    private void showWorkLifePicker() {
        final ArrayList<String> pickerItems = new ArrayList<String>();
        OptionsPickerView<String> optionsPickerView = new OptionsPickerView(this);
        final String[] arry = getResources().getStringArray(R.array.work_life);
        for (String item : arry) {
            pickerItems.add(item);
        }
        optionsPickerView.setCancelable(true);
        optionsPickerView.setPicker(pickerItems);
        optionsPickerView.setTitle(getResources().getString(R.string.work_life));
        if (TextUtils.isEmpty(mInfo.getWorkLife())) {
            // With no work years the picker starts at index 1, the second item.
            optionsPickerView.setSelectOptions(1);
        } else {
            int index = getIndex(mInfo.getWorkLife(), arry);
            optionsPickerView.setSelectOptions(index);
        }
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String work_life = arry[options1];
                mWorkView.setText(work_life);
                // Same 1-based rule as the education code, e.g. options1 2 gives "3".
                mBaseInfo.setWorkLife("" + (options1+1));
                mInfo.setWorkLife(work_life);
            }
        });
        optionsPickerView.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results other than CityActivity.RESULT_CODE, are ignored here
        // and only passed to super; a matching result is expected to carry an Intent with a "city"
        // extra.
        if (requestCode == REQUEST_CITY && resultCode == CityActivity.RESULT_CODE) {
            String city = data.getStringExtra("city");
            // The city goes to shared preferences, the label and mInfo; mBaseInfo takes it from
            // the label in the next checkRequiredInfo.
            saveCity(city);
            mCityView.setText(city);
            mInfo.setUserCity(city);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveCity(String city) {
        SharedPreferences sp = FlashServiceApplication.mINSTANCE.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city", city);
        // commit writes synchronously before returning, so a later read of "city" sees the new
        // value.
        editor.commit();
    }

    /**
     * Handles the supplier number check and, when the number is new or changed, asks the user to
     * confirm before the profile is sent.
     */
    private class CheckSupplierTaskListener implements TaskListener<HttpResult> {
        private Dialog mDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            // A progress dialog is shown for the length of the check and dismissed first thing on
            // completion.
            mDialog = com.draronia.ablib.utils.UIUtils.showDialog(ModifyDataActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(mDialog);
            if (e != null) {
                // On failure nothing is stored or sent, and the form stays open for another try.
                ExceptionTools.dealWithDefaultErrorMsg(e, e.getMessage());
            } else if (result != null) {
                // Reads the field again when the check ends instead of receiving the checked value
                // from the task.
                String supplierNo = mSupplierView.getText().toString();
                // 先记下旧的供应商编码，用于判断是否需要确认
                String oldSupplierNo = mInfo.getSupplier_no();
                // mBaseInfo takes the number before any confirmation, so the value sent on 确定 is
                // the one just checked.
                mBaseInfo.setSupplier_no(supplierNo);
                // The three cases are: no old value, where binding is confirmed first; a changed
                // value, where the switch is confirmed first; and an unchanged value, which saves
                // directly. mInfo takes the new number only on 确定, so after 取消 the next save
                // asks again.
                if (TextUtils.isEmpty(oldSupplierNo)) {
                    dealDefaultEmptySupplier();
                } else if (!supplierNo.equals(oldSupplierNo)) {
                    dealdiffSupplier();
                } else {
                    excuteUpdate();
                }
            }
        }

        /**
         * Asked when mInfo had no supplier number before; the message warns that binding a
         * supplier hides personal account information.
         */
        private void dealDefaultEmptySupplier() {
            new AlertDialog.Builder(ModifyDataActivity.this)
                    .setMessage("绑定供应商后，将无法查看个人账户信息，确定绑定吗？")
                            // 设置对话框的按钮
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Committing the number to mInfo only here means the caller gets it
                            // back only after the binding is confirmed and saved.
                            mInfo.setSupplier_no(mBaseInfo.getSupplier_no());
                            excuteUpdate();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        /*
                         * 不做任何处理，直接关闭对话框
                         */
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }

        /**
         * Asked when the new number differs from the one already in mInfo; confirming works the
         * same way as in dealDefaultEmptySupplier.
         */
        private void dealdiffSupplier() {
            new AlertDialog.Builder(ModifyDataActivity.this)
                    .setMessage("输入的供应商编码与旧的供应商不一致，确定更换新的供应商吗？")
                            // 设置对话框的按钮
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInfo.setSupplier_no(mBaseInfo.getSupplier_no());
                            excuteUpdate();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        /*
                         * 不做任何处理，直接关闭对话框
                         */
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }


    /**
     * Handles the huhang id check: on success the id is stored and the profile is saved at once.
     */
    private class CheckHuhangIdTaskListener implements TaskListener<HttpResult> {
        private Dialog mDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            mDialog = com.draronia.ablib.utils.UIUtils.showDialog(ModifyDataActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(mDialog);
            if (e != null) {
                Log.d(TAG, "message" + e.getMessage());
                // On failure the id is not stored and nothing is sent.
                ExceptionTools.dealWithDefaultErrorMsg(e, e.getMessage());
            } else if (result != null) {
                //护航工号验证成功
                String huhangId = mHuhangView.getText().toString();
                mBaseInfo.setHuhang_id(huhangId);
                // Both copies are updated so the id is sent now and returned to the caller.
                mInfo.setHuhang_id(huhangId);
                excuteUpdate();
            }
        }
    }

    /**
     * Receives the save result: success closes the screen with the updated mInfo, failure leaves
     * the form open.
     */
    private class UpdateProfileTaskListener implements TaskListener<HttpResult> {
        private Dialog mDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            mDialog = com.draronia.ablib.utils.UIUtils.showDialog(ModifyDataActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
            // Dismissed directly on the dialog created in onTaskStart, so onTaskStart must have
            // run first.
            mDialog.dismiss();
            if (e != null) {
                ExceptionTools.dealWithDefaultErrorMsg(e, e.getMessage());
            } else if (result != null) {
                //在我的页面刷新数据
                com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplicationContext(), "保存成功");
                // Broadcast with this action string so receivers registered for it can reload the
                // profile.
                Intent intent = new Intent("com.elmezo.flashservice.mycenter");
                sendBroadcast(intent);
                Intent intentInfo = new Intent();
                // Uses the same "userbaseinfo" key that initIntent reads, and carries label text
                // rather than the codes that were sent.
                intentInfo.putExtra("userbaseinfo", mInfo);
                setResult(Activity.RESULT_OK, intentInfo);
                // Only reached on success, after the result is set.
                finish();
            }
        }
    }
}
