/*
 * Shows a profile screen with a header (avatar, name, rating, order count), balance and income
 * tiles, and two lists of setting rows built from parallel arrays. onCreateView inflates the
 * layout, registers a broadcast receiver, wires click listeners and draws placeholder values.
 * onActivityCreated then starts UserBaseInfoLoadTask, and its listener stores the returned user,
 * statistics and bank data in fields before redrawing. Until userInfo is set, any click only
 * retries the load. A broadcast on the registered action dismisses the progress dialog and
 * reloads, and cropped camera images are placed into the head view.
 */
package com.elmezo.flashservice.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronia.ablib.fragment.BaseFragment;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.CameraTools;
import com.draronia.ablib.utils.UIUtils;
import com.google.gson.Gson;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.SettingsManager;
import com.elmezo.flashservice.activity.ManageAddsActivity;
import com.elmezo.flashservice.activity.SetTimeActivity;
import com.elmezo.flashservice.component.settingview.SettingView;
import com.elmezo.flashservice.component.settingview.SettingViewAdapter;
import com.elmezo.flashservice.modle.BlankInfo;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.modle.netresult.UserInfoResult;
import com.elmezo.flashservice.mycenter.BalanceActivity;
import com.elmezo.flashservice.mycenter.ChooseExaminationActivity;
import com.elmezo.flashservice.mycenter.FeedBackActivity;
import com.elmezo.flashservice.mycenter.IncomeListActivity;
import com.elmezo.flashservice.mycenter.MyCardActivity;
import com.elmezo.flashservice.mycenter.MyPerformanceActivity;
import com.elmezo.flashservice.mycenter.improved_material.ImprovedMaterialActivity;
import com.elmezo.flashservice.mycenter.modle.Statis;
import com.elmezo.flashservice.task.UserBaseInfoLoadTask;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.Utils;
import com.elmezo.flashservice.web.WebActivity;

public class MainFragment2 extends BaseFragment implements View.OnClickListener {


    /**
     * Row layouts for the first setting list; index i of mLayouts, mIcon, mKeys, mValues, mIds and
     * mClickable together describe one row, so all six arrays must keep the same length, five
     * here.
     */
    int[] mLayouts = {R.layout.setting_item_common, R.layout.setting_item_common,
            R.layout.setting_item_common, R.layout.setting_item_common,
            R.layout.setting_item_common};
    /**
     * Same parallel-array scheme for the second list, four rows each; the fourth row, bound to
     * hot_line, shows the number held in mValues1 and is flagged not clickable.
     */
    int[] mLayouts1 = {R.layout.setting_item_common,
            R.layout.setting_item_common, R.layout.setting_item_common,
            R.layout.setting_item_common};
    int[] mIcon = {R.drawable.ic_skills_certification,
            R.drawable.ic_my_performance, R.drawable.ic_mycenter_service_time,
            R.drawable.ic_mycenter_adds, R.drawable.ic_mycenter_improve_material,};
    int[] mIcon1 = {R.drawable.ic_mycenter_order_guide,
            R.drawable.ic_platform_system, R.drawable.ic_mycenter_feek,
            R.drawable.ic_mycenter_phone};
    String[] mKeys = {"技能认证", "我的业绩", "服务时间", "管理地址",
            "完善资料"};
    String[] mKeys1 = {"接单指南", "平台制度", "意见反馈", "联系客服"};
    String[] mValues = {"", "", "", "", ""};
    String[] mValues1 = {"", "", "", "400-0000-000"};
    /**
     * Row view ids; setSettingViewClick looks each row up by these ids to attach listeners, and
     * onClick switches on them.
     */
    int[] mIds = {R.id.skills_certification, R.id.my_performance,
            R.id.service_time, R.id.address,
            R.id.to_impove_material};
    int[] mIds1 = {R.id.single_guide, R.id.platform_system,
            R.id.feed_back, R.id.hot_line};
    boolean[] mClickable = {true, true, true, true, true};
    boolean[] mClickable1 = {true, true, true, false};

    private View mRootView;
    private View mBalanceIncomeView;
    private View mErrorView;

