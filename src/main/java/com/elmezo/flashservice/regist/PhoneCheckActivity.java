/*
 * Runs the first registration step, where the user enters a phone number, an SMS code and an
 * invite code. The code button asks GetPhoneCheckNumTask to send a code, and the register button
 * submits all three values through CheckRegistPhoneTask. On an OK state, the phone and invite code
 * go into a UserInfo passed to UserInfoCheckActivity. A shared text watcher keeps the register
 * button disabled until the phone passes its format check and the code is exactly four characters.
 * Both tasks store their progress dialog in the same field, which their completion listeners
 * dismiss.
 */
package com.elmezo.flashservice.regist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.ClearEditText;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.login.LoginActivity;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.regist.task.CheckRegistPhoneTask;
import com.elmezo.flashservice.regist.task.GetPhoneCheckNumTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.PhoneUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.view.VerificationCodeView;
import com.elmezo.flashservice.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneCheckActivity extends RegistBaseActivity implements View.OnClickListener {

    private VerificationCodeView btnCheckNum;
    private ClearEditText phoneText;
    private Button btnRegist;
    /**
     * Set by regist() and read later by the completion listener, so UserInfo gets the values typed
     * when register was pressed, not later edits.
     */
    private String mPhoneCheckNum;
    private CheckRegistPhoneTask checkRegistPhoneTask;
    /**
     * Written by phoneCheck() and regist(); check() and the task arguments read it instead of
     * rereading the field.
     */
    private String mPhone;
    private GetPhoneCheckNumTask getCheckNumTask;
    private android.os.Handler mHandler;
    private ClearEditText checkNum;
    private UserInfo userInfo;
    /**
     * Shared by both tasks: each onTaskStart overwrites it and each onTaskComplete dismisses
     * whatever it holds.
     */
    private Dialog progressDialog;
    private ClearEditText inviteCode;
    private String mInviteCodeNum;
    private TextView userAgreement;
    private TextView agreementComment;
    private LinearLayout root;
    /**
     * One instance watches both the phone and code fields, so an edit to either re-evaluates the
     * register button.
     */
    private TextWatcher watcher = new TextWatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_check);
        initView();
        // Created once per activity and filled only when registration succeeds.
        userInfo = new UserInfo();
        setTitle(getResources().getString(R.string.regist_engineer));
    }

    private void initView() {
        phoneText = bindView(R.id.et_phoneNum);
        checkNum = bindView(R.id.et_check_num);
        inviteCode = bindView(R.id.et_inviteNum);
        btnCheckNum = bindView(R.id.get_check_num);
        btnRegist = bindView(R.id.btn_regist);
        userAgreement = bindView(R.id.custom_agreement);
        agreementComment = bindView(R.id.agreement_comment);
        agreementComment.setText("点击注册即表示您同意");

        btnCheckNum.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        userAgreement.setOnClickListener(this);

        phoneText.addTextChangedListener(watcher);
        checkNum.addTextChangedListener(watcher);
        FoucusChangeListener focusListener = new FoucusChangeListener();
        root = bindView(R.id.root);

        // The touch listener returns false, so touches still reach their normal handling after the
        // keyboard is hidden.
        root.setOnTouchListener(new TouchListener());
        String agreement = getResources().getString(R.string.user_agreement);
        root = bindView(R.id.root);
        // Wrapping the agreement text in <u> tags via Html.fromHtml underlines it, so it reads as
        // a link.
        userAgreement.setText(Html.fromHtml("<u>" + agreement + "</u>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_check_num:
                sendMessage();
                break;
            case R.id.custom_agreement:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("web_url", "http://client.app.example/files/agreement.html");
                startActivity(intent);
                break;
            case R.id.btn_regist:
                regist();
                break;
        }
    }

    /**
     * The pattern needs exactly 8 characters from letters, digits and the listed symbols. For
     * example "AB12cd!@" passes, while "AB12cd" (6 chars) or an empty string fails with a toast,
     * so an invite code is always required.
     */
    public boolean inviteCodeCheck(String inviteCodeNum) {
        String partten = "^[A-Za-z0-9!@#$%^&*()_-]{8,8}$";
        boolean result = inviteCodeNum.matches(partten);
        if (!result) {
            UIUtils.showShortToastInCenter(this, "请输入8位邀请码");
        }
        return result;
    }

    /**
     * All three values are copied into fields before validation, because check() tests the phone
     * format on mPhone, not on the field text. With ||, the invite check runs only when check()
     * passed, so at most one toast appears.
     */
    private void regist() {
        mPhoneCheckNum = checkNum.getText().toString().trim();
        mPhone = phoneText.getText().toString().trim();
        mInviteCodeNum = inviteCode.getText().toString().trim();
        if (!check() || !inviteCodeCheck(inviteCode.getText().toString().trim())) {
            return;
        }
        List<AbNameValuePair> params = new ArrayList<>();
        params.add(new AbNameValuePair("phone", mPhone));
        params.add(new AbNameValuePair("code", mPhoneCheckNum));
        params.add(new AbNameValuePair("promo_code", mInviteCodeNum));
        checkRegistPhoneTask = new CheckRegistPhoneTask(new CheckRegistPhoneListener(), HttpResult.class, params);
        checkRegistPhoneTask.execute(this);
    }

    /**
     * Refreshes mPhone as a side effect, which sendMessage() relies on for the task argument; the
     * text watcher calls it on every edit too.
     */
    public boolean phoneCheck() {
        mPhone = phoneText.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone) || !PhoneUtils.checkPhoneNum(mPhone)) {
            return false;
        }
        return true;
    }

    public void sendMessage() {
        if (!phoneCheck()) {
            UIUtils.showShortToastInCenter(this, "请输入正确的手机号码");
        } else {
            getCheckNumTask = new GetPhoneCheckNumTask(new GetCheckNumTaskListener(), HttpResult.class, mPhone);
            getCheckNumTask.execute(this);
        }
    }

    /**
     * The emptiness test reads the field, but the format test reads mPhone, so mPhone must be set
     * before this runs, as regist() does.
     */
    public boolean check() {
        if (TextUtils.isEmpty(phoneText.getText().toString().trim()) || !PhoneUtils.checkPhoneNum(mPhone)) {
            UIUtils.showShortToastInCenter(this, "请输入正确的手机号");
            return false;
        }

        if (TextUtils.isEmpty(checkNum.getText().toString().trim())) {
            UIUtils.showShortToastInCenter(this, "请输入验证码");
            return false;
        }
        return true;
    }

    public void handleMessage(int what) {
        Message message = new Message();
        message.what = what;
        mHandler.sendMessage(message);
    }

    /**
     * Cancelling the dialog cancels the task and clears its listener, so a late completion won't
     * dismiss dialogs or start activities.
     */
    private class RegistPhoneCheckCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            checkRegistPhoneTask.cancel(PhoneCheckActivity.this);
            checkRegistPhoneTask.setTaskListener(null);
        }

    }

    private class CheckRegistPhoneListener implements TaskListener<HttpResult> {

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(PhoneCheckActivity.this,
                    new RegistPhoneCheckCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception exception) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            // An exception alone doesn't end the method. If the result also carries state 50002,
            // the given message is shown, LoginActivity is opened, and it returns. Otherwise the
            // default error is shown and the result checks below still run.
            if (exception != null) {
                if (result != null && result.getState() == 50002) {
                    ExceptionTools.dealWithDefaultErrorMsg(exception, "您的手机号已注册");
                    Intent intent = new Intent(PhoneCheckActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            }
            if (result != null) {
                // Only an OK state moves on; the UserInfo passed on carries the phone and invite
                // code captured in regist().
                if (result.getState() == HttpResult.RESULT_OK) {
                    Intent intent = new Intent(PhoneCheckActivity.this, UserInfoCheckActivity.class);
                    userInfo.setPhone(mPhone);
                    userInfo.setInviteNum(mInviteCodeNum);
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                } else if (result.getState() == 40008) {
                    inviteCode.setText("");
                }
            }
        }
    }

    private class GetCheckNumCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            getCheckNumTask.cancel(PhoneCheckActivity.this);
            getCheckNumTask.setTaskListener(null);
        }
    }

    private class GetCheckNumTaskListener implements TaskListener<HttpResult> {

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(PhoneCheckActivity.this,
                    new GetCheckNumCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception exception) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            if (exception != null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            }
            if (result != null) {
                // start() is called on the code button only after the server reported OK; any
                // other state shows the server's message instead.
                if (result.getState() == HttpResult.RESULT_OK) {
                    UIUtils.showShortToastInCenter(PhoneCheckActivity.this, "验证码已发送，请查收");
                    btnCheckNum.start();
                } else {
                    UIUtils.showShortToastInCenter(PhoneCheckActivity.this, result.getMessage());
                }
            }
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
            // For example, a valid phone with code "12345" disables the button, because the
            // trimmed code must be exactly 4 characters.
            if (!phoneCheck() || TextUtils.isEmpty(checkNum.getText().toString().trim())
                    || checkNum.getText().toString().trim().length() != 4) {
                btnRegist.setEnabled(false);
            } else {
                btnRegist.setEnabled(true);
            }
        }
    }

    private class FoucusChangeListener implements View.OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the soft keyboard only when the view loses focus, using that view's window
            // token.
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            UIUtils.dismissInputmethod(PhoneCheckActivity.this);
            return false;
        }
    }
}
