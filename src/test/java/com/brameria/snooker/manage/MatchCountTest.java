package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.match.activity.MatchDetailFinishActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The match counts on 个人信息 (joined, won, prizes, missed, started), each with its list; a finished match opens. */
public class MatchCountTest extends ManageTestCase {

	/** A match of this user's, held now; the server numbers them 1, 2, ... */
	private void match(String owner, String title) {
		MatchBean bean = new MatchBean();
		bean.userid = owner;
		bean.title = title;
		bean.address = "东城台球馆";
		bean.peoplenum = "4";
		bean.matchtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		assertEquals(0, send(RequestMaker.getInstance().getAddMatchRequest(bean)).code);
	}

	@Test
	public void eachCountOpensItsMatchesAndAFinishedMatchOpens() throws Exception {
		// the phone's clock shows today: the lists ask for this year's matches
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		String me = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		String wang = createAccount("13800000003", "secret3", "王五");
		RequestMaker rm = RequestMaker.getInstance();
		// I start a match, play 李四 and win it
		String won = "1", missed = "2";
		match(me, "周末斯诺克赛");
		send(rm.getApplyMacthRequest(won, li));
		send(rm.getMatchSignRequest(me, won));
		send(rm.getMatchSignRequest(li, won));
		send(rm.getStartMatchRequest(me, won));
		send(rm.getMatchControlRequest(me, won, 10000, 1, 1, 1, li, me, null));
		assertEquals(0, send(rm.getFinishMatchRequest(me, won)).code);
		// I apply to 李四's match but don't sign in before it starts
		match(li, "九球挑战赛");
		send(rm.getApplyMacthRequest(missed, wang));
		send(rm.getApplyMacthRequest(missed, me));
		send(rm.getMatchSignRequest(li, missed));
		send(rm.getMatchSignRequest(wang, missed));
		assertEquals(0, send(rm.getStartMatchRequest(li, missed)).code);

		MainActivity main = memberTab("13800000001", "secret1");
		ManageActivity page = open(main, R.id.imageview);
		int[] rows = { R.id.manage_personInfo_matchCount, R.id.manage_personInfo_capCount, R.id.manage_personInfo_winCount,
				R.id.manage_personInfo_notGoCount, R.id.manage_personInfo_startCount };
		String[] titles = { "参赛次数", "冠军次数", "获奖次数", "爽约次数", "发起比赛次数" };
		String[] listed = { "周末斯诺克赛", "周末斯诺克赛", "周末斯诺克赛", "九球挑战赛", "周末斯诺克赛" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(titles[i], "1", value(page.getWindow().getDecorView(), rows[i]));
			page.findViewById(rows[i]).performClick();
			loaded();
			assertEquals(titles[i], title(page));
			String match = listed[i];
			idleUntil(match, () -> visibleTexts(top(page).getView()).containsAll(List.of(match, String.valueOf(new Date().getMonth() + 1))));
			if (i < rows.length - 1) {
				page.onBackPressed();
				settle();
			}
		}

		// the match I started and won opens from its row; the pull header, the month's title and the footer open nothing
		ListView list = (ListView) top(page).getView().findViewById(R.id.manage_personinfo_xlistView);
		for (int position = 0; position < list.getCount(); position++) {
			list.performItemClick(null, position, 0);
		}
		MatchDetailFinishActivity finished = startNext(page);
		assertEquals(won, finished.getIntent().getStringExtra("matchId"));
		assertNull(shadowOf(page).getNextStartedActivity());
		idleUntil("the match's result", () -> visibleTexts(finished.getWindow().getDecorView()).contains("李四"));
		assertTrue(visibleTexts(finished.getWindow().getDecorView()).contains("张三"));
	}
}
