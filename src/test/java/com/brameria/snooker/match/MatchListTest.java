/*
 * Drives the match tab of a logged-in user against matches seeded through server requests. The
 * first test checks the two sections, paging, a reload and where a tap on each kind of row leads.
 * The second checks the search box and the password dialog of an invitational match, then clears
 * the search.
 */
package com.brameria.snooker.match;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.match.activity.MatchDetailActivity;
import com.brameria.snooker.match.activity.MatchDetailStarterActivity;
import com.brameria.snooker.match.activity.MatchingActivity;
import com.brameria.snooker.receiver.CommonReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The match tab: mine and all matches, paging, search, the password of an invitational match, each match's screen. */
public class MatchListTest extends MatchTestCase {

	@Test
	public void listsMineAndAllPagesOnAndOpensEachMatchByItsState() throws Exception {
		String li = createAccount("13800000002", "secret2", "李四");
		String zhang = createAccount("13800000001", "secret1", "张三");
		// Ten matches by the other account make a full first page of all matches, so the wait for
		// 3 + 10 rows below ends only once that page is in.
		for (int i = 0; i < 10; i++) {
			match(li, "练习赛" + i, null);
		}
		String started = match(li, "进行中的比赛", null);
		// The other user applies and both sign in before the creator starts the match; each
		// request is checked for code 0.
		for (Request r : new Request[] { maker.getApplyMacthRequest(started, zhang), maker.getMatchSignRequest(li, started),
				maker.getMatchSignRequest(zhang, started), maker.getStartMatchRequest(li, started) }) {
			assertEquals(0, send(r).code);
		}
		String given = match(zhang, "放弃的比赛", null);
		// Given up, it still shows among mine (row 1) but not in all matches, which hold 12: ten
		// practice matches, the started one and 周末赛.
		send(maker.getDeleteMatchRequest(given));
		match(zhang, "周末赛", null);

		MainActivity main = logIn("13800000001", "secret1");
		ListView list = matchList(main);
		// mine (created or applied to), then the first page of all matches not given up
		idleUntil("mine and the first page", () -> rows(list).getCount() == 3 + 10);
		// Rows 0 to 2 are mine, newest first; the first row of each section also draws that
		// section's title.
		assertEquals("我的比赛", row(list, 0).get(0));
		assertTrue(row(list, 0).containsAll(asList("周末赛", "未开赛", "公开赛", "邀请好友")));
		assertTrue(row(list, 1).containsAll(asList("放弃的比赛", "放弃开赛")));
		assertTrue(row(list, 2).containsAll(asList("进行中的比赛", "比赛中", "举报")));
		assertEquals("所有比赛", row(list, 3).get(0));
		main.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil("the next page", () -> rows(list).getCount() == 3 + 12);
		// Row 14 is the last of 3 + 12 and holds the first match created, so all matches run
		// newest first.
		assertTrue(row(list, 14).contains("练习赛0"));
		// a reload of mine (here by the refresh broadcast) shows all matches from their first page again
		CommonReceiver.sendBroadCastReceiver(main, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
		// Back to 3 + 10: the reload drops the second page.
		idleUntil("the reload", () -> rows(list).getCount() == 3 + 10);

		// Row 0, the user's own unstarted match, opens the starter's details.
		tap(list, 0);
		assertEquals(MatchDetailStarterActivity.class.getName(), next(main).getComponent().getClassName());
		// The given-up match opens no screen, only a toast.
		tap(list, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("已经放弃比赛", ShadowToast.getTextOfLatestToast());
		tap(list, 2);
		Intent playing = next(main);
		assertEquals(MatchingActivity.class.getName(), playing.getComponent().getClassName());
		assertFalse(playing.getBooleanExtra("isStarter", true));
		// Row 5 is 练习赛9, third in all matches after 周末赛 and the started one, a match the user
		// neither made nor joined; it opens the plain details with the server's group id.
		tap(list, 5);
		Intent other = next(main);
		assertEquals(MatchDetailActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(details(other.getStringExtra("matchId"), zhang).groupid, other.getStringExtra("groupId"));
	}

	@Test
	public void searchFindsMatchesAndAnInvitationalOneOpensOnlyWithItsPassword() throws Exception {
		String li = createAccount("13800000002", "secret2", "李四");
		String zhang = createAccount("13800000001", "secret1", "张三");
		String locked = match(li, "高手挑战赛", "4321");
		match(li, "练习赛", null);
		match(zhang, "周末赛", null); // one of mine, so the search's first row is within mine's size
		MainActivity main = logIn("13800000001", "secret1");
		ListView list = matchList(main);
		idleUntil("mine and all", () -> rows(list).getCount() == 1 + 3);
		EditText query = (EditText) main.findViewById(R.id.et_query);

		query.setText("没有这场");
		idleUntil("the search", () -> "没有搜索到相关比赛".equals(ShadowToast.getTextOfLatestToast()));
		query.setText("高手");
		// Only the invitational match is found, and as the sole row it is drawn with the
		// all-matches title and its 邀请赛 tag.
		idleUntil("the search", () -> rows(list).getCount() == 1);
		assertTrue(row(list, 0).containsAll(asList("所有比赛", "高手挑战赛", "邀请赛")));

		// A tap on an invitational match opens nothing; it asks for the password in a dialog
		// first.
		tap(list, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		EditText digits = (EditText) dialog.findViewById(R.id.etPwdText_setLockPwd);
		TextView result = (TextView) dialog.findViewById(R.id.tv_result);
		digits.setText("1234");
		idleUntil("the refusal", () -> "密码错误,请重新输入".equals(result.getText().toString()));
		digits.setText("4321");
		idleUntil("the check", () -> "密码正确,正在加入比赛".equals(result.getText().toString()));
		// The dialog closes and the details open only after a delay, so a second of main-looper
		// time is run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());
		Intent opened = next(main);
		assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(locked, opened.getStringExtra("matchId"));

		// Clearing the query restores the full list at once, with no idling before the count is
		// checked.
		query.setText("");
		assertEquals(1 + 3, rows(list).getCount());
	}

	private static Intent next(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}
}
