/*
 * Keeps small settings and session values in the private SharedPreferences file "snooker_settings"
 * through typed put/get pairs built on a few generic helpers. One shared instance keeps the first
 * Context given to getInstance. Every put commits at once. Reads of missing keys return "" for
 * strings and false for booleans, except the message notification, sound, vibrate and speaker
 * switches, which default to true.
 */
package com.brameria.snooker.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/******************************
 * 作用：保存一些轻量级信息
 ******************************/
public class PreferenceUtils {
	private Context mContext;
	private SharedPreferences settingPreferences;
	public static final String PREFERENCE_NAME = "saveInfo";
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;
	private static PreferenceUtils mPreferenceUtils;
	private static PreferenceUtils instance;

	
	/**
	 * Keys for the four message settings, read with getBooleanDefaultTrue so each switch counts as
	 * on until first saved.
	 */
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

	private SharedPreferences.Editor settingEditor;
	private PreferenceUtils(Context context) {
		this.mContext = context;
		this.settingPreferences = mContext.getSharedPreferences("snooker_settings", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized, so concurrent first calls still create just one instance; any context after
	 * the first is ignored.
	 */
	public static synchronized PreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtils(context);
		}
		return instance;
	}

	
	

	/********************************************** 方法 ****************************************************************/

	public void putLatitude(String latitude) {
		putString("latitude", latitude);

	}
	public void putLongitude(String longitude) {
		putString("longitude", longitude);

	}
	
	public void putCity(String city) {
		putString("city", city);

	}
	public String getCity() {
		return getString("city");
	}
	public String getLatitude() {// 纬度
		return getString("latitude");
	}
	public String getLongitude() {// 经度
		return getString("longitude");
	}
	public void putUsername(String username) {
		putString("username", username);
	}

	public String getUsername() {
		return getString("username");
	}
	
	public void putAccount(String account) {
		putString("account", account);
	}
	public String getAccount() {
		return getString("account");
	}

	public void putPassword(String password) {
		putString("password", password);
	}

	public String getPassword() {
		return getString("password");
	}
	public void putRealPassword(String password) {
		putString("real_password", password);
	}
	
	public String getRealPassword() {
		return getString("real_password");
	}

	public void putLoginState(boolean isLogin) {
		putBoolean("islogin", isLogin);
	}

	public boolean getLoginState() {// 是否已登录
		return getBoolean("islogin");
	}

	public void putSecortState(String state) {
		putString("secort_state", state);
	}
	
	public String getSecortState() {
		return getString("secort_state");
	}
	
	public void setSettingMsgNotification(boolean paramBoolean) {
		this.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean);
	}
	
	public boolean getSettingMsgNotification() {
		return this.getBooleanDefaultTrue(SHARED_KEY_SETTING_NOTIFICATION);
	}
	
	public void setSettingMsgSound(boolean paramBoolean) {
		this.putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean);
	}
	
	public boolean getSettingMsgSound() {
		return this.getBooleanDefaultTrue(SHARED_KEY_SETTING_SOUND);
	}
	
	public void setSettingMsgVibrate(boolean paramBoolean) {
		this.putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean);
	}
	
	public boolean getSettingMsgVibrate() {
		return this.getBooleanDefaultTrue(SHARED_KEY_SETTING_VIBRATE);
	}
	
	public void setSettingMsgSpeaker(boolean paramBoolean) {
		this.putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean);
	}

	public boolean getSettingMsgSpeaker() {
		return this.getBooleanDefaultTrue(SHARED_KEY_SETTING_SPEAKER);
	}
	
	/**
	 * Each write takes a fresh Editor and commits it alone, so every put is saved separately.
	 */
	private SharedPreferences.Editor getEditor() {
		return this.settingPreferences.edit();
	}
	
	public void putString(String key, String value) {
		// The literal text "null" is stored as "", so putCity("null") makes getCity() return "",
		// the same as a missing key. A real null value makes the editor remove the key.
		value = "null".equals(value) ? "" : value;
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is discarded here.
		getEditor().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value).commit();
	}
	
	public String getString(String key) {
		return settingPreferences.getString(key, "");
	}

	/**
	 * Returns a boxed Boolean, which getLoginState and getConflictState unbox to a primitive.
	 */
	public Boolean getBoolean(String key) {
		return settingPreferences.getBoolean(key, false);
	}

	public Boolean getBooleanDefaultTrue(String key) {
		return settingPreferences.getBoolean(key, true);
	}


	/**
	 * The conflict flag is kept in the same file as the login state.
	 */
	public void putConflictState(boolean b) {
		putBoolean("conflict",b);
	}
	public boolean getConflictState(){
		return getBoolean("conflict");
	}

}
