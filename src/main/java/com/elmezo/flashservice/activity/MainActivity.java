/*
 * Hosts three fragment tabs in a FragmentTabHost that a RadioGroup drives: checking a radio button
 * maps its view id through mTabIds to a tab index, shows that tab and rebuilds the action bar's
 * left button, right button and title for it. An intent's "index" extra picks a tab, and 200 ms
 * later its "EXTRA_TARGET_SUB_INDEX" extra is handed to that tab's fragment if it implements
 * Switchable. On the middle tab, the right button asks the server via PushSwitchTask to flip the
 * order-push setting, and SettingsManager is toggled only after a successful reply. A first press
 * of back or home opens an exit dialog whose confirm button calls LogOut.logOut.
 */
package com.elmezo.flashservice.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.LogOut;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.fragment.MainFragment0;
import com.elmezo.flashservice.fragment.MainFragment1;
import com.elmezo.flashservice.fragment.MainFragment2;
import com.elmezo.flashservice.fragment.Switchable;
import com.elmezo.flashservice.setting.SettingActivity;
import com.elmezo.flashservice.task.PushSwitchTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.VersionChecker;

import java.util.HashMap;

public class MainActivity extends BaseActivity {
    private FragmentTabHost tabHost;
    /**
     * Maps each radio button view id to its tab index, 0 to 2; iniTabIds must fill it before the
     * first checked-change event, or the lookup in the listener finds nothing.
     */
    private HashMap<Integer, Integer> mTabIds = new HashMap<Integer, Integer>();
    private RadioGroup mGroup;
    /**
     * Read from the launching intent's "index" extra by initIntent, defaulting to 0 when the extra
     * is absent.
     */
    private int index = 1;
    /**
     * Tab tags by index, shared by addTabs and jumpTargetSubTab so that findFragmentByTag locates
     * the fragment shown for a given index.
     */
    String[] tags = {"fragment0", "fragment1", "fragment2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragmenttabhost);
        initIntent();
        iniTabIds();
        // The tab host must exist before setTabWidget, because its initial check of radio1 fires
        // the listener that calls tabHost.setCurrentTab; jumpTargetTab comes after both because
        // switchTo uses mGroup.
        initTabHost();
        setTabWidget();
        jumpTargetTab(getIntent());
        VersionChecker.getInstance().check(this, true);
    }

