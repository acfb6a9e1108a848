package com.brameria.snooker.match;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.brameria.snooker.R;
import com.brameria.snooker.match.activity.MatchDetailFinishActivity;

import org.junit.Test;

/** The end of a match: its final ranking and its bracket, opened by a player from the match list. */
public class ResultTest extends MatchDayCase {

	@Test
	public void aPlayerSeesTheFinalRankingAndTheFinishedBracket() throws Exception {
		accounts(3);
		createMatch(3);
		start(3);
		// the starter's bracket: 1 beats 2 (who takes third place), then 1 beats 3 in the final
		send(rm().getMatchControlRequest(ids[1], matchId, 2, 1, 0, 1, ids[2], ids[0], "2"));
		send(rm().getMatchControlRequest(ids[1], matchId, 10000, 1, 1, 1, ids[3], ids[0], "1"));
		assertEquals(0, send(rm().getFinishMatchRequest(ids[0], matchId)).code);

		MatchDetailFinishActivity result = this.<MatchDetailFinishActivity>openMatch(logIn(2)).get();
		assertEquals("[比赛详情, 报名人数:3, 签到人数:, 3, 比赛对阵, 李四, 本场积分：16, 赵六, 本场积分：8, 王五, 本场积分：6]", shown(result));

		result.findViewById(R.id.btn_match_res).performClick();
		Activity over = startNext(result);
		idleUntil("the bracket", () -> over.findViewById(R.id.matching_rl_pro).getVisibility() != View.VISIBLE);
		assertEquals("[比赛结果]", visibleTexts(over.findViewById(R.id.matching_title)).toString());
		// the rounds (1 2 3, then 1), third, second and first place; the player's own circles read 我
		assertEquals("[1, 我, 3, 1, 我, 3, 1]", visibleTexts(over.findViewById(R.id.matching_myMatching_View)).toString());
	}
}
