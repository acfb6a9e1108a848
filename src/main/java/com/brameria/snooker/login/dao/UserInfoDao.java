/*
 * Keeps the signed-in user's profile in the local database through one shared instance whose
 * dbUtils comes from BaseDao. Saving and updating both clear the table before inserting, so each
 * write replaces earlier rows. Every exception is printed and swallowed, so callers get no failure
 * signal; reads return null when the query throws.
 */
package com.brameria.snooker.login.dao;

import android.content.Context;

import com.brameria.snooker.framework.db.BaseDao;
import com.brameria.snooker.login.bean.UserInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 本地用户信息dao
 * 
 */
public class UserInfoDao extends BaseDao {
	private static UserInfoDao dao;
	private static Context mContext;

	private UserInfoDao(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Synchronized so concurrent first calls build a single instance; only the first caller's
	 * context is used, and later contexts are ignored.
	 */
	public synchronized static UserInfoDao getInstance(Context context) {
		if (dao == null) {
			dao = new UserInfoDao(context);
		}
		return dao;
	}

	public void saveUserInfo(UserInfo userinfo) {
		try {
			// If deleteAll succeeds but save then throws, the table is left empty.
			dbUtils.deleteAll(UserInfo.class);
			dbUtils.save(userinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UserInfo getUserInfo() {
		UserInfo userinfo = null;
		try {
			userinfo = dbUtils.findFirst(UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userinfo;
	}

	public List<UserInfo> getUserInfos() {
		List<UserInfo> findAll = null;
		try {
			findAll = dbUtils.findAll(UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return findAll;
	}

	public void updateUserInfo(UserInfo userinfo) {
		try {
			dbUtils.deleteAll(UserInfo.class);
			dbUtils.save(userinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteUserInfo() {
		try {
			dbUtils.deleteAll(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
