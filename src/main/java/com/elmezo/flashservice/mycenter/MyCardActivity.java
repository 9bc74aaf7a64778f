/*
 * Shows the signed-in user's card from a UserInfo passed in the launching Intent, and lets the
 * user share a promo link or open ModifyDataActivity. onCreate runs initTitle, initIntent and
 * initView in that order, and initView reads mInfo, so it must come after initIntent. mInfo fills
 * the card's text once. mUserBaseInfo starts as mInfo's base info, can be replaced by a result
 * from ModifyDataActivity, and is what the share action reads. Results from both the edit screen
 * and the share SDK arrive through onActivityResult.
 */
package com.elmezo.flashservice.mycenter;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.widget.OnActionClickListener;
import com.android.volley.toolbox.ImageLoader;
import com.elmezo.flashservice.Defaultcontent;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.view.RoundImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class MyCardActivity extends BaseActivity
{
    private TextView mHuhangId;

    /**
     * Set once from the "USER_INFO" extra. When the extra is absent it is null, so initView binds
     * nothing and the share button gets no listener.
     */
    private UserInfo mInfo;
    /**
     * Read at click time by the share button and the edit action, so a value returned by
     * ModifyDataActivity reaches later shares and edits.
     */
    private UserBaseInfo mUserBaseInfo;
    private Button btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        // Runtime permission requests exist only from API level 23, so this block is skipped on
        // older devices; the request uses code 123.
        if (Build.VERSION.SDK_INT >= 23)
        {
            String[] permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,Manifest.permission.READ_LOGS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS,Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(MyCardActivity.this, permissionList, 123);
        }

        // Order matters: initView reads mInfo, which initIntent sets.
        initTitle();
        initIntent();
        initView();
    }

    private void initView()
    {
        android.util.Log.e("TAG", "initView()");
        if (mInfo != null)
        {
            RoundImageView headeImageView = bindView(R.id.head);
            ImageLoader loader = VolleyCreator.getInstance(getApplicationContext())
                                              .getImageLoader();
            // Name, promo code, phone and work id are filled only when base info exists; otherwise
            // the layout's own text stays.
            if (mInfo.getUserBaseInfo() != null)
            {
                String url = mInfo.getUserBaseInfo()
                                  .getThumb_url();
                // Only a non-empty thumb URL is handed to the image loader.
                if (!TextUtils.isEmpty(url))
                {
                    headeImageView.setImageUrl(url, loader);
                }
                // Default and error images are set whether or not a URL was given.
                headeImageView.setDefaultImageResId(R.drawable.ic_a_card_head);
                headeImageView.setErrorImageResId(R.drawable.ic_a_card_head);

                TextView nameView = bindView(R.id.name);
                nameView.setText(mInfo.getUserBaseInfo()
                                      .getName());

                TextView inviteView = bindView(R.id.invite_code);
                inviteView.setText(mInfo.getUserBaseInfo()
                                        .getPromo_code());

                TextView phoneView = bindView(R.id.phone);
                phoneView.setText(mInfo.getUserBaseInfo()
                                       .getPhoneNumber());

                // Kept in a field, unlike the other views; only this method writes to it.
                mHuhangId = bindView(R.id.huhang_id);
                mHuhangId.setText(mInfo.getUserBaseInfo()
                                       .getWork_id());
            }

            // The ID-number view is filled independently of base info, from the real-name record
            // when present.
            if (mInfo.getUserRealNameInfo() != null)
            {
                TextView idView = bindView(R.id.id_card);
                idView.setText(mInfo.getUserRealNameInfo()
                                    .getIdNumer());
            }



             // The button is wired only inside the mInfo check, so with no user info a tap does
             // nothing.
             btnShare = bindView(R.id.sharebutton);
            btnShare.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    android.util.Log.e("TAG", "mUserBaseInfo==" + mUserBaseInfo);
                    // Without base info there is no promo code to share.
                    if (mUserBaseInfo == null)
                        return;
                    android.util.Log.e("TAG","Defaultcontent.title=="+Defaultcontent.title);
                    android.util.Log.e("TAG","Defaultcontent.text=="+Defaultcontent.text+mUserBaseInfo.getPromo_code());
                    android.util.Log.e("TAG","MyCardActivity.this=="+MyCardActivity.this.toString());
                    android.util.Log.e("TAG","Defaultcontent.url=="+Defaultcontent.url+mUserBaseInfo.getPromo_code());
                    android.util.Log.e("TAG","umShareListener=="+umShareListener.toString());
                    // The share text is Defaultcontent.text, then the promo code, then a fixed
                    // suffix. The target URL is Defaultcontent.url plus the promo code, so both
                    // follow mUserBaseInfo. Outcomes arrive at umShareListener.
                    new ShareAction(MyCardActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTitle(Defaultcontent.title)
                            .withText(Defaultcontent.text+mUserBaseInfo.getPromo_code()+"，助力工程师小伙伴赢大奖！")
                            .withMedia(new UMImage(MyCardActivity.this, R.drawable.ic_logo_login))
                            .withTargetUrl(Defaultcontent.url+mUserBaseInfo.getPromo_code())
                            .setCallback(umShareListener).open();
                }
            });
        }
    }

    private void initIntent()
    {
        android.util.Log.e("TAG", "initIntent()");
        // getParcelableExtra returns null when the extra is missing, and every later use checks
        // for null before reading.
        mInfo = getIntent().getParcelableExtra("USER_INFO");
        if (mInfo != null)
        {
            // Copies the reference to base info so that the edit flow can replace mUserBaseInfo
            // without changing what mInfo holds.
            mUserBaseInfo = mInfo.getUserBaseInfo();
        }
        android.util.Log.d(TAG, String.valueOf(mInfo));
    }

    private void initTitle()
    {
        setTitle("我的名片");
        // Request code 101 marks the return from ModifyDataActivity in onActivityResult. The
        // current base info is passed only when it is known.
        addActionBarButton("mycard", Menu.NONE, R.string.modify_data);
        setOnActionClickListener(new OnActionClickListener()
        {
            @Override
            public void onClickAction(String key, int itemId)
            {
                // The intent is built on each tap, so it carries whatever mUserBaseInfo holds at
                // that moment.
                Intent intent = new Intent(MyCardActivity.this, ModifyDataActivity.class);
                if (mUserBaseInfo != null)
                {
                    intent.putExtra("userbaseinfo", mUserBaseInfo);
                }
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * A successful return with request code 101 replaces mUserBaseInfo. The card's text views keep
     * the values bound in initView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        android.util.Log.e("TAG", "requestCode==" + requestCode);
        android.util.Log.e("TAG", "resultCode==" + resultCode);
        android.util.Log.e("TAG", "data==" + data);
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            mUserBaseInfo = data.getParcelableExtra("userbaseinfo");
        }

        // Every result, not only request 101, is forwarded to UMShareAPI so the share SDK can
        // finish flows that returned through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
        // This toast follows a cancelled return for request code 100.
        if (resultCode == RESULT_CANCELED && requestCode == 100)
            Toast.makeText(MyCardActivity.this,"微博分享取消了",Toast.LENGTH_SHORT).show();
    }



    /**
     * Initialized with the instance, before onCreate, so it is non-null by the time the share
     * button can be tapped.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform"+platform);

            // Compares the enum constant's name. WEIXIN_FAVORITE gets a saved-to-favourites
            // message; every other platform gets a shared message.
            if (platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(MyCardActivity.this,platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(MyCardActivity.this,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyCardActivity.this,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
            // The failure toast appears every time, but the cause is logged only when one is
            // given.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MyCardActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
}
