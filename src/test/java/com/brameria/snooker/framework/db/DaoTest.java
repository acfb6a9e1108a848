/*
 * Exercises the app's DAOs against the database of a fresh Robolectric application, with no
 * screens involved. Each test saves beans through a DAO, reads them back through its query
 * methods, and checks paging, filtering by tag or int columns, updates, ordering and deletes.
 */
package com.brameria.snooker.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brameria.snooker.chat.bean.GroupBean;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.bean.RankBean;
import com.brameria.snooker.receiver.bean.NotifycationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The DAOs over DbUtils: beans saved, found, queried by where clauses and deleted in snooker.db.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static MatchBean match(String id, String title, String message) {
		MatchBean bean = new MatchBean();
		bean.id = id;
		bean.title = title;
		bean.message = message;
		return bean;
	}

	@Test
	public void matchesSavePageSearchAndDelete() {
		MatchDao dao = new MatchDao(context);
		List<MatchBean> all = new ArrayList<MatchBean>();
		// Twelve matches under tag 1; the paging checked below splits them into 10 on page 1 and 2
		// on page 2.
		for (int i = 1; i <= 12; i++) {
			all.add(match("m" + i, "周末赛" + i, "斯诺克"));
		}
		// Index 4 holds match m5, the one expected first in the search result.
		all.get(4).title = "O'Brien杯";
		dao.saveMatchBeans(all, "1");
		List<MatchBean> mine = new ArrayList<MatchBean>();
		mine.add(match("x1", "我的比赛", "欢迎O'Brien报名"));
		// Tagged 0, unlike the list tagged 1. getMyBeans returns it, and the two getAllBeans pages
		// leave it out, as 10 plus 2 shows.
		dao.saveMatchBeans(mine, "0");

		assertEquals(10, dao.getAllBeans(1).size());
		List<MatchBean> page2 = dao.getAllBeans(2);
		assertEquals(2, page2.size());
		// Page 2 starts at m11, so pages keep insertion order and are numbered from 1.
		assertEquals("m11", page2.get(0).id);
		assertEquals("斯诺克", page2.get(0).message);
		assertEquals("x1", dao.getMyBeans("u").get(0).id);

		// The keyword, quote and all, is matched in title OR message, whatever the isAll tag.
		List<MatchBean> found = dao.getSearchBeans("O'Brien");
		assertEquals(2, found.size());
		assertEquals("m5", found.get(0).id);
		assertEquals("x1", found.get(1).id);

		// The delete removes rows of both tags.
		dao.deleteBeans();
		assertTrue(dao.getAllBeans(1).isEmpty());
		assertTrue(dao.getMyBeans("u").isEmpty());
	}

	@Test
	public void ranksFilterAndDeleteByIntColumns() {
		RankDao dao = new RankDao(context);
		List<RankBean> beans = new ArrayList<RankBean>();
		for (String name : new String[] {"甲", "乙"}) {
			RankBean bean = new RankBean();
			bean.name = name;
			beans.add(bean);
		}
		// The first batch goes in with the ints 1, 0, 1, the second with 2, 0, 1; the reads below
		// filter on the first two.
		dao.saveMatchBeans(beans, 1, 0, 1);
		RankBean other = new RankBean();
		other.name = "丙";
		List<RankBean> others = new ArrayList<RankBean>();
		others.add(other);
		dao.saveMatchBeans(others, 2, 0, 1);

		assertEquals(2, dao.getAllBeans(1, 1, 0).size());
		// Nothing was saved with the last filter value 1, so this read is empty.
		assertTrue(dao.getAllBeans(1, 1, 1).isEmpty());
		// A new first page replaces only its own (state, isAllCountry) rows.
		dao.saveMatchBeans(others, 1, 0, 1);
		List<RankBean> state1 = dao.getAllBeans(1, 1, 0);
		assertEquals(1, state1.size());
		assertEquals("丙", state1.get(0).name);
		// The read-back bean carries the state given to saveMatchBeans.
		assertEquals(1, state1.get(0).state);
		assertEquals("丙", dao.getAllBeans(1, 2, 0).get(0).name);
	}

	@Test
	public void eachGroupGetsItsOwnNewPhoto() {
		GroupDao dao = new GroupDao(context);
		List<GroupBean> groups = new ArrayList<GroupBean>();
		for (String id : new String[] {"g1", "g2"}) {
			GroupBean bean = new GroupBean();
			bean.groupid = id;
			groups.add(bean);
		}
		// The groups are saved with no photo first, so the update alone must set each one.
		dao.saveGroupBeans(groups);
		groups.get(0).photo = "g1.png";
		groups.get(1).photo = "g2.png";
		dao.updateGroupBeans(groups);
		for (GroupBean saved : dao.getAllBeans("")) {
			// Each group must hold the photo named after its own id, so one bean's photo written
			// to every row fails.
			assertEquals(saved.groupid + ".png", saved.photo);
		}
	}

	@Test
	public void notificationsNewestFirstAndDeletedByTime() {
		NotifycationDao dao = new NotifycationDao(context);
		// Times are saved out of order; the list must come back newest first.
		for (String time : new String[] {"2016-01-02 10:00", "2016-03-01 09:00", "2016-02-01 08:00"}) {
			NotifycationBean bean = new NotifycationBean();
			bean.title = "系统消息";
			bean.content = time;
			bean.time = time;
			dao.saveBean(bean);
		}
		// Deleting by time removes just the row with that exact time.
		dao.deleteBean("2016-02-01 08:00");
		List<NotifycationBean> list = dao.getAllBeans();
		assertEquals(2, list.size());
		assertEquals("2016-03-01 09:00", list.get(0).time);
		// Each bean's content equals its time, so the second row is checked through content.
		assertEquals("2016-01-02 10:00", list.get(1).content);
	}
}
