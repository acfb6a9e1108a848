/*
 * Checks, on a three-player match, the starter's hand sign-in list reached through the radar,
 * together with the player list it feeds. The second test covers a started match's bracket, where
 * a wrong advance is undone and the right player advanced. Each bracket step is compared through
 * the text of bracket().
 */
package com.brameria.snooker.match;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.match.activity.MatchDetailStarterActivity;
import com.brameria.snooker.match.activity.PlayerListActivity;
import com.brameria.snooker.match.activity.RadarActivity;
import com.brameria.snooker.match.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The sign-in list and the player lists of a match; a player put in the wrong place of the bracket and replaced. */
public class PlayersTest extends MatchDayCase {

	@Test
	public void theStarterSignsPlayersInByHandAndTheListShowsWhoDid() throws Exception {
		accounts(3);
		createMatch(3);
		ActivityController<MatchDetailStarterActivity> detail = openMatch(logIn(0));
		settle();
		detail.get().findViewById(R.id.ll_sginin).performClick();
		ActivityController<RadarActivity> radar = next(detail.get());
		radar.get().findViewById(R.id.txt_sgin_self).performClick();
		SignInActivity sign = startNext(radar.get());
		// The three players follow the title; list position 0 is the first of them and position 2
		// the third.
		assertEquals("[签到, 李四, 王五, 赵六]", shown(sign));
		ListView list = (ListView) sign.findViewById(R.id.listview);
		assertEquals("签到成功", toastOf(() -> list.performItemClick(null, 0, 0)));
		assertEquals("签到成功", toastOf(() -> list.performItemClick(null, 2, 0)));
		// A second sign-in of the same player is refused.
		assertEquals("已经签过到了", toastOf(() -> list.performItemClick(null, 0, 0)));

		sign.finish();
		// Back on the radar, its count shows the two sign-ins.
		back(radar);
		idleUntil("the count", () -> "已签到人数(2)".equals(((android.widget.TextView) radar.get().findViewById(R.id.txt_sgin_num)).getText().toString()));
		radar.get().findViewById(R.id.txt_sgin_num).performClick();
		PlayerListActivity players = startNext(radar.get());
		assertEquals("[签到详情, 已签到球手, 李四, 赵六, 未签到球手, 王五]", shown(players));
	}

	@Test
	public void aPlayerAdvancedByMistakeIsTakenBackAndTheWinnerPutInHisPlace() throws Exception {
		accounts(3);
		createMatch(3);
		start(3);
		Activity matching = this.<Activity>openMatch(logIn(0)).get();
		idleUntil("the bracket", () -> matching.findViewById(R.id.matching_rl_pro).getVisibility() != View.VISIBLE);
		// Advancing 2 by mistake adds 2[2] and 9998[1]; taking it back leaves round 1 alone, and
		// advancing 1 then gives 2[1] and 9998[2].
		move(matching, "2", true);
		assertEquals("1[1, 2, 3] 2[2] 9998[1]", bracket());
		move(matching, "2", false);
		assertEquals("1[1, 2, 3]", bracket());
		move(matching, "1", true);
		assertEquals("1[1, 2, 3] 2[1] 9998[2]", bracket());

		matching.findViewById(R.id.matching_btn_player).performClick();
		// The player list gives each seat number before its name.
		assertEquals("[选手列表, 1, 李四, 2, 王五, 3, 赵六]", shown(startNext(matching)));
	}
}
