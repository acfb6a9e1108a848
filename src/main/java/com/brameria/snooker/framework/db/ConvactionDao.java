/*
 * Caches conversation names and photos as ConvactionBean rows. Rows with type "0" hold friends,
 * keyed by id and carrying a name and a photo. Rows with type "1" hold groups, keyed by id and
 * carrying only a photo. Each save method clears the rows of its own type and then writes the
 * map's entries. The two getters rebuild maps from those rows, so a FriendBean read back holds
 * only its name and photo. Errors are printed and logged, and the getters return an empty map
 * rather than null when the query fails.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.ConvactionBean;
import com.brameria.snooker.main.bean.FriendBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvactionDao extends BaseDao {

	private Context mContext;

	public ConvactionDao(Context context) {
		super(context);
		mContext = context;
	}

	public void saveFriendPhoto(Map<String, FriendBean> map) {

		try {
			// Only the friend rows are cleared, so saving friends leaves the stored group photos
			// in place, and the reverse holds for saveGroupPhoto.
			deleteBeans("0");
			List<ConvactionBean> ConvactionBeans = new ArrayList<ConvactionBean>();
			for (Map.Entry<String, FriendBean> me : map.entrySet()) {
				ConvactionBean bean = new ConvactionBean();
				bean.id = me.getKey();
				FriendBean vlu = me.getValue();
				// A null map value still stores a row with just an id and a type. getAllFriend
				// later returns it as a FriendBean whose name and photo are null.
				if (vlu != null) {
					bean.photo = vlu.photo;
					bean.name = vlu.name;
				}
				bean.type = "0";
				ConvactionBeans.add(bean);
			}
			dbUtils.saveAll(ConvactionBeans);
			LogUtil.log("好友头像保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("好友头像保存失败");
		}

	}
	
	

	public void saveGroupPhoto(Map<String, String> map) {

		try {
			// A failed save after this delete leaves no group rows until the next successful save.
			deleteBeans("1");
			List<ConvactionBean> ConvactionBeans = new ArrayList<ConvactionBean>();
			for (Map.Entry<String, String> me : map.entrySet()) {
				ConvactionBean bean = new ConvactionBean();
				bean.id = me.getKey();
				bean.photo = me.getValue();
				bean.type = "1";
				ConvactionBeans.add(bean);
			}
			dbUtils.saveAll(ConvactionBeans);
			LogUtil.log("群组头像保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("群组头像保存失败");
		}

	}

	public Map<String, FriendBean> getAllFriend() {

		Map<String, FriendBean> map = new HashMap<String, FriendBean>();
		try {
			List<ConvactionBean> ConvactionBeans = null;
			ConvactionBeans = dbUtils.findAll(Selector.from(ConvactionBean.class).where("type", "=", "0"));

			// With no matching rows, nothing is added and the map stays empty.
			if (!CommonUtil.isListEmpty(ConvactionBeans)) {
				for (ConvactionBean bean : ConvactionBeans) {
					FriendBean value = new FriendBean();
					value.name = bean.name;
					value.photo = bean.photo;
					// If two rows share an id, the later row overwrites the earlier one in the
					// map.
					map.put(bean.id, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	public Map<String, String> getAllGroup() {
		Map<String, String> map = new HashMap<String, String>();

		try {
			List<ConvactionBean> ConvactionBeans = null;
			ConvactionBeans = dbUtils.findAll(Selector.from(ConvactionBean.class).where("type", "=", "1"));

			if (!CommonUtil.isListEmpty(ConvactionBeans)) {
				for (ConvactionBean bean : ConvactionBeans) {
					map.put(bean.id, bean.photo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The type is compared as a string, and the callers in this class pass "0" or "1".
	 */
	public void deleteBeans(String type) {
		try {
			dbUtils.delete(ConvactionBean.class, WhereBuilder.b("type", "=", type));
			LogUtil.log("会话删除成功"+type);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("会话删除失败"+type);
		}
	}

}
