/*
 * Shows a fixed list of bank names, marks the selected row, and returns the chosen position to the
 * caller. The starting position comes from the "blank" extra. All three exits shown (tapping a
 * row, the back key, the action bar back) send the current position under "blank" with
 * ChooseBankCardActivity.RESULT_CORD. The list order must match the index map in
 * ChooseBankCardActivity, which turns the position back into a name.
 */
package com.elmezo.flashservice.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行
 */
public class ChooseBankActivity extends BaseActivity {
    private final String TAG = "ChooseBankActivity";
    private List<String> blanks = new ArrayList<String>();
    /**
     * -1 means no row is marked. It is also what the caller gets back if the user leaves without
     * choosing.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_blank);
        initTitle();
        initIntent();
        initData();
        initView();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        setTitle("选择银行");
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        index = getIntent().getIntExtra("blank", -1);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A position in this list is the key ChooseBankCardActivity looks up, so adding, removing
        // or reordering entries here needs the same change in its map.
        blanks.add("工商银行");
        blanks.add("农业银行");
        blanks.add("邮政储蓄银行");
        blanks.add("建设银行");
        blanks.add("招商银行");
        blanks.add("中国银行");
        blanks.add("交通银行");
        blanks.add("浦发银行");
        blanks.add("广发银行");
        blanks.add("民生银行");
        blanks.add("华夏银行");
        blanks.add("平安银行");
        blanks.add("中信银行");
        blanks.add("兴业银行");
        blanks.add("北京银行");
        blanks.add("上海银行");
        blanks.add("渤海银行");
    }

    /**
     * 初始化View
     */
    private void initView() {
        ListView blankView = bindView(R.id.list_blank);
        final BlankAdapter adapter = new BlankAdapter(this, blanks);
        blankView.setAdapter(adapter);
        blankView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                // Refreshes the check mark before the result is set and the screen closes.
                adapter.notifyDataSetChanged();
                sendIntent();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish, and the event still goes to super, so the default back
        // handling also runs.
        if (event.KEYCODE_BACK == keyCode) {
            sendIntent();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActionBarBack() {
        // Sets the result before the base class handles the action bar back.
        sendIntent();
        super.onActionBarBack();
    }

    /**
     * 发送Intent
     */
    private void sendIntent() {
        Intent intent = new Intent();
        intent.putExtra("blank", index);
        // The caller accepts the reply only with this result code, not with RESULT_OK.
        setResult(ChooseBankCardActivity.RESULT_CORD, intent);
    }

    /**
     * 银行卡名称适配器
     */
    public class BlankAdapter extends BaseAdapter {
        private Context context;
        private List<String> banks;

        public BlankAdapter(Context context, List<String> banks) {
            this.context = context;
            this.banks = banks;
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public String getItem(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, and the mark's visibility is set on every bind
            // in both branches, so a reused row cannot keep a stale mark.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_repeat, null);
            }
            TextView bankView = convertView.findViewById(R.id.date);
            bankView.setText(getItem(position));
            ImageView chooesView = convertView.findViewById(R.id.choose);
            if (position == index)
                chooesView.setVisibility(View.VISIBLE);
            else
                chooesView.setVisibility(View.INVISIBLE);
            return convertView;
        }

    }
}
