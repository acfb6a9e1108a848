/*
 * Stores MatchBean rows split by the isAll column. Rows with "1" are paged for the general list,
 * and getMyBeans returns the rows with "0". saveMatchBeans appends rows without clearing earlier
 * ones, while deleteBeans removes every row of both kinds. saveBean inserts a match only when no
 * row already has its id. Failures are printed and logged, and the readers return null.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.MatchBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class MatchDao extends BaseDao {

	private Context mContext;

	public MatchDao(Context context) {
		super(context);
		mContext = context;
	}

	public void saveMatchBeans(List<MatchBean> MatchBeans, String isAll) {

		try {
			for (MatchBean matchBean : MatchBeans) {
				// The caller's isAll value, for example "1" or "0", decides which reader will
				// return these rows.
				matchBean.isAll = isAll;
			}
			dbUtils.saveAll(MatchBeans);
			LogUtil.log("比赛列表保存成功" + isAll);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("比赛列表保存失败" + isAll);
		}
	}

	public void saveBean(MatchBean matchBean) {   
		try {
			// An existing row with the same id is left unchanged and is not overwritten by the new
			// bean.
			MatchBean orignBean = dbUtils.findById(MatchBean.class, matchBean.id);
			if (orignBean == null) {
				dbUtils.save(matchBean);
				LogUtil.log("插入比赛成功");
			} else {
				LogUtil.log("比赛已存在");
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("插入比赛失败");
		}
	}

	public List<MatchBean> getAllBeans(int pageIndex) {
		List<MatchBean> friendBeans = null;
		int pageSize = 10;
		int currIndex = 0;
		// Paging is 1-based with ten rows per page. For example, pageIndex 2 gives offset 10 and
		// returns rows 11 to 20, and an index of 0 or below gives the first page.
		if (pageIndex > 0) {
			currIndex = pageIndex - 1;
		}

		try {
			friendBeans = dbUtils.findAll(Selector.from(MatchBean.class).where("isAll", "=", "1").limit(pageSize)
					.offset(currIndex * pageSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendBeans;
	}

	public List<MatchBean> getSearchBeans(String keyword) {
		List<MatchBean> friendBeans = null;
		try {
			// The keyword is placed inside LIKE patterns, so a % or _ in it acts as a wildcard,
			// and an empty keyword matches every non-null title or message.
			friendBeans = dbUtils.findAll(Selector.from(MatchBean.class)
					.where("title", "like", "%" + keyword + "%")
					.or(WhereBuilder.b("message", "like", "%" + keyword + "%")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendBeans;
	}

	public List<MatchBean> getMyBeans(String userid) {
		List<MatchBean> friendBeans = null;
		try {
			friendBeans = dbUtils.findAll(Selector.from(MatchBean.class).where("isAll", "=", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendBeans;
	}

	public void deleteBeans() {
		try {
			// This clears both the "1" and the "0" rows.
			dbUtils.deleteAll(MatchBean.class);
			LogUtil.log("比赛列表删除成功");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("比赛列表删除失败");
		}
	}
}
