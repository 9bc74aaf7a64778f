/*
 * Sets up app-wide services when the process starts: share-platform keys in an instance
 * initializer, then in onCreate the map SDK, the location client, the city list, the crash handler
 * and the "config" preferences. The instance, a static Context and those preferences are exposed
 * to other classes.
 */
package com.elmezo.flashservice;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.draronia.ablib.location.AbLocationClient;
import com.draronia.ablib.utils.CatchCrash;
import com.baidu.mapapi.SDKInitializer;
import com.elmezo.flashservice.location.BaiduLocator;
import com.elmezo.flashservice.modle.CityList;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class FlashServiceApplication extends Application {

    
    private SharedPreferences mSp;
    
    {
    	// Instance initializer: runs when the Application object is constructed, before onCreate.
    	PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
    	Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    	PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    	PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");    	
    }
	/**
	 * 全局Context
	 */
	private static Context context ;

	
	private AbLocationClient mAbLocationClient;
	public static FlashServiceApplication mINSTANCE = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code reached from the init calls below can already find the instance;
		// getSharedPreferences and getContext return null until their assignments below have run.
		mINSTANCE = this;
		
		initBaiduMap(this);
		initLocationClient();
		initCitys();
		CatchCrash.getInstance().init(this);
		mSp = getSharedPreferences("config", Context.MODE_PRIVATE);
		context = this;
		UMShareAPI.get(this);
	}
	
	private void initCitys(){
	    CityList.getInstance().setCitys();
	}
	
	/**
	 * @return Context
	 */
	public static Context getContext() {
		return context;
	}

	
	public void initBaiduMap(Context context) {
		SDKInitializer.initialize(getApplicationContext());
	}
	
	private void initLocationClient(){
	    mAbLocationClient = new AbLocationClient(getApplicationContext(),new BaiduLocator(getApplicationContext()));
	}
	
	public AbLocationClient getAbLocationClient(){
	    return mAbLocationClient;
	}

    public SharedPreferences getSharedPreferences() {
        return mSp;
    }
}
