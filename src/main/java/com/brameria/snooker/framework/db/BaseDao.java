/*
 * Gives every subclass a DbUtils handle on the snooker.db database.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class BaseDao {

	public DbUtils dbUtils;

	public BaseDao(Context context) {
		dbUtils = DbUtils.create(context, "snooker.db");
	}
}
