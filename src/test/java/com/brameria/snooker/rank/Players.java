package com.brameria.snooker.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.adapter.RankAdapter;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.bean.RankBean;
import com.brameria.snooker.main.fragment.RankFragment;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ranking tests' setup (players in a city, a final played out so its players hold points) and steps. */
abstract class Players extends AppTestCase {

	/** Registers a player living in the given city; returns the id. */
	String player(String phone, String name, String city) throws Exception {
		String id = createAccount(phone, "secret", name);
		ok(send(RequestMaker.getInstance().getUserLocationRequest(id, city, "39.9", "116.4", "0")));
		return id;
	}

	/** winner and loser sign up and sign in (2 points each), then the winner takes the final (12 more, the loser 6). */
	void playFinal(String winner, String loser) {
		RequestMaker maker = RequestMaker.getInstance();
		MatchBean bean = new MatchBean();
		bean.userid = winner;
		bean.title = "决赛";
		bean.matchtime = "2026-12-20 14:00";
		bean.address = "北京台球馆";
		bean.peoplenum = "2";
		String match = ((SubBaseResponse) send(maker.getAddMatchRequest(bean))).bundle.getString("matchid");
		ok(send(maker.getApplyMacthRequest(match, loser)));
		ok(send(maker.getMatchSignRequest(winner, match)));
		ok(send(maker.getMatchSignRequest(loser, match)));
		ok(send(maker.getStartMatchRequest(winner, match)));
		ok(send(maker.getMatchControlRequest(winner, match, 10000, 1, 1, 1, loser, winner, "1")));
		ok(send(maker.getFinishMatchRequest(winner, match)));
	}

	static void ok(BaseResponse reply) {
		assertEquals(reply.msg, 0, reply.code);
	}

	/** Taps the ranking tab of the menu bar and waits for the points ranking. */
	static void openRanking(MainActivity main) {
		main.findViewById(R.id.rl3).performClick();
		loaded(main);
	}

	/** Waits for the shown ranking's list. */
	static ListView loaded(MainActivity main) {
		idleUntil("the ranking", () -> shown(main) != null && list(main).getAdapter() != null);
		return list(main);
	}

	/** The ranking shown (the RankFragment's visible child), or null. */
	static View shown(MainActivity main) {
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof RankFragment && tab.isVisible()) {
				for (Fragment ranking : tab.getChildFragmentManager().getFragments()) {
					if (ranking.isVisible()) {
						return ranking.getView();
					}
				}
			}
		}
		return null;
	}

	static ListView list(MainActivity main) {
		return (ListView) shown(main).findViewById(R.id.rank_xlistView);
	}

	/** The rows the shown ranking's list around me holds, or null before its first reply: each reply brings new ones. */
	static List<?> aroundRows(MainActivity main) {
		ListView around = (ListView) shown(main).findViewById(R.id.rank_xlistView2);
		return around.getAdapter() == null ? null
				: ((RankAdapter) ((HeaderViewListAdapter) around.getAdapter()).getWrappedAdapter()).getItemList();
	}

	/** The players of a ranking list, top to bottom. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof RankBean) {
				names.add(((RankBean) list.getItemAtPosition(i)).name);
			}
		}
		return names;
	}

	/** Pulls the list down past its header and lets go, as a refresh is asked for. */
	static void pull(ListView list) {
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 40; y <= 400; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 400);
	}

	private static void touch(ListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
