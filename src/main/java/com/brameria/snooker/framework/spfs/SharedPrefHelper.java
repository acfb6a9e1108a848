/*
 * Lazily created singleton over one private SharedPreferences file. It stores the avatar file
 * path, location strings, the registered account and password, and a count of wrong match
 * passwords. Each setter uses commit, which writes synchronously, so the value is saved when the
 * call returns.
 */
package com.brameria.snooker.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameria.snooker.framework.application.SoftApplication;

/**
 * SharedPreferences存取：头像文件、位置、注册账号、比赛密码错误次数
 */
public class SharedPrefHelper {

	private static final String SP_FILE_NAME = "snooker_share";
	private static final String FILE = "file";
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	private static final String REGIST_USER_NAME = "regist_user_name";
	private static final String REGIST_PWD = "regist_pwd";
	private static final String PWD_ERROR_COUNT = "pwd_error_count";

	private static SharedPrefHelper instance;
	private SharedPreferences sp;

	private SharedPrefHelper() {
		// Uses the application instance, so SoftApplication must exist before the first
		// getInstance call.
		sp = SoftApplication.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (instance == null) {
			instance = new SharedPrefHelper();
		}
		return instance;
	}

	/** 选择或拍摄的头像文件路径 */
	public void setFile(String path) {
		sp.edit().putString(FILE, path).commit();
	}

	public String getFile() {
		// Returns an empty string, not null, when nothing was saved.
		return sp.getString(FILE, "");
	}

	public void setLongitude(String longitude) {
		sp.edit().putString(LONGITUDE, longitude).commit();
	}

	public void setLatitude(String latitude) {
		sp.edit().putString(LATITUDE, latitude).commit();
	}

	/** 注册成功后保存账号密码，回到登录页自动登录 */
	public void saveRegistUserName(String userName) {
		sp.edit().putString(REGIST_USER_NAME, userName).commit();
	}

	public void saveRegistPwd(String pwd) {
		sp.edit().putString(REGIST_PWD, pwd).commit();
	}

	public String getRegistUserName() {
		return sp.getString(REGIST_USER_NAME, "");
	}

	public String getRegistPwd() {
		return sp.getString(REGIST_PWD, "");
	}

	/** 比赛密码错误一次，计数加一 */
	public void setPwd() {
		// Read, increment, write: a stored 2 becomes 3, and a missing count starts from 0, so the
		// first error stores 1.
		sp.edit().putInt(PWD_ERROR_COUNT, sp.getInt(PWD_ERROR_COUNT, 0) + 1).commit();
	}

	/** 清空密码错误计数 */
	public void clearPwd() {
		// Removing the key makes later reads fall back to their default of 0.
		sp.edit().remove(PWD_ERROR_COUNT).commit();
	}
}
