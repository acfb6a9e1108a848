/*
 * Builds a history of twelve point entries. A second user creates eleven matches, and the first
 * user applies to and signs in to each for 2 points each; the day's login sign-in adds 5 more. The
 * test opens the points detail list and checks paging: ten rows first, then twelve after the
 * footer is tapped, with a "loaded all" toast. Finally it quits match 3 on the server and
 * simulates a pull-down gesture. The refresh reloads the first page, whose newest row is the
 * 2-point quit.
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.manage.activity.ManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 积分明细 (my points, opened from 积分 on 个人信息): ten a page, load more, pull to refresh. */
public class ScoreFormTest extends ManageTestCase {

	private static int rows(ListView list) {
		// The adapter's count includes the pull list's header and footer, so both are subtracted
		// to leave only data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** What the n-th row of points shows: time, type, in or out, points. */
	private static List<String> row(ListView list, int n) {
		// getChildAt counts visible children only, so the data index is shifted by the headers and
		// the first visible position: with one header and nothing scrolled, row 1 is child 2.
		return visibleTexts(list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition()));
	}

	private static void touch(ListView list, int action, float y) {
		// A touch event needs a timestamp on the uptime clock; the same value serves as down time
		// and event time.
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
		list.dispatchTouchEvent(ev);
		// Obtained events come from a shared pool and are recycled once dispatched.
		ev.recycle();
	}

	@Test
	public void myPointsAreListedLoadedMoreAndRefreshed() throws Exception {
		String me = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		RequestMaker rm = RequestMaker.getInstance();
		// eleven matches I sign in to: +2 each
		for (int i = 1; i <= 11; i++) {
			MatchBean bean = new MatchBean();
			bean.userid = li;
			bean.title = "练习赛" + i;
			bean.address = "东城台球馆";
			bean.peoplenum = "4";
			bean.matchtime = "2030-01-01 10:00";
			send(rm.getAddMatchRequest(bean));
			// The loop counter is used as the match id for applying and signing in.
			send(rm.getApplyMacthRequest(String.valueOf(i), me));
			assertEquals(0, send(rm.getMatchSignRequest(me, String.valueOf(i))).code);
		}
		MainActivity main = memberTab("13800000001", "secret1"); // and today's sign-in: +5
		ManageActivity page = open(main, R.id.imageview);
		page.findViewById(R.id.manage_personInfo_score).performClick();
		loaded();
		assertEquals("积分明细", title(page));
		ListView list = (ListView) top(page).getView().findViewById(R.id.listview);
		idleUntil("the first page", () -> rows(list) == 10);
		// subList(1, 4) drops the time, leaving type, in or out, and points.
		assertEquals(List.of("签到", "获取", "5"), row(list, 0).subList(1, 4)); // newest first
		assertEquals(List.of("比赛签到", "获取", "2"), row(list, 1).subList(1, 4));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil("the next page", () -> rows(list) == 12);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		// I quit one of them (-2); pulling the list down shows it first
		assertEquals(0, send(rm.getQuitMatchRequest(me, "3")).code);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Thirteen MOVE events from y 40 to 400 in 30-pixel steps drag the list well down from the
		// top before UP releases it.
		for (int y = 40; y <= 400; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 400);
		// A refresh goes back to the first page, so ten rows with the quit on top mark it as done.
		idleUntil("the refresh", () -> rows(list) == 10 && row(list, 0).contains("退赛"));
		assertEquals(List.of("退赛", "支出", "2"), row(list, 0).subList(1, 4));
	}
}