    /**
     * Left empty; the left button is configured per tab in setLeftButton.
     */
    @Override
    protected void initLeftButton() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the tab and sub-tab selection again when an intent is delivered to the running
        // instance.
        jumpTargetTab(intent);
    }

    /**
     * A missing "index" extra gives -1, which skips the tab switch; the delayed sub-tab step is
     * still posted and returns on its own. A present index must be 0 to 2, since switchTo indexes
     * a three-element array.
     */
    private void jumpTargetTab(Intent intent) {
        int index = intent.getIntExtra("index", -1);
        logMessage("SplashActivity.onNewIntent.index = " + index);
        if (index >= 0) {
            switchTo(index);
        }
        // Give the tab's fragment time to attach before switching its sub tab
        Handler handler = new Handler();
        // The Handler is created on the UI thread, so the delayed runnable also runs there and can
        // touch fragments.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpTargetSubTab(intent);
            }
        }, 200);
    }

    private void jumpTargetSubTab(Intent intent) {
        int index = intent.getIntExtra("index", -1);
        // Passed through unchanged, including -1 when absent; the Switchable fragment decides what
        // that value selects.
        int targetSubIndex = intent.getIntExtra("EXTRA_TARGET_SUB_INDEX", -1);
        if (index < 0) {
            return;
        }
        // Looks the fragment up by the tag given in addTabs; if it is not attached yet or does not
        // implement Switchable, nothing happens.
        Fragment f = getSupportFragmentManager().findFragmentByTag(tags[index]);
        if (f instanceof Switchable) {
            Switchable switchable = (Switchable) f;
            switchable.switchTo(targetSubIndex);
        }
    }

    private void initIntent() {
        index = getIntent().getIntExtra("index", 0);
        Log.d(TAG, "位置" + index);
    }

    private void iniTabIds() {
        mTabIds.put(R.id.radio0, 0);
        mTabIds.put(R.id.radio1, 1);
        mTabIds.put(R.id.radio2, 2);
    }

    private void initTabHost() {
        tabHost = bindView(android.R.id.tabhost);
        // Fragments for the tabs are placed in the R.id.real_content container.
        tabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.real_content);
        addTabs();
    }

    private void switchTo(int index) {
        // Only checks the radio button; the checked-change listener does the actual switch, e.g.
        // index 2 checks R.id.radio2, which mTabIds maps back to 2 for setCurrentTab(2).
        mGroup.check(new int[]{R.id.radio0, R.id.radio1, R.id.radio2}[index]);
    }

    private void addTabs() {
        tabHost.addTab(tabHost.newTabSpec(tags[0]).setIndicator("0"), MainFragment0.class, null);
        tabHost.addTab(tabHost.newTabSpec(tags[1]).setIndicator("1"), MainFragment1.class, null);
        tabHost.addTab(tabHost.newTabSpec(tags[2]).setIndicator("2"), MainFragment2.class, null);
    }

    private void setTabWidget() {
        mGroup = bindView(R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unboxes the mapped index, so checkedId must be one of the three ids registered
                // in iniTabIds.
                int index = mTabIds.get(checkedId);
                tabHost.setCurrentTab(index);
                switchActionBar(index);
            }
        });
        // Makes the middle tab the default; the check fires the listener, which also builds that
        // tab's action bar.
        mGroup.check(R.id.radio1);
    }

    /**
     * Called on every tab change, so each tab rebinds the left button, right button and title
     * instead of keeping the previous tab's setup.
     */
    private void switchActionBar(int index) {
        setLeftButton(index);
        setRightButton(index);
        switchTitle(index);
    }

    private void switchTitle(int index) {
        switch (index) {
            case 0:
                setTitle("我的订单");
                break;
            case 1:
                setTitle("接单");
                break;
            case 2:
                setTitle("个人中心");
                break;
        }
    }

    private void setRightButton(int index) {
        switch (index) {
            case 0:
                setRightButtonServiceHotline();
                break;
            case 1:
                setRightButtonSwitch();
                break;
            case 2:
                setRightButtonSetting();
                break;
        }
    }

    private void setRightButtonServiceHotline() {
        // Shows the hotline label; a click dials the number stored in R.string.contact_numer.
        addActionBarButton("", 0, R.string.hotline);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String name, int state) {
                String number = getResources().getString(R.string.contact_numer);
                Utils.dial(MainActivity.this, number);
            }
        });
    }

    private void setRightButtonSwitch() {
        // The drawable reflects the view's selected state, which is set from the stored switch
        // value.
        addActionBarButton("", R.drawable.bg_receive_order_switch);
        View view = findView(R.id.btn_right);
        boolean enable = SettingsManager.getInstance().isReceiveOrderPushSwitch();
        view.setSelected(enable);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String name, int state) {

                PushSwitchTask pushSwitchTask = new PushSwitchTask(pushSwitchListener, HttpResult.class);
                // Requests the opposite of the stored value: on sends "0" and off sends "1"; the
                // local setting is left unchanged until the server confirms.
                pushSwitchTask.isAcceptPushOpen = !SettingsManager.getInstance().isReceiveOrderPushSwitch() ? "1" : "0";
                pushSwitchTask.execute(MainActivity.this);
            }
        });
    }

    /**
     * Shows a progress dialog while the request runs, then dismisses it, reports any error, and on
     * success flips the local switch, refreshes the button's selected state and shows the prompt.
     */
    private TaskListener<HttpResult> pushSwitchListener = new TaskListener<HttpResult>() {

        private Dialog dialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            dialog = UIUtils.showDialog(MainActivity.this, null);
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception e) {
            UIUtils.dismissDialog(dialog);
            // The error is reported before the result check, so a failed request shows a message
            // and returns with the setting unchanged.
            ExceptionTools.dealWithDefaultErrorMsg(e, "");
            if (result == null || !result.isSuccess()) {
                return;
            }

            // Toggles the stored value instead of writing the sent value, so it stays in step only
            // because the request sent the inverse of the current state.
            SettingsManager.getInstance().switchReceiveOrderPushSwitch();
            View view = findView(R.id.btn_right);
            view.setSelected(SettingsManager.getInstance().isReceiveOrderPushSwitch());

            showSwitchPrompt();
        }
    };

    /**
     * Off gives a centered toast; on while getPushSwitch() reports false opens the push-trouble
     * prompt instead.
     */
    private void showSwitchPrompt() {
        if (!SettingsManager.getInstance().isReceiveOrderPushSwitch()) {
            UIUtils.showShortToastInCenter(this, "关闭开关后不能参与抢单");
        }

        if (SettingsManager.getInstance().isReceiveOrderPushSwitch() && !SettingsManager.getInstance().getPushSwitch()) {
            com.elmezo.flashservice.util.Utils.popupOrderPushTroublePrompt(this);
        }

    }

    private void setRightButtonSetting() {
        addActionBarButton("", 0, R.string.setting);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String name, int state) {
                entryActivityWithExtra(SettingActivity.class, null);
            }
        });
    }

    private void setLeftButton(int index) {
        ImageView leftButton = (ImageView) findView(R.id.btn_back);
        // The same icon is used on every tab; only the click target and visibility differ.
        leftButton.setImageResource(R.drawable.ic_notes);

        switch (index) {
            case 0:
                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://client.example/files/orderNotice.html";
                        com.elmezo.flashservice.util.Utils.entryWebActivity(MainActivity.this, url, "服务须知");
                    }
                });
                leftButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://client.example/files/serviceNotice.html";
                        com.elmezo.flashservice.util.Utils.entryWebActivity(MainActivity.this, url, "接单须知");
                    }
                });
                leftButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                // INVISIBLE hides the button but keeps its space in the bar, so the layout does
                // not shift between tabs.
                leftButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void logMessage(String s) {
        Log.d("SplashActivity", s);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down, so holding the key does not open
        // several dialogs; every key gets false, so none is reported as handled here.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            dialog_Exit(this);
        }
        return false;
    }

    public void dialog_Exit(Context context) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before any content is added to the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_exit, null);
        View cancleView = view.findViewById(R.id.cancel);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View confirmView = view.findViewById(R.id.confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before logging out, so it is not left showing.
                dialog.dismiss();
                LogOut.logOut();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, params);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        Log.d("NavigationUtils", "宽度" + dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is set after show() to the display width minus 80 pixels, e.g. 1080 becomes 1000,
        // with the dialog centered.
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() - 80;
        dialogWindow.setAttributes(lp);
    }
}
