/*
 * Login screen that signs the user in with a phone number and an SMS code. onCreate first needs
 * READ_PHONE_STATE; views, listeners and the version check are set up only once it is granted,
 * either at once or in the permission callback, and a denial closes the screen. The user requests
 * a code through GetPhoneCheckNumTask, and a shared text watcher enables the login button only
 * while the phone number is valid and the code is four characters long. login sends the phone, the
 * code and the push id through LoginTask. On success it stores the uid, session id and status in
 * SettingsManager and opens a screen chosen by that status. Both tasks share one progress dialog,
 * and cancelling it cancels the task that opened it.
 */
package com.elmezo.flashservice.login;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.ClearEditText;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.login.modle.LoginResult;
import com.elmezo.flashservice.login.task.LoginTask;
import com.elmezo.flashservice.regist.PhoneCheckActivity;
import com.elmezo.flashservice.regist.RegistBaseActivity;
import com.elmezo.flashservice.regist.RegistFaildActivity;
import com.elmezo.flashservice.regist.task.GetPhoneCheckNumTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.PhoneUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.util.VersionChecker;
import com.elmezo.flashservice.view.VerificationCodeView;
import com.elmezo.flashservice.web.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends RegistBaseActivity implements View.OnClickListener {
    private RelativeLayout root;
    private GetPhoneCheckNumTask getCheckNumtask;
    private LoginTask loginTask;
    /**
     * Refreshed by phoneCheck and login; check reads it, so it must be current before check runs.
     */
    private String mPhoneCheckNum;
    private SettingsManager mSettingsManager;
    private ClearEditText phoneText, checkNum;
    private VerificationCodeView btnCheckNum;
    private Button btnLogin, btnJoinEngineer;
    private Handler mHandler;
    private String mPhone;
    /**
     * One watcher is attached to both input fields, so an edit to either re-evaluates the login
     * button.
     */
    private TextWatcher watcher = new TextWatcher();
    /**
     * Shared by both tasks; whichever task starts last owns this reference.
     */
    private Dialog progressDialog;
    private TextView userAgreement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Until permission is granted initBigData has not run, so no view fields or click
        // listeners are set.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
        } else {
            initBigData();
        }
    }

    private void initBigData() {
        // Views are bound before initIntent, which may start a version check on this activity.
        initView();
        initSettingManager();
        initIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code passed to requestPermissions in onCreate.
            case 100:
                // An empty grantResults array, as from an interrupted request, counts as a denial
                // and finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initBigData();
                } else {
                    Toast.makeText(this, "没有赋予权限无法使用", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:break;
        }
    }

    private void initIntent() {
        String update = getIntent().getStringExtra("SPLASH_UPDATE");
        // Any non-empty extra triggers the version check; its value is not inspected.
        if (!TextUtils.isEmpty(update)) {
            VersionChecker.getInstance().check(this, true);
        }
    }

    private void initSettingManager() {
        mSettingsManager = SettingsManager.getInstance();
    }

    private void initView() {
        phoneText = bindView(R.id.et_phoneNum);
        checkNum = bindView(R.id.et_check_num);
        btnCheckNum = bindView(R.id.get_check_num);
        btnLogin = bindView(R.id.btn_login);
        btnJoinEngineer = bindView(R.id.join_engineer);
        userAgreement = bindView(R.id.custom_agreement);
        btnLogin.setOnClickListener(this);
        btnJoinEngineer.setOnClickListener(this);
        btnCheckNum.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        phoneText.addTextChangedListener(watcher);
        checkNum.addTextChangedListener(watcher);
        root = bindView(R.id.root);
        // Touching the background hides the keyboard.
        root.setOnTouchListener(new TouchListener());
        String text=getResources().getString(R.string.user_agreement);
        // The agreement text is underlined through HTML markup.
        userAgreement.setText(Html.fromHtml("<u>" + text + "</u>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_check_num:
                sendMessage();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.join_engineer:
                // An analytics event is recorded before the registration screen opens.
                MobclickAgent.onEvent(getApplication(), "applicationRegister");
                Intent intent = new Intent(this, PhoneCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.custom_agreement:
                Intent agreementIntent = new Intent(this, WebActivity.class);
                agreementIntent.putExtra("title", "用户协议");
                agreementIntent.putExtra("web_url", "http://app.example/files/agreement.html");
                startActivity(agreementIntent);
                break;
        }
    }

    /**
     * As a side effect it stores the trimmed field text in mPhone; the watcher calls it on every
     * edit.
     */
    public boolean phoneCheck() {
        mPhone = phoneText.getText().toString().trim();
        return !TextUtils.isEmpty(mPhone) && PhoneUtils.checkPhoneNum(mPhone);
    }

    public void sendMessage() {
        // An invalid number only shows a toast and starts no task.
        if (!phoneCheck())
            UIUtils.showShortToastInCenter(this, "请输入正确的手机号码");
        else {
            // A new task is created on each tap, and the field is overwritten so the cancel
            // listener acts on the newest task.
            getCheckNumtask = new GetPhoneCheckNumTask(new GetCheckNumTaskListener(), HttpResult.class, mPhone);
            getCheckNumtask.execute(this);
        }
    }

    public boolean check() {
        boolean isCheck = false;
        // Emptiness is tested on the field's current text but the format check uses mPhone, so
        // callers must refresh mPhone first, as login does.
        if (TextUtils.isEmpty(phoneText.getText().toString().trim()) || !PhoneUtils.checkPhoneNum(mPhone)) {
            UIUtils.showShortToastInCenter(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(checkNum.getText().toString().trim())) {
            UIUtils.showShortToastInCenter(this, "请输入验证码");
        }else {
            isCheck = true;
        }
        return isCheck;
    }

    public void handleMessage(int what) {
        Message message = new Message();
        message.what = what;
        mHandler.sendMessage(message);
    }

    private void login() {
        mPhoneCheckNum = checkNum.getText().toString().trim();
        mPhone = phoneText.getText().toString().trim();
        if (check()) {
            List<AbNameValuePair> values = new ArrayList<AbNameValuePair>();
            values.add(new AbNameValuePair("phone", mPhone));
            values.add(new AbNameValuePair("code", mPhoneCheckNum));
            // The push id from SettingsManager is sent with every login.
            values.add(new AbNameValuePair("pushid", SettingsManager.getInstance().getPushId()));
            loginTask = new LoginTask(new LoginTaskListener(), LoginResult.class, values);
            loginTask.execute(this);
        }
    }

    private void saveLoginUserResult(LoginResult result) {
        mSettingsManager.setSessionID(result.sessionid);
        mSettingsManager.setLoginStatus(result.getStatus());

    }
    private void saveLoginUserId(LoginResult result) {
        mSettingsManager.setUID(result.uid);
    }

    private class GetCheckNumTaskListener implements TaskListener<HttpResult> {
        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            // Cancelling this dialog runs GetCheckNumCancelListener, which cancels the code task.
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(LoginActivity.this,
                    new GetCheckNumCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener,
                                   HttpResult result, Exception exception) {
            // The dialog is dismissed first, whatever the outcome.
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            if (exception != null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            }
            // Unlike the login listener, this is not an else branch, so a non-null result is still
            // handled after an exception.
            if (result != null) {
                if(result.getState() == HttpResult.RESULT_OK){
                    UIUtils.showShortToastInCenter(LoginActivity.this,"验证码已发送，请查收");
                    // The countdown on the code button starts only when the server reports
                    // RESULT_OK.
                    btnCheckNum.start();
                }else{
                    // Any other state shows the server's own message.
                    UIUtils.showShortToastInCenter(LoginActivity.this, result.getMessage());
                }
            }
        }
    }

    private class LoginTaskListener implements TaskListener
            <LoginResult> {
        @Override
        public void onTaskStart(TaskListener<LoginResult> listener) {
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(LoginActivity.this,
                    new LoginCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<LoginResult> listener,
                                   LoginResult result, Exception exception) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            // With an exception the result is ignored.
            if (exception != null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            } else if (result != null) {
                if (result.getState() == LoginResult.RESULT_OK) {
                    // The uid, session id and status are stored before the status branch, so they
                    // are saved for every status.
                    saveLoginUserId(result);
                    saveLoginUserResult(result);
                    // Status 1 opens MainActivity and finishes this screen so Back does not return
                    // here; status 2 opens RegistFaildActivity with the phone and audit remark and
                    // keeps this screen; any other status does nothing.
                    switch (result.getStatus()) {
                        case 1:
                            UIUtils.showShortToastInCenter(LoginActivity.this, "登录成功");
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 2:
                            Intent failedIntent = new Intent(LoginActivity.this, RegistFaildActivity.class);
                            failedIntent.putExtra("phone", mPhone);
                            failedIntent.putExtra("audit_remark", result.getAudit_remark());
                            startActivity(failedIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    private class LoginCancelListener implements
            DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels the login task and clears its listener.
            loginTask.cancel(LoginActivity.this);
            loginTask.setTaskListener(null);
        }
    }

    private class GetCheckNumCancelListener implements
            DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            getCheckNumtask.cancel(LoginActivity.this);
            getCheckNumtask.setTaskListener(null);
        }
    }

    private class TextWatcher implements android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only for a valid phone and a trimmed code of exactly four
            // characters; for example, a valid number with "123" leaves it disabled, and with
            // "1234" enables it.
            if (phoneCheck()
                    && !TextUtils.isEmpty(checkNum.getText().toString().trim())
                    && checkNum.getText().toString().trim().length() == 4) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }

        }
    }

    private class FoucusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the soft keyboard from the view that lost focus.
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            UIUtils.dismissInputmethod(LoginActivity.this);
            // Returning false leaves the touch event unconsumed, so other handlers still receive
            // it.
            return false;
        }
    }

}