    /**
     * Bank card and balance data built by saveBankData after a successful load; null until then,
     * and the balance tile only opens BalanceActivity once it is set.
     */
    private BlankInfo mInfo;
    private UserBaseInfo mBaseInfo;
    private Statis mStatis;
    private CameraTools cameraTools;
    /**
     * Created and registered at most once per fragment instance, because onCreateView checks for
     * null first; onDestroy unregisters it.
     */
    private MyCenterBroadcastReceiver mReceiver;
    /**
     * Loaded user; null means no successful load yet, which the refresh methods render as
     * placeholders and onClick treats as a failed load.
     */
    private UserInfo userInfo;
    /**
     * Progress dialog from the latest load start, kept so that both onTaskComplete and the
     * broadcast receiver can dismiss it.
     */
    private Dialog mDialog;
    /**
     * Tapping the head area opens MyCardActivity and passes the current userInfo under the key
     * USER_INFO.
     */
    private View.OnClickListener mHeadIconOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            log("replace the head icon");
            Bundle bundle = new Bundle();
            bundle.putParcelable("USER_INFO", userInfo);
            entryActivityWithExtra(MyCardActivity.class, bundle);
        }
    };


    /**
     * Listener for the normal load path: shows a dialog on start, and on completion either handles
     * the error or stores the result and redraws.
     */
    private TaskListener<UserInfoResult> userInfoResultTaskListener = new TaskListener<UserInfoResult>() {

        @Override
        public void onTaskStart(TaskListener<UserInfoResult> listener) {
            log("start load user base info");
            mDialog = UIUtils.showDialog(getActivity());
        }

        @Override
        public void onTaskComplete(TaskListener<UserInfoResult> listener,
                                   UserInfoResult result, Exception e) {
            UIUtils.dismissDialog(mDialog);
            // An exception ends handling here, so the fields keep their previous values and the
            // root view stays hidden.
            if (dealException(e))
                return;
            mErrorView.setVisibility(View.GONE);
            mRootView.setVisibility(View.VISIBLE);
            if (result != null) {
                setUserSetting(result);
                // The city is stored in the application's shared preferences; commit writes
                // synchronously on the calling thread.
                SharedPreferences sharedPreferences = FlashServiceApplication.mINSTANCE.getSharedPreferences();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("city", result.getProfile().getCity());
                saveBankData(result);
                editor.commit();

                // All three fields come from the same result, so the performance, feedback and
                // hotline actions see data from one load.
                mBaseInfo = result.getUserInfo().getUserBaseInfo();
                userInfo = result.getUserInfo();
                mStatis = result.getStatis();
                Log.d("MainFragment2", mBaseInfo.toString());
                // Redraws the header and balance tiles; from now on clicks are dispatched normally
                // instead of retrying the load.
                updateUserInfoAndRefreshView(result.getUserInfo());
            }
        }

        // Returns true when e is non-null: the content is hidden, and the retry view is shown only
        // for network errors, so other failures leave both views hidden.
        private boolean dealException(Exception e) {
            boolean flag = false;
            if (e != null) {
                mRootView.setVisibility(View.GONE);
                if (ExceptionTools.isNetError(e)) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
                flag = true;
            }
            return flag;
        }
    };

    /**
     * Camera callbacks: only the cropped bitmap is used, set into the head ImageView, while the
     * full-size image path is just logged.
     */
    private CameraTools.OnReceiverBmpListener receiverBmpListener = new CameraTools.OnReceiverBmpListener() {
        @Override
        public void onReceivedBigPic(String imagePath) {
            log("MainFragment.onReceivedBigPic.imagePath = " + imagePath);
        }

        @Override
        public void onReceiveCropPic(Bitmap bitmap) {
            ImageView imageView = bindView(R.id.head);
            imageView.setImageBitmap(bitmap);
        }
    };

    /**
     * Alternate load path: testX runs the same UserBaseInfoLoadTask with a listener that only logs
     * the result as JSON and touches no views or fields.
     */
    XUnit Test = new XUnit() {

        private TaskListener<UserInfoResult> listener = new TaskListener<UserInfoResult>() {

            @Override
            public void onTaskStart(TaskListener<UserInfoResult> listener) {
                log("start load user base info");
            }

            @Override
            public void onTaskComplete(TaskListener<UserInfoResult> listener,
                                       UserInfoResult result, Exception e) {
                log("end load user base info");
                if (result != null) {
                    Gson gson = new Gson();
                    log("result = " + gson.toJson(result));
                }
            }
        };

        @Override
        public void testX() {
            loadUserInfo(listener, UserInfoResult.class);
        }

    };

    /**
     * Bank info from the last successful load, or null before one.
     */
    public BlankInfo getInfo() {
        return mInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is held in the inherited rootView field and returned at the end of
        // this method.
        rootView = View.inflate(getApplicationContext(), R.layout.fragment_my_center, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.elmezo.flashservice.mycenter");
        if (mReceiver == null) {
            mReceiver = new MyCenterBroadcastReceiver();
            getActivity()
                    .registerReceiver(mReceiver, intentFilter);
        }
        mRootView = bindView(R.id.root_view);
        mErrorView = bindView(R.id.error_net_request);
        mErrorView.setOnClickListener(this);
        // init must run here because onActivityCreated, which follows, calls cameraTools.retrive
        // on a restored state.
        init();
        initBalanceAndIncomeView();
        initBaseInfoView();
        initSettingItemView();
        setSettingViewClick();
        initHotlineView();
        // userInfo is normally still null at this point, so this draws placeholders ("0.0"
        // amounts, empty name, order count 0); real values arrive after the load.
        refreshView();
        return rootView;
    }

    private void initBalanceAndIncomeView() {
        mBalanceIncomeView = bindView(R.id.balance_income_panel);
        View balanceView = bindView(R.id.balance_layout);
        View inComeView = bindView(R.id.accumulated_income_layout);
        balanceView.setOnClickListener(this);
        inComeView.setOnClickListener(this);
    }

    private void refreshView() {
        refreshBaseInfoView();
        refreshBalanceView();
    }

    /**
     * The panel is made visible in every branch; with no user both amounts read 0.0, otherwise
     * both come from userInfo whether or not a supplier number is set.
     */
    private void refreshBalanceView() {
        if (userInfo == null) {
            mBalanceIncomeView.setVisibility(View.VISIBLE);
            ((TextView) bindView(R.id.balance)).setText("0.0");
            ((TextView) bindView(R.id.accumulated_income)).setText("0.0");
        } else
          if (TextUtils.isEmpty(userInfo.getUserBaseInfo().getSupplier_no())) {
              mBalanceIncomeView.setVisibility(View.VISIBLE);
            TextView balanceView = bindView(R.id.balance);
            balanceView.setText(userInfo.getBalance());
            TextView incomeView = bindView(R.id.accumulated_income);
            incomeView.setText(userInfo.getIncome());
        } else {
              mBalanceIncomeView.setVisibility(View.VISIBLE);
            TextView balanceView = bindView(R.id.balance);
            balanceView.setText(userInfo.getBalance());
            TextView incomeView = bindView(R.id.accumulated_income);
            incomeView.setText(userInfo.getIncome());
        }
    }

    /**
     * With no user, clears name and level and shows 0 orders; otherwise fills avatar, name, stars,
     * rating label and the order-count line.
     */
    private void refreshBaseInfoView() {
        if (userInfo == null) {
            ((TextView) bindView(R.id.name)).setText("");
            ((TextView) bindView(R.id.level)).setText("");
            ((TextView) bindView(R.id.receive_order)).setText("0");
        } else {
            refreshIconView();
            TextView nameView = bindView(R.id.name);
            nameView.setText(userInfo.getUserBaseInfo().getName());
            RatingBar ratingBar = bindView(R.id.rating_bar);
            float ratingBarNum = userInfo.getRating();
            // For example, a rating of 4.5 gives 4.5 stars and the label "4.5"; a rating of 0 is
            // replaced just below.
            String ratingBarName = ratingBarNum + "";
            // No rating yet: show full stars with a placeholder label
            if (0 == ratingBarNum) {
                ratingBarNum = 5;
                ratingBarName = "暂无评价";
            }
            ratingBar.setRating(ratingBarNum);
            TextView levelView = bindView(R.id.level);
            levelView.setText(ratingBarName);
            TextView receiveOrderView = bindView(R.id.receive_order);
            receiveOrderView.setText("接单量   " + userInfo.getReceivedOrder());
        }
    }

    /**
     * Loads the thumbnail URL into the head view, with ic_mycenter_defaut_head as the fallback
     * drawable.
     */
    private void refreshIconView() {
        String iconUrl = userInfo.getUserBaseInfo().getThumb_url();
        Utils.setNetworkImageView(bindView(R.id.head), iconUrl, R.drawable.ic_mycenter_defaut_head,
                0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cameraTools was created in onCreateView, which runs before this callback, so it is set
        // when a saved state is restored.
        if (savedInstanceState != null) {
            cameraTools.retrive(savedInstanceState);
        }
        // A load starts each time the hosting activity is created; results arrive through
        // userInfoResultTaskListener.
        loadUserInfo();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets CameraTools save its own state into the same bundle that retrive reads back later.
        if (cameraTools != null) {
            cameraTools.onSaveInstanceState(outState);
        }
    }

    private void init() {
        cameraTools = new CameraTools(this, receiverBmpListener);
    }

    private void initBaseInfoView() {
        bindView(R.id.head_layout).setOnClickListener(mHeadIconOnClickListener);
    }

    private void initSettingItemView() {
        // Each list gets its own adapter fed from its matching parallel arrays, then is attached
        // to its SettingView container.
        SettingViewAdapter settingViewAdapter = new SettingViewAdapter();
        settingViewAdapter.setLayouts(mLayouts);
        settingViewAdapter.setIcons(mIcon);
        settingViewAdapter.setKeys(mKeys);
        settingViewAdapter.setValues(mValues);
        settingViewAdapter.setIds(mIds);
        settingViewAdapter.setClickable(mClickable);
        SettingView settingView = bindView(R.id.mycenter_setting_item);
        settingView.setAdapter(settingViewAdapter);

        SettingViewAdapter settingViewAdapter1 = new SettingViewAdapter();
        settingViewAdapter1.setLayouts(mLayouts1);
        settingViewAdapter1.setIcons(mIcon1);
        settingViewAdapter1.setKeys(mKeys1);
        settingViewAdapter1.setValues(mValues1);
        settingViewAdapter1.setIds(mIds1);
        settingViewAdapter1.setClickable(mClickable1);
        SettingView settingView1 = bindView(R.id.mycenter_setting_item1);
        settingView1.setAdapter(settingViewAdapter1);
    }

    /**
     * Attaches this fragment as listener for every row id in both lists, regardless of the
     * mClickable flags.
     */
    private void setSettingViewClick() {
        for (int id : mIds) {
            bindView(id).setOnClickListener(this);
        }
        for (int id : mIds1) {
            bindView(id).setOnClickListener(this);
        }
    }

    private void initHotlineView() {
        // Looks up the value TextView inside the hotline row, so that row's layout must contain a
        // view with id value.
        TextView hotlineView = bindView(R.id.hot_line).findViewById(R.id.value);
        hotlineView.setTextColor(getResources().getColor(R.color.font_blue));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("MainFragment.onActivityResult");
        // Every activity result is forwarded to CameraTools without checking the request code
        // here.
        cameraTools.calledOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // While no user is loaded, any click on any wired view just retries the load; the switch
        // runs only after a successful load.
        if (isLoadPersonDataFailed()) {
            loadUserInfo();
        } else {
            switch (v.getId()) {
                // Reached only when userInfo is already set, since the branch above handles
                // retries otherwise.
                case R.id.error_net_request:
                    loadUserInfo();
                    break;
                case R.id.address:
                    log("entry work address setting");
                    entryActivity(ManageAddsActivity.class);
                    break;

                case R.id.service_time:
                    log("entry service time setting");
                    entryActivity(SetTimeActivity.class);
                    break;

                case R.id.to_impove_material:
                    log("entry improve-material setting");
                    entryActivity(ImprovedMaterialActivity.class);
                    break;

                // Web pages open in WebActivity with the address under web_url and the screen
                // title under title.
                case R.id.platform_system:
                    log("entry platform system");
                    Intent platformIntent = new Intent(getActivity(), WebActivity.class);
                    platformIntent.putExtra("web_url", "http://app.example/files/institution.html");
                    platformIntent.putExtra("title", "平台制度");
                    startActivity(platformIntent);
                    break;

                case R.id.single_guide:
                    Intent guideIntent = new Intent(getActivity(), WebActivity.class);
                    guideIntent.putExtra("web_url", "http://app.example/files/help.html");
                    guideIntent.putExtra("title", "接单指南");
                    startActivity(guideIntent);
                    log("entry single guide");
                    break;

                case R.id.hot_line:
                    log("call the hotline");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("userinfo", userInfo.getUserBaseInfo());
                    // Dials the fixed hotline number using the application context.
                    com.draronia.ablib.utils.Utils.dial(getApplicationContext(), "400-0000-000");
                    break;

                case R.id.my_performance:
                    Bundle bundleP = new Bundle();
                    // mStatis comes from the last successful result and is passed under the key
                    // statis.
                    bundleP.putParcelable("statis", mStatis);
                    entryActivityWithExtra(MyPerformanceActivity.class, bundleP);
                    break;

                case R.id.receive_order:
                    log("entry receive-order setting");
                    break;

                case R.id.feed_back:
                    // Passes the user's base info under the key userinfo; the else branch only
                    // logs.
                    if (userInfo != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelable("userinfo", userInfo.getUserBaseInfo());
                        entryActivityWithExtra(FeedBackActivity.class, bundle1);
                    } else {
                        log("工程师基本信息为null");
                    }
                    break;

                case R.id.skills_certification:
                    log("entry skills_certification");
                    entryActivity(ChooseExaminationActivity.class);
                    break;

                case R.id.balance_layout:
                    // Opens the balance screen only after saveBankData has built mInfo; otherwise
                    // it just logs.
                    if (mInfo != null) {
                        Bundle bundleInfo = new Bundle();
                        bundleInfo.putParcelable("bankinfo", mInfo);
                        entryActivityWithExtra(BalanceActivity.class, bundleInfo);
                    } else {
                        log("工程师基本信息为null");
                    }
                    break;

                case R.id.accumulated_income_layout:
                    entryActivity(IncomeListActivity.class);
                    break;

                default:
                    break;
            }
        }
    }

    private boolean isLoadPersonDataFailed() {
        return userInfo == null;
    }

    private void loadUserInfo() {
        // Default load using the listener that drives the dialog, the views and the fields.
        loadUserInfo(userInfoResultTaskListener, UserInfoResult.class);
    }

    /**
     * Each call creates and runs a new UserBaseInfoLoadTask; a call while one is running starts
     * another task alongside it.
     */
    private void loadUserInfo(TaskListener<UserInfoResult> listener,
                              Class<UserInfoResult> resultClass) {
        log("load user base info");
        UserBaseInfoLoadTask task = new UserBaseInfoLoadTask(listener,
                resultClass);
        task.execute(getApplicationContext());
    }

    /**
     * Copies the push switches into SettingsManager only when the result carries a setting block.
     */
    private void setUserSetting(UserInfoResult result) {
        if (result.setting != null) {
            SettingsManager.getInstance().setPushSwitch(result.setting.isPushOpen());
            SettingsManager.getInstance().setOrderPushSwitch(result.setting.isOrderPushOpen());
        }
    }

    /**
     * Replaces mInfo with a fresh object built from the result's other and profile sections:
     * balance, card holder, bank and card number.
     */
    private void saveBankData(UserInfoResult result) {
        mInfo = new BlankInfo();
        mInfo.balance = result.getOther().getBalance();
        mInfo.name = result.getProfile().getCard_holder();
        mInfo.bankName = result.getProfile().getCard_bank();
        mInfo.bankNumber = result.getProfile().getCard_no();
    }

    /**
     * 更新用户信息并刷新视图
     */
    private void updateUserInfoAndRefreshView(final UserInfo userInfo) {
        // Assigns the field before refreshing, since both refresh methods read this.userInfo
        // rather than the parameter.
        this.userInfo = userInfo;
        refreshView();
    }


    private void log(String message) {
        Log.d("MainFragment2", message);
    }

    /**
     * Handles the action registered in onCreateView: dismisses any shown dialog, then reloads the
     * user.
     */
    public class MyCenterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MainFragment", "接受到了");
            UIUtils.dismissDialog(mDialog);
            loadUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the hosting activity, the same one used for registration in
        // onCreateView.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }
}
