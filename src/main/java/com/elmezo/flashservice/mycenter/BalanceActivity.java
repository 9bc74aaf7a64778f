/*
 * Shows the account balance and bank card label from the "bankinfo" extra, takes a whole-number
 * withdrawal amount, and submits it through WithdrawalsTask. Tapping the card row opens
 * ChooseBankCardActivity, and the BlankInfo it saves comes back in onActivityResult to replace
 * mInfo and the label. checkData must pass before executeWithdrawals runs, and both read mInfo, so
 * the screen expects that extra to be present. After a successful request the listener broadcasts
 * a balance reload, opens the success screen with the card label and amount, and closes this
 * screen.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.BlankInfo;
import com.elmezo.flashservice.mycenter.task.WithdrawalsTask;
import com.elmezo.flashservice.util.ExceptionTools;

/**
 * 我的余额
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBalanceView;//账户余额
    private Button mWithdrawalsButton;//确认提交
    private View mBlankLayout;//布局
    private EditText mMoneyView;//提现金额
    private View mNoteView;//提现须知
    private BlankInfo mInfo;//用户银行卡数据
    private TextView mBlankView;
    /**
     * Matched in onActivityResult so that only replies from the card screen started in onClick can
     * update mInfo.
     */
    private static int REQUEST_CODE = 121;//开启ChooseBankCardActivity 的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initTitle();
        // initIntent must run before initView, because initView calls fillDefaultData, which reads
        // mInfo.
        initIntent();
        initView();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        setTitle("我的余额");
        addActionBarButton("balance", 0, R.string.withdrawal_record);
        // The handler ignores name and state, so any action bar button opens the withdrawal record
        // screen.
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String name, int state) {
                entryActivityWithExtra(WithdrawalsRecordActivity.class, null);
            }
        });
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        // mInfo stays null when the extra is missing. fillDefaultData tolerates that, but
        // checkData and executeWithdrawals read its fields and need it set.
        mInfo = getIntent().getParcelableExtra("bankinfo");
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBalanceView = bindView(R.id.account_balance);//账户余额
        mBlankView = bindView(R.id.bank_card);//银行卡名
        mMoneyView = bindView(R.id.money);//提现金额输入框
        mNoteView = bindView(R.id.notes);//提现须知
        mNoteView.setOnClickListener(this);
        fillDefaultData();
        mMoneyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only a lone "0" is cleared, so a first digit of 0 leaves the field empty, while a
            // zero after other digits, as in "10", is kept.
            @Override
            public void afterTextChanged(Editable s) {
                // 不允许以0开头
                if (s.length() == 1 && "0".equals(s.toString()))
                    s.clear();
            }
        });
        mBlankLayout = bindView(R.id.bank_card_layout);//布局
        mWithdrawalsButton = bindView(R.id.withdrawals_button);//确认提交
        mBlankLayout.setOnClickListener(this);
        mWithdrawalsButton.setOnClickListener(this);
    }

    /**
     * 数据填充
     */
    private void fillDefaultData() {
        if (mInfo != null) {
            // With an empty balance, the balance view keeps whatever text the layout gave it.
            if (!TextUtils.isEmpty(mInfo.balance))
                mBalanceView.setText(mInfo.balance);
            // The label is rebuilt unless both name and number are empty. If only one is empty,
            // getBankText returns "" and the view is blanked.
            if (!(TextUtils.isEmpty(mInfo.bankName) && TextUtils.isEmpty(mInfo.bankNumber))) {
                String name = getBankText(mInfo.bankName, mInfo.bankNumber);
                mBlankView.setText(name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notes://提现须知
                gotoFullActivity();
                break;
            case R.id.bank_card_layout://布局
                // The current mInfo goes along so the card screen can show it. The reply arrives
                // in onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(this, ChooseBankCardActivity.class);
                intent.putExtra("bankinfo", mInfo);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.withdrawals_button://确认提交
                // The request is sent only when the card label and the amount pass checkData.
                if (checkData())//检查提现金额

                    executeWithdrawals();
                break;
        }
    }

    private void gotoFullActivity() {
        Intent intent = new Intent(this, FullActivity.class);
        startActivity(intent);
        // The entering screen uses zoom_enter, and 0 gives the leaving screen no animation.
        overridePendingTransition(R.anim.zoom_enter, 0);
    }


    /**
     * 检查提现金额
     */
    private boolean checkData() {
        boolean valid = false;
        // An empty card label means no card has been set, so the request is blocked before the
        // amount is looked at.
        String blankName = mBlankView.getText().toString();
        String money = mMoneyView.getText().toString();
        if (TextUtils.isEmpty(blankName))
            UIUtils.showShortToastInCenter(getApplicationContext(), R.string.empty_blank_name);
        else if (TextUtils.isEmpty(money))
            UIUtils.showShortToastInCenter(getApplicationContext(), R.string.empty_money);
        else {
            // The amount is compared with the balance as a float. Example: with balance "100.5",
            // "101" is rejected because 101 > 100.5, and "100" passes.
            Long cash = Utils.parseLong(money, 0L);
            float total = getTotalMoney();
            if (cash > total)
                UIUtils.showShortToastInCenter(getApplicationContext(), R.string.more_money);
            else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 获取总账户余额 如果余额为空返回0
     */
    private float getTotalMoney() {
        // Reads mInfo, so it needs the bankinfo extra or a saved card result. An empty balance
        // counts as 0.
        String balance = mInfo.balance;
        float total = 0;
        if (!TextUtils.isEmpty(balance)) {
            total = Utils.parseFloat(balance, 0);
        }
        return total;
    }

    /**
     * 执行提现
     */
    private void executeWithdrawals() {
        WithdrawalsTask.WithdrawalsParam param = new WithdrawalsTask.WithdrawalsParam();
        // Holder, bank and number come from mInfo, either as loaded from the intent or as replaced
        // after a card was saved.
        param.cardHolder = mInfo.name;
        param.cardBank = mInfo.bankName;
        param.cardNum = mInfo.bankNumber;
        param.money = getCash();
        // WithdrawalsTaskListener shows a dialog when the task starts and handles the reply when
        // it completes.
        WithdrawalsTask task = new WithdrawalsTask(new WithdrawalsTaskListener(), HttpResult.class, param);
        task.execute(getApplicationContext());
    }

    /**
     * 提现金额（乘以100）
     */

    private String getCash() {
        String money = mMoneyView.getText().toString();
        // Sends the typed whole amount times 100 as a string. For example, "25" becomes "2500".
        return ("" + Utils.parseInt(money, 0) * 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    /*目的：获取ChooseBankCardActivity传过来的值
    分析：1、获取requestCode，判断是否等于REQUEST_CODE
    2、获取Intent对象data
    3、判断是否为空
    4、获取从ChooseBankCardActivity传过来的BlankInfo对象*/

        if (REQUEST_CODE == requestCode) {
            // Only the request code is checked. ChooseBankCardActivity sets a result intent only
            // after a successful save, under "BLANKINFO", so a null intent leaves mInfo and the
            // label unchanged.
            if (data != null) {
                mInfo = data.getParcelableExtra("BLANKINFO");
                // Trimming removes surrounding blanks before the last four digits are taken.
                String card = mInfo.bankNumber.trim();
                mBlankView.setText(getBankText(mInfo.bankName, card));
            }
        }
    }


    /**
     * 设置银行文字
     *
     * @param name
     * @param card
     */
    @NonNull
    private String getBankText(String name, String card) {
        String text;
        // Either part missing yields an empty label. Example: name N and card "12345678" give N储蓄卡
        // (5678). A card shorter than four characters is shown whole.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(card)) {
            text = "";
        } else {
            String endNum;
            if (card.length() >= 4) {
                endNum = card.substring(card.length() - 4, card.length());
            } else {
                endNum = card;
            }
            text = name + "储蓄卡 (" + endNum + ")";
        }
        return text;
    }

    /**
     * 提现异步请求回调
     */
    public class WithdrawalsTaskListener implements TaskListener<HttpResult> {

        /**
         * Shown in onTaskStart and dismissed in onTaskComplete, whatever the outcome.
         */
        private Dialog mDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> httpResultTaskListener) {
            mDialog = UIUtils.showDialog(BalanceActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> httpResultTaskListener, HttpResult result, Exception e) {
            UIUtils.dismissDialog(mDialog);
            if (e != null) {
                // Errors go to ExceptionTools with the exception's own message, and the screen
                // stays open so the user can try again.
                ExceptionTools.dealWithDefaultErrorMsg(e, e.getMessage());
            } else if (result != null) {
                // The bundle carries the card label and the amount as typed, not the times-100
                // value sent in the request.
                Bundle bundle = new Bundle();
                String bankName = mBlankView.getText().toString();
                String bankMoney = mMoneyView.getText().toString();
                bundle.putString("name", bankName);
                bundle.putString("money", bankMoney);
                //发起加载余额请求的广播
                Intent intent = new Intent();
                // The broadcast carries no extras. Receivers registered for this action only get
                // the signal.
                intent.setAction("com.elmezo.flashservice.mycenter");
                sendBroadcast(intent);
                // The success screen is started before finish, so going back from it does not
                // return to this form.
                entryActivityWithExtra(WithdrawalsSuccessActivity.class, bundle);
                finish();
            }
        }
    }
}
