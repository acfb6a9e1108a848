/*
 * Keeps a replaceable set of FriendBean rows tagged with insertType "1" in the snooker.db
 * database. These rows sit in the same table as the rows tagged "0" that FriendBeanDao manages,
 * and each DAO clears only its own tag. saveBeans deletes every "1" row and then saves the new
 * list, so the stored set is replaced rather than merged. The two getAllBeans overloads read the
 * rows back, either all at once or ten per page. Errors are printed and logged, never thrown, so a
 * read that fails returns null.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class AroundDao extends BaseDao{
	
	private Context mContext;

	public AroundDao(Context context) {
		super(context);
		mContext = context;
	}

	public void saveBeans(List<FriendBean> friendBeans) {

		try {
			// deleteBeans catches its own errors, so a failed delete does not stop the save. If
			// the delete succeeds and saveAll then fails, or the list is null, no "1" rows remain.
			deleteBeans();
			for (FriendBean matchBean : friendBeans) {
				// This stamps the caller's own bean objects, so the same instances come back
				// tagged as well.
				matchBean.insertType = "1";
			}
			dbUtils.saveAll(friendBeans);
			LogUtil.log("附近的人保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("附近的人保存失败");
		}

	}

	public List<FriendBean> getAllBeans(int pageIndex) {
		List<FriendBean> friendBeans = null;
		// Pages are 1-based, and a pageIndex of 0 or below is treated as page 1. For example,
		// pageIndex 3 gives currIndex 2, offset 20, and so returns rows 21 to 30.
		int pageSize = 10;
		int currIndex = 0;
		if (pageIndex > 0) {
			currIndex = pageIndex - 1;
		}

		try {
			friendBeans = dbUtils.findAll(Selector.from(FriendBean.class).where("insertType", "==", "1").limit(pageSize)
					.offset(currIndex * pageSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendBeans;
	}
	
	public List<FriendBean> getAllBeans() {
		List<FriendBean> friendBeans = null;
		try {
			friendBeans = dbUtils.findAll(Selector.from(FriendBean.class).where("insertType", "==", "1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendBeans;
	}

	public void deleteBeans() {
		try {
			dbUtils.delete(FriendBean.class, WhereBuilder.b("insertType", "==", "1"));
			LogUtil.log("附近的人删除成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("附近的人删除失败");
		}
	}
}
