/*
 * Persists login, identity and push-notification settings in the application's shared "config"
 * preferences, with one getter and setter per key. The single instance is created lazily through a
 * holder class on the first getInstance call and captures the preferences from
 * FlashServiceApplication at that moment, so it must not be first used before the application's
 * onCreate has stored them. Every setter saves synchronously with commit, and getters fall back to
 * a default when a key was never written.
 */
package com.elmezo.flashservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draronia.ablib.types.ActiveResult;

import junit.framework.Assert;

public class SettingsManager {

    private Context mContext;
    private SharedPreferences mPrefs;
    
    private final static String CLIENT_ID = "UID";
    private final static String U_SESSION = "U_SESSION";//登陆凭据
    private final static String SECRETE_ID = "SECRETE_ID";
    private static final String LOGIN_STATUS = "LOGIN_STATUS";
    private static final String PUSH_ID = "PUSH_ID";
    private static final String PUSH_MSG_SWITCH = "PUSH_MSG_SWITCH";
    private static final String NEW_RECEIVE_ORDER_STATE = "NEW_RECEIVE_ORDER_STATE";
    private static final String NEW_SCRAMBLE_ORDER_STATE = "NEW_SCRAMBLE_ORDER_STATE";
    private static final String U_ID = "U_ID";
    private static final String AUDIT_REMARK = "AUDIT_REMARK";

    private SettingsManager(Context context){
        mContext = context;
        mPrefs = FlashServiceApplication.mINSTANCE.getSharedPreferences();
    }

    private SettingsManager(){
        
    }
    
    /**
     * The JVM initializes the holder class only on first access, so creation is lazy and happens
     * once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final SettingsManager INSTANCE = new SettingsManager(FlashServiceApplication.mINSTANCE);
    }
    
    public static SettingsManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    
    public String getClientId(){
        return mPrefs.getString(CLIENT_ID, "") ;
    }
    
    public void setClientId(String clientId){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(CLIENT_ID, clientId) ; 
        editor.commit();
    }

    /**
     * Login is judged only by a non-empty stored session; LOGIN_STATUS is not consulted.
     */
    public boolean isLogin(){
        return !TextUtils.isEmpty(getSession());
    }
    
    public String getSession(){
        return mPrefs.getString(U_SESSION, "") ; 
    }
    
    public void setSessionID(String session_id){
	    // A null session throws junit's AssertionFailedError instead of being stored.
	    Assert.assertNotNull(session_id);
    	SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(U_SESSION, session_id) ; 
        editor.commit();
    }
    
    public void setLoginStatus(int status){
    	SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(LOGIN_STATUS, status);
        editor.commit();
    }
    
    public int getLoginStatus(){
    	// Returns 0 when no status has been stored.
    	return mPrefs.getInt(LOGIN_STATUS, 0);
    }
    
    public void setPushId(String registrationId){
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putString(PUSH_ID, registrationId);
    	editor.commit();
    }
    
    public String getPushId(){
    	return mPrefs.getString(PUSH_ID, "");
    }
    
    public void setUID(String uid) {
    	Assert.assertNotNull(uid);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putString(U_ID, uid);
    	editor.commit();
    }
    
    public String getUId(){
    	return mPrefs.getString(U_ID, "");
    }
    
    /**
     * A null or unsuccessful result changes nothing; on success the client id and the secret are
     * written in two separate commits.
     */
    public void setActiveResult(ActiveResult result) {
    	if(result != null && result.isSuccess()) {
    		setClientId(result.mCid);
    		setScrete(result.mSecret);
    	}
    }
    
    private void setScrete(String secrete) {
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putString(SECRETE_ID, secrete);
    	editor.commit();
    }
    
    public String getSecrete() {
        // Unlike the other string getters, this falls back to a fixed non-empty value rather than
        // "" when no secret has been saved.
        return mPrefs.getString(SECRETE_ID, "YOUR_DEFAULT_SECRET") ; 
    }
    
    public boolean isReceiveOrderPushSwitch(){
        // This switch uses the key "receive_order_switch" and is independent of the
        // PUSH_MSG_SWITCH flag; both default to true.
        return mPrefs.getBoolean("receive_order_switch", true);
    }
    
    public void switchReceiveOrderPushSwitch(){
        // Reads and then writes, so the toggle is not atomic if two threads call it together.
        setOrderPushSwitch(!isReceiveOrderPushSwitch());
    }
    
    public void setOrderPushSwitch(boolean isOpen){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("receive_order_switch",isOpen);
        editor.commit();
    }
    
    public boolean getPushSwitch() {
		return mPrefs.getBoolean(PUSH_MSG_SWITCH, true);
	}
    
    public  void setPushSwitch(boolean isOpen) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(PUSH_MSG_SWITCH, isOpen);
		editor.commit();
	}
    
    /** 是否新收到订单 */
    public boolean getNewReceiveOrderState() {
    	// Defaults to false, so no new order is reported before one has been recorded.
    	return mPrefs.getBoolean(NEW_RECEIVE_ORDER_STATE, false);
    }
    
    public void setNewReceiveOrderState(boolean newReceiveOrderState) {
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putBoolean(NEW_RECEIVE_ORDER_STATE, newReceiveOrderState);
    	editor.commit();
    }
    
    /**是否新收到抢单信息*/
    public boolean getNewScrambleOrderState() {
    	return mPrefs.getBoolean(NEW_SCRAMBLE_ORDER_STATE, false);
    }
    
    public void setNewScrambleOrderState(boolean newScrambleOrderState) {
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putBoolean(NEW_SCRAMBLE_ORDER_STATE, newScrambleOrderState);
    	editor.commit();
    }
    
    public boolean isPopupOrderPushTroublePromptShowed(){
    	return mPrefs.getBoolean("PopupOrderPushTroublePrompt", false);
    }
    
    public void setPopupOrderPushTroublePrompt(boolean isShowed) {
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putBoolean("PopupOrderPushTroublePrompt", isShowed);
    	editor.commit();
    }
    
    public boolean isSendedPush(){
    	// Defaults to false until setPushIdSended(true) records that the push id was sent.
    	return mPrefs.getBoolean("PushIdSended", false);
    }
    
    public void setPushIdSended(boolean isSended){
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putBoolean("PushIdSended",isSended);
    	editor.commit();    	
    }
}
