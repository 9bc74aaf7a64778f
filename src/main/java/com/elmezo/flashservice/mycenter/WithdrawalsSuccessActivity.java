/*
 * Confirms a withdrawal request by showing the bank name and amount from the "name" and "money"
 * extras. The finish action button closes the screen.
 */
package com.elmezo.flashservice.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.Utils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;

import java.text.DecimalFormat;

public class WithdrawalsSuccessActivity extends BaseActivity {

    private String mBankName;
    private String mMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_success);
        initTitle();
        initIntent();
        initView();
    }

    private void initTitle(){
        setTitle("申请提现");
        addActionBarButton("withdrawals", Menu.NONE, R.string.finish);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String name, int state) {
                finish();
            }
        });
    }

    private void initIntent(){
        Intent intent = getIntent();
        mBankName = intent.getStringExtra("name");
        mMoney = intent.getStringExtra("money");
    }

    private void initView(){
        TextView bankView = bindView(R.id.bank_end_card);
        TextView bankMoney = bindView(R.id.withdrawals_money);
        // Both extras must be non-empty; if either is missing, neither view is filled and the
        // layout's own text remains.
        if(!TextUtils.isEmpty(mBankName) && !TextUtils.isEmpty(mMoney)){
            bankView.setText(mBankName);
            float moneyF = Utils.parseFloat(mMoney, 0);
            // The amount is parsed with 0 as the fallback, then formatted with two decimals and no
            // grouping. So "12.5" becomes "12.50元" and "1234" becomes "1234.00元".
            String money = new DecimalFormat("0.00").format(moneyF) + "元";
            bankMoney.setText(money);
        }

    }



}
