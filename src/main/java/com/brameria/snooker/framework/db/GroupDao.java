package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.chat.bean.GroupBean;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.Arrays;
import java.util.List;

public class GroupDao extends BaseDao {

	private Context mContext;

	public GroupDao(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Replaces the current user's groups. Each bean is stamped with that user's id, or an empty
	 * string when no user is stored.
	 */
	public void saveGroupBeans(List<GroupBean> group_list) {

		try {
			deleteBeans();
			UserInfo userInfo = UserInfoDao.getInstance(mContext).getUserInfo();
			String uId = "";
			if (userInfo != null) {
				uId = userInfo.id;
			}
			for (GroupBean groupBean : group_list) {
				groupBean.userId = uId;
			}
			dbUtils.saveAll(group_list);
			LogUtil.log("群组列表保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("群组列表保存失败");
		}

	}

	/**
	 * Writes only the photo column, each bean's on its own group's row among those whose userId
	 * matches the current user, or an empty string when no user is stored.
	 */
	public void updateGroupBeans(List<GroupBean> group_list) {
		try {
			UserInfo userInfo = UserInfoDao.getInstance(mContext).getUserInfo();
			String uId = "";
			if (userInfo != null) {
				uId = userInfo.id;
			}
			for (GroupBean groupBean : group_list) {
				dbUtils.updateAll(Arrays.asList(groupBean),
						WhereBuilder.b("userId", "=", uId).and("groupid", "=", groupBean.groupid), "photo");
			}
			LogUtil.log("群组更新头像成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("群组更新头像失败");
		}

	}

	public List<GroupBean> getAllBeans(String userId) {
		List<GroupBean> friendBeans = null;
		try {
			friendBeans = dbUtils.findAll(Selector.from(GroupBean.class).where("userId", "=", userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendBeans;
	}

	/**
	 * Deletes only the current user's rows. With no stored user the condition compares against
	 * an empty string, matching the stamp used when saving.
	 */
	public void deleteBeans() {
		try {
			UserInfo userInfo = UserInfoDao.getInstance(mContext).getUserInfo();
			String uId = "";
			if (userInfo != null) {
				uId = userInfo.id;
			}
			dbUtils.delete(GroupBean.class, WhereBuilder.b("userId", "=", uId));
			LogUtil.log("群组列表删除成功" + uId);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("群组列表删除失败");
		}
	}
}
