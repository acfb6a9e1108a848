/*
 * Opens three pages from the member tab: about, the points rules and the billiards rules. It
 * checks each page's title and the start or a line of its text. The billiards page switches
 * between eight-ball, snooker and nine-ball with its left, centre and right tabs, which all write
 * into the same txt view. Going back to the left tab must show the first game's text again.
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.manage.activity.ManageActivity;

import org.junit.Test;

/** 关于赛点, 积分规则 and 台球规则 (eight-ball, snooker, nine-ball) opened from the tab. */
public class RulePagesTest extends ManageTestCase {

	/**
	 * Casts to TextView, so an id on another kind of view fails with a ClassCastException.
	 */
	private static String text(ManageActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void theRuleAndAboutPagesShowTheirTexts() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");

		ManageActivity about = open(main, R.id.manage_aboutmatch);
		assertEquals("关于赛点", title(about));
		// The about and points pages share the manage_scoreRule_tvContent view and differ only in
		// its content.
		assertTrue(text(about, R.id.manage_scoreRule_tvContent).startsWith("关于我们"));

		ManageActivity points = open(main, R.id.manage_scoreRule);
		assertEquals("积分规则", title(points));
		assertTrue(text(points, R.id.manage_scoreRule_tvContent).contains("冠军奖励：+10分"));

		ManageActivity rules = open(main, R.id.manage_snookerRule);
		assertEquals("台球规则", title(rules));
		// The rule page opens on the left tab, eight-ball.
		assertTrue(text(rules, R.id.txt).startsWith("八球"));
		rules.findViewById(R.id.ll_center).performClick();
		assertTrue(text(rules, R.id.txt).startsWith("斯诺克"));
		rules.findViewById(R.id.ll_right).performClick();
		assertTrue(text(rules, R.id.txt).startsWith("九球"));
		rules.findViewById(R.id.ll_left).performClick();
		// Returning to a tab already shown must restore its text, not leave the last one.
		assertTrue("read once, shown again", text(rules, R.id.txt).startsWith("八球"));
	}
}
