/*
 * Drives the detail screen a match's creator gets: renaming the match through the theme dialog and
 * then deleting it, each checked in a toast, on the server and in the match list's first row, plus
 * a match id the server refuses. Rename and delete each reopen the details from the list and end
 * with that screen finishing.
 */
package com.brameria.snooker.match;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.match.activity.MatchDetailStarterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The starter's details: change the match's title, then delete the match. */
public class MatchStarterTest extends MatchTestCase {

	@Test
	public void theStarterRenamesThenDeletesTheMatch() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		String id = match(zhang, "周末赛", null);
		MainActivity main = logIn("13800000001", "secret1");
		ListView list = matchList(main);
		tap(list, 0);
		MatchDetailStarterActivity detail = startNext(main);
		settle();

		detail.findViewById(R.id.match_myContainerView_theme).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText value = (EditText) edit.findViewById(R.id.manage_dialog_etValue);
		assertTrue(visibleTexts(edit.getWindow().getDecorView()).containsAll(asList("修改比赛主题", "周末赛")));
		// A blank title is refused: OK leaves the dialog showing.
		value.setText("  ");
		edit.findViewById(R.id.manage_dialog_ok).performClick();
		assertTrue(edit.isShowing());
		value.setText("周末联赛");
		edit.findViewById(R.id.manage_dialog_ok).performClick();
		idleUntil("the change", detail::isFinishing);
		assertEquals("修改比赛成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周末联赛", details(id, zhang).title);
		// The list picks up the new title without any further action from the test.
		idleUntil("the list", () -> row(list, 0).contains("周末联赛"));

		tap(list, 0);
		MatchDetailStarterActivity again = startNext(main);
		settle();
		again.findViewById(R.id.txt_delete_match).performClick();
		idleUntil("the deletion", again::isFinishing);
		assertEquals("删除比赛成功", ShadowToast.getTextOfLatestToast());
		// Deleted, the match stays listed, with state "3" on the server and the 放弃开赛 label in its
		// row, like a given-up match.
		assertEquals("3", details(id, zhang).state);
		idleUntil("the list", () -> row(list, 0).contains("放弃开赛"));
	}

	@Test
	public void detailsThatFailToLoadNeitherOpenTheStarterNorStartTheMatch() throws Exception {
		MatchDetailStarterActivity detail = unknownMatch(MatchDetailStarterActivity.class);
		// Neither the start button nor the head opens a screen, and the latest toast is still the
		// refusal.
		detail.findViewById(R.id.ll_quit_match).performClick();
		detail.findViewById(R.id.match_detail_iv_head).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("比赛不存在", ShadowToast.getTextOfLatestToast());
	}
}
