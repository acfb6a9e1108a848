package com.brameria.snooker.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.bean.MatchingBank;
import com.brameria.snooker.match.bean.MatchingResponse;
import com.brameria.snooker.match.bean.MatchingSeat;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A match day: a starter and players with accounts, a match with its chat group, and the screens the app opens. */
abstract class MatchDayCase extends AppTestCase {

	static final String[] NAMES = { "张三", "李四", "王五", "赵六", "孙七" };
	/** the user ids: [0] the starter, then the players */
	String[] ids;
	String matchId;

	static RequestMaker rm() {
		return RequestMaker.getInstance();
	}

	/** Accounts for the starter and n players. */
	void accounts(int n) throws Exception {
		ids = new String[n + 1];
		for (int i = 0; i <= n; i++)
			ids[i] = createAccount("1380000000" + i, "secret" + i, NAMES[i]);
	}

	/** Logs user i in; the main screen opens on the match tab. */
	MainActivity logIn(int i) throws Exception {
		return logIn("1380000000" + i, "secret" + i);
	}

	/**
	 * The starter's match as the create screen leaves it: a chat group of the starter's (signed in
	 * to the chat as the app does), the match with the group's id on the server; then players
	 * 1..applicants apply. Nobody is logged in to the app yet.
	 */
	void createMatch(int applicants) throws Exception {
		EMChatManager.getInstance().login(ids[0], "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		String group = EMGroupManager.getInstance().createPublicGroup("周末赛", "周末赛", new String[0], false).getGroupId();
		EMChatManager.getInstance().logout();
		MatchBean bean = new MatchBean();
		bean.userid = ids[0];
		bean.title = "周末赛";
		bean.matchtime = "2030-01-01 10:00:00";
		bean.address = "星光台球俱乐部,北京市东城区";
		bean.city = "北京市";
		bean.lat = "39.9087";
		bean.lon = "116.3975";
		bean.peoplenum = "8";
		bean.bonus = "100";
		bean.applyprice = "10";
		bean.isjoin = "1";
		bean.type = "0";
		SubBaseResponse added = send(rm().getAddMatchRequest(bean));
		assertEquals(added.msg, 0, added.code);
		matchId = added.bundle.getString("matchid");
		send(rm().getUploadGroupIdRequest(matchId, group));
		for (int i = 1; i <= applicants; i++)
			send(rm().getApplyMacthRequest(matchId, ids[i]));
	}

	/** Players sign in (the starter's taps on the radar) and the starter starts the match, as the details screen does. */
	void start(int players) {
		for (int i = 1; i <= players; i++)
			send(rm().getMatchSignRequest(ids[i], matchId));
		assertEquals(0, send(rm().getStartMatchRequest(ids[0], matchId)).code);
	}

	/** The server's bracket: each rank with the numbers of its seats, e.g. "1[1, 2, 3] 2[1]". */
	String bracket() {
		StringBuilder text = new StringBuilder();
		for (MatchingBank bank : ((MatchingResponse) send(rm().getMatchInfoRequest(ids[0], matchId))).list) {
			List<String> numbers = new ArrayList<String>();
			for (MatchingSeat seat : bank.seat)
				numbers.add(seat.number);
			text.append(bank.rank).append(numbers).append(' ');
		}
		return text.toString().trim();
	}

	/** Taps the first of "my matches" on the match tab and returns the screen it opens. */
	static <T extends Activity> ActivityController<T> openMatch(MainActivity main) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.match_xlistView);
		idleUntil("the match in the list", () -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		return next(main);
	}

	/** Starts the screen the given one started last, and keeps its controller to move its life cycle. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Taps the player's circle in the bracket, then the arrow of the popup that moves the player up (advance) or down (take back). */
	void move(Activity matching, String number, boolean up) {
		ViewGroup bracket = (ViewGroup) matching.findViewById(R.id.matching_myMatching_View);
		View circle = null;
		for (int i = 0; i < bracket.getChildCount(); i++) {
			View c = bracket.getChildAt(i);
			if (c instanceof TextView && number.equals(((TextView) c).getText().toString()) && c.isClickable())
				circle = c;
		}
		assertNotNull("no circle " + number + " to tap", circle);
		circle.performClick();
		View arrows = shadowOf(app).getLatestPopupWindow().getContentView();
		for (int id : up ? new int[] { R.id.pop_leftup, R.id.pop_rightup } : new int[] { R.id.pop_leftdown, R.id.pop_rightdown })
			if (arrows.findViewById(id).getVisibility() == View.VISIBLE)
				arrows.findViewById(id).performClick();
		settle();
		idleUntil("the bracket", () -> matching.findViewById(R.id.matching_rl_pro).getVisibility() != View.VISIBLE);
	}

	/** Does a tap and waits for the toast it shows. */
	static String toastOf(Runnable tap) {
		ShadowToast.reset();
		tap.run();
		idleUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a list shows once it has an adapter and is laid out. */
	static String shown(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		idleUntil("the list", () -> list.getAdapter() != null);
		settle();
		return visibleTexts(screen.getWindow().getDecorView()).toString();
	}

	/** The screen comes to the front again, as when the one above it closes. */
	static void back(ActivityController<?> screen) {
		screen.pause().resume();
		settle();
	}
}
