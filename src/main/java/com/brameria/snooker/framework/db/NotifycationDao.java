/*
 * Saves, lists and deletes NotifycationBean rows in snooker.db, and uses the time column as the
 * key for deletion. Errors are only printed, so getAllBeans returns null when its query fails.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.receiver.bean.NotifycationBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * 通知的数据库操作工具
 */
public class NotifycationDao extends BaseDao {
	private Context mContext;

	public NotifycationDao(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 按时间倒序获取通知列表
	 * @return
	 */
	public List<NotifycationBean> getAllBeans() {
		List<NotifycationBean> notifyList = null;

		try {
			notifyList = dbUtils.findAll(Selector.from(NotifycationBean.class).orderBy("time", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notifyList;
	}

	/**
	 * 保存通知
	 * @param bean
	 */
	public void saveBean(NotifycationBean bean) {
		try {
			dbUtils.save(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除
	 * @param time 通知时间
	 */
	public void deleteBean(String time) {
		try {
			// Every row with this time is removed, so two notifications that share a time value
			// are deleted together.
			dbUtils.delete(NotifycationBean.class, WhereBuilder.b("time", "=", time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
