/*
 * Stores the friend list as FriendBean rows tagged with insertType "0". These rows share the table
 * with AroundDao's "1" rows, so replacing friends leaves the other rows untouched. saveFriendBeans
 * deletes the old "0" rows before saving, and getFriendBeans returns null if its query fails.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class FriendBeanDao extends BaseDao {

	private Context mContext;

	public FriendBeanDao(Context context) {
		super(context);
		mContext = context;
	}

	public void saveFriendBeans(List<FriendBean> friendBeans) {

		try {
			// Delete errors are swallowed here. If saveAll then fails, or the list is null, the
			// friend list stays empty until the next save.
			deleteAllFriendBeans();
			for (FriendBean matchBean : friendBeans) {
				matchBean.insertType = "0";
			}
			dbUtils.saveAll(friendBeans);
			LogUtil.log("好友列表保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("好友列表保存失败");
		}

	}

	public List<FriendBean> getFriendBeans() {
		List<FriendBean> friendBeans = null;
		try {
			friendBeans = dbUtils.findAll(Selector.from(FriendBean.class).where("insertType", "==", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendBeans;
	}

	public void deleteAllFriendBeans() {
		try {
			dbUtils.delete(FriendBean.class, WhereBuilder.b("insertType", "==", "0"));
			LogUtil.log("好友列表删除成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("好友列表删除失败");
		}
	}

}
