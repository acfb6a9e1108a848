/*
 * Plays a four-player match through on the starter's screens: sign-ins by request, the start from
 * the details, each game on the bracket, and the end from the bracket's button. The text of
 * bracket() is checked after each step.
 */
package com.brameria.snooker.match;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.activity.MatchDetailFinishActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Live scoring: the starter starts the match from its details, puts each game's winner through on the bracket, and ends it. */
public class ScoringTest extends MatchDayCase {

	@Test
	public void theStarterStartsTheMatchScoresEachGameAndEndsIt() throws Exception {
		accounts(4);
		createMatch(4);
		// All four players are signed in, so the start click below succeeds.
		for (int i = 1; i <= 4; i++)
			send(rm().getMatchSignRequest(ids[i], matchId));
		Activity detail = openMatch(logIn(0)).get();
		settle();
		assertEquals("开启比赛成功", toastOf(() -> detail.findViewById(R.id.ll_quit_match).performClick()));
		Activity matching = startNext(detail);
		idleUntil("the bracket", () -> matching.findViewById(R.id.matching_rl_pro).getVisibility() != View.VISIBLE);
		assertEquals("1[1, 2, 3, 4]", bracket());

		// Undo on seat 4 before any game is refused, as is a second advance of 1 while its next
		// opponent is undecided.
		assertEquals("该位置不允许撤销", toastOf(() -> move(matching, "4", false)));
		move(matching, "1", true);
		assertEquals("暂无对位选手,不能直接晋级", toastOf(() -> move(matching, "1", true)));
		move(matching, "3", true);
		move(matching, "2", true);
		assertEquals("1[1, 2, 3, 4] 2[1, 3] 9997[2, 4] 9998[2]", bracket());
		TextView button = (TextView) matching.findViewById(R.id.matching_btn_player);
		assertEquals("查看选手列表", button.getText().toString());
		// This last advance completes the bracket, and the button turns from the player list into
		// ending the match.
		move(matching, "1", true);
		assertEquals("1[1, 2, 3, 4] 2[1, 3] 9997[2, 4] 9998[2] 9999[3] 10000[1]", bracket());

		assertEquals("结束比赛", button.getText().toString());
		button.performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil("the match to end", matching::isFinishing);
		assertEquals(MatchDetailFinishActivity.class, startNext(matching).getClass());
		// The server then reports state "2".
		assertEquals("2", ((MatchBean) send(rm().getMacthDetailRequest(matchId, ids[0]))).state);
	}
}
