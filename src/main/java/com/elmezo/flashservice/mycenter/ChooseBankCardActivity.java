/*
 * Edits a card holder's bank and card number and saves them through SaveBankInfoTask, starting
 * from the BlankInfo in the "bankinfo" extra. The bank is shown as its name plus a three-character
 * suffix, and mTextWatcher groups the number in fours with spaces. Picking a bank opens
 * ChooseBankActivity with the current position and maps the returned position back to a name
 * through the blanks map. Saving strips the suffix and the spaces into mBlankInfo. After a
 * successful request the screen broadcasts a reload and returns the updated BlankInfo under
 * "BLANKINFO" with RESULT_OK.
 */
package com.elmezo.flashservice.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.BlankInfo;
import com.elmezo.flashservice.mycenter.task.SaveBankInfoTask;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 选择银行卡类（填写银行及卡号并保存）
 */
public class ChooseBankCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ChooseBankActivity returns its choice with this code, and onActivityResult ignores any
     * other.
     */
    public static int RESULT_CORD = 111;//开启选择银行卡列表界面的返回结果码
    /**
     * Keys 0 to 16 follow the row order of ChooseBankActivity's list, so a returned position maps
     * straight to a name.
     */
    private HashMap<Integer, String> blanks = new HashMap<Integer, String>();
    private BlankInfo mBlankInfo;//银行卡实体类
    private TextView mNameView;//持卡人名字
    private TextView mBlankNameView;//银行
    private EditText mBlankNumView;//银行卡ID
    /**
     * Request code for ChooseBankActivity, checked together with RESULT_CORD in onActivityResult.
     */
    private int REQUEST_CORD = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_blank_card);
        initBlankData();
        initTitle();
        // initIntent runs before initView because fillDefaultView reads mBlankInfo.
        initIntent();
        initView();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        setTitle("选择银行卡");
    }

    /**
     * 初始化银行卡数据
     */
    private void initBlankData() {
        blanks.put(0, "工商银行");
        blanks.put(1, "农业银行");
        blanks.put(2, "邮政储蓄银行");
        blanks.put(3, "建设银行");
        blanks.put(4, "招商银行");
        blanks.put(5, "中国银行");
        blanks.put(6, "交通银行");
        blanks.put(7, "浦发银行");
        blanks.put(8, "广发银行");
        blanks.put(9, "民生银行");
        blanks.put(10, "华夏银行");
        blanks.put(11, "平安银行");
        blanks.put(12, "中信银行");
        blanks.put(13, "兴业银行");
        blanks.put(14, "北京银行");
        blanks.put(15, "上海银行");
        blanks.put(16, "渤海银行");
    }

    /**
     * 初始化Intent
     */
    public void initIntent() {
        mBlankInfo = getIntent().getParcelableExtra("bankinfo");
        // mBlankInfo is read right away, so this screen requires the "bankinfo" extra.
        // BalanceActivity passes its mInfo.
        Log.d(TAG, "银行卡名" + mBlankInfo.bankName);
    }

    /**
     * 初始化View
     */
    private void initView() {
        View blankView = bindView(R.id.bank_card_layout);//银行卡名布局
        mNameView = bindView(R.id.name);//储户姓名
        mBlankNameView = bindView(R.id.bank_card);//银行卡名
        mBlankNumView = bindView(R.id.blank_number);//银行卡号
        mBlankNumView.addTextChangedListener(mTextWatcher);//设置间隔
        fillDefaultView();//回显
        Button saveButton = bindView(R.id.blank_card_save);//保存
        saveButton.setOnClickListener(this);
        blankView.setOnClickListener(this);
    }

    /**
     * 回显
     */
    private void fillDefaultView() {
        String name = mBlankInfo.name;
        String blankName = mBlankInfo.bankName;
        String blankNumber = mBlankInfo.bankNumber;
        // An empty holder name stops the screen with a RuntimeException, so callers must pass a
        // BlankInfo that has a name.
        if (TextUtils.isEmpty(name))
            throw new RuntimeException("持卡人姓名不能为null");
        mNameView.setText(name);
        // The suffix added here is three characters long. onClick and gotoChooseBlankActivity cut
        // exactly three characters from the label to get the bank name back.
        if (!TextUtils.isEmpty(blankName))
            mBlankNameView.setText(blankName + "储蓄卡");
        if (!TextUtils.isEmpty(blankNumber)) {
            // Setting the text goes through mTextWatcher, which spaces a saved number longer than
            // three characters.
            mBlankNumView.setText(blankNumber);
            Editable editable = mBlankNumView.getText();
            // Puts the cursor after the last character so typing continues at the end.
            mBlankNumView.setSelection(editable.length());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_card_layout://布局
                gotoChooseBlankActivity();
                break;
            case R.id.blank_card_save://保存
                if (checkData()) {
                    String bankName = mBlankNameView.getText().toString();
                    // Example: a label N储蓄卡 becomes N, matching the values stored in blanks.
                    bankName = bankName.substring(0, bankName.length() - 3);
                    mBlankInfo.bankName = bankName;
                    // Removes the spaces inserted by mTextWatcher, so "1234 5678 9" is stored as
                    // "123456789".
                    String number = mBlankNumView.getText().toString().replaceAll(" ", "");
                    Log.d(TAG, "number");
                    mBlankInfo.bankNumber = number;
                    // mBlankInfo is updated before the request and is handed back to the caller
                    // only after a successful save.
                    saveBankInfo();
                }
                break;
        }

    }

    /**
     * 保存卡信息
     */
    private void saveBankInfo() {
        SaveBankInfoTask.SaveBankInfoParam param = new SaveBankInfoTask.SaveBankInfoParam();
        param.cardHolder = mBlankInfo.name;
        param.cardBank = mBlankInfo.bankName;
        param.cardNo = mBlankInfo.bankNumber;

        Log.d(TAG, "储存的信息");
        SaveBankInfoTask task = new SaveBankInfoTask(new SaveBankInfoTaskListener(), HttpResult.class, param);
        task.execute(getApplicationContext());
    }

    /**
     * 检查卡信息
     */
    private boolean checkData() {
        boolean valid = false;
        String blankName = mBlankNameView.getText().toString();
        String blankNumber = mBlankNumView.getText().toString();
        // Only empty text is tested here. The number's length and characters are not checked.
        if (TextUtils.isEmpty(blankName))
            UIUtils.showShortToastInCenter(getApplicationContext(), R.string.empty_blank_card_name);
        else if (TextUtils.isEmpty(blankNumber))
            UIUtils.showShortToastInCenter(getApplicationContext(), R.string.empty_blank_num);
        else {
            valid = true;
        }
        return valid;
    }

    /**
     * 启动银行卡名选择界面
     */
    private void gotoChooseBlankActivity() {
        Intent intent = new Intent(this, ChooseBankActivity.class);
        String blankName = mBlankNameView.getText().toString();
        // With no bank chosen, no "blank" extra is sent, and ChooseBankActivity starts with
        // nothing marked.
        if (!TextUtils.isEmpty(blankName)) {
            blankName = blankName.substring(0, blankName.length() - 3);
            Set<Map.Entry<Integer, String>> set = blanks.entrySet();
            Iterator<Map.Entry<Integer, String>> it = set.iterator();
            int index = -1;
            // Searches the 17 entries for the name. index stays -1 if the label matches none of
            // them.
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                if (entry.getValue().equals(blankName))
                    index = (Integer) entry.getKey();
            }
            Log.d(TAG, "位置");
            intent.putExtra("blank", index);
        }
        startActivityForResult(intent, REQUEST_CORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. An index of -1 means the user left without choosing, and the
        // label stays as it was.
        if (REQUEST_CORD == requestCode && RESULT_CORD == resultCode) {
            int index = data.getIntExtra("blank", -1);
            Log.d(TAG, "位置" + index + "内容" + blanks.get(index));
            if (index > -1) {
                String blank = blanks.get(index);
                mBlankNameView.setText(blank + "储蓄卡");
            }
        }
    }

    /**
     * 添加卡信息异步请求回调
     */
    public class SaveBankInfoTaskListener implements TaskListener<HttpResult> {

        private Dialog mDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> httpResultTaskListener) {
            mDialog = UIUtils.showDialog(ChooseBankCardActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> httpResultTaskListener, HttpResult result, Exception e) {
            // Dismisses the dialog from onTaskStart before the outcome is handled.
            mDialog.dismiss();
            if (e != null) {
                // Errors go to ExceptionTools with an empty message, and the screen stays open for
                // another try.
                ExceptionTools.dealWithDefaultErrorMsg(e, "");
            } else if (result != null) {
                UIUtils.showShortToastInCenter(getApplicationContext(), "保存成功");
                //发起加载余额信息的广播
                Intent intentCenter = new Intent();
                intentCenter.setAction("com.elmezo.flashservice.mycenter");
                sendBroadcast(intentCenter);
                // BalanceActivity reads the updated card from this "BLANKINFO" extra.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("BLANKINFO", mBlankInfo);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * 银行卡号每4位插入一个空格
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        // The three callbacks share these fields for one edit: the old length and space count, the
        // new text in buffer, and isChanged, which decides whether afterTextChanged rewrites the
        // field.
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;
        int location = 0;//记录光标的位置
        private char[] tempChar;
        private StringBuffer buffer = new StringBuffer();
        int konggeNumberB = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextLength = s.length();
            buffer.append(s.toString());
            // Formatting is skipped when the length is unchanged or the text has three characters
            // or fewer. The setText in afterTextChanged re-enters here while isChanged is still
            // true, which flips it to false, so the nested afterTextChanged does nothing.
            if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                isChanged = true;
            } else {
                isChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Clears buffer and counts the spaces in the old text, so afterTextChanged can tell
            // how many spaces the reformat adds.
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isChanged) {
                location = mBlankNumView.getSelectionEnd();
                // The first pass drops every space. Deleting without advancing index keeps
                // adjacent spaces from being skipped.
                int index = 0;
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }
                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // Each insert shifts later characters by one, so positions 4, 9, 14, 19 and 24
                    // put a space after every four digits, up to five spaces. Example: "12345"
                    // becomes "1234 5".
                    if (index == 4 || index == 9 || index == 14 || index == 19 || index == 24) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }
                // The cursor moves right by the number of spaces added. Typing 5 after "1234"
                // gives "12345" with the cursor at 5, one space is added, and the cursor goes to
                // 6.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }
                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Clamps the cursor into the new text, since removed spaces or a shorter result
                // can leave it past the end.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }
                mBlankNumView.setText(str);
                Editable etable = mBlankNumView.getText();
                Selection.setSelection(etable, location);
                // isChanged is reset only after setText and setSelection, so the nested callbacks
                // fired by setText leave the text alone.
                isChanged = false;
            }
        }
    };
}
