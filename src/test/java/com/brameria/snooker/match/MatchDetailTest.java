/*
 * Covers three cases on the match details screen. In the first, one user creates a match and a
 * second user logs in, opens it from the match list and applies. The test checks the server's
 * issign, the chat group's members and the shown count, then opens the group chat, shares through
 * the first platform and quits. In the second, details of an unknown match are opened, and tapping
 * the organizer's head must start nothing. In the third, the two users become chat contacts and
 * each gets a match. From the list rows one user invites the friend to his own match and reports
 * the other's. The test then checks the invitation text in the friend's conversation.
 */
package com.brameria.snooker.match;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.match.activity.MatchDetailActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A match's details for a player: apply, its chat group, share, quit; and the list's invite and report. */
public class MatchDetailTest extends MatchTestCase {

	@Test
	public void applyingJoinsTheMatchAndItsChatGroupThenShareAndQuit() throws Exception {
		String li = createAccount("13800000002", "secret2", "李四");
		String zhang = createAccount("13800000001", "secret1", "张三");
		// match returns the new match's id, and details reads that match as seen by the given
		// user.
		String id = match(li, "高手挑战赛", null);
		String group = details(id, li).groupid;
		MainActivity main = logIn("13800000001", "secret1");
		tap(matchList(main), 0);
		MatchDetailActivity detail = startNext(main);
		// Lets the details finish loading before their texts are read.
		settle();
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).containsAll(asList("报名人数：1", "高手挑战赛", "报名参赛")));

		detail.findViewById(R.id.txt_apply).performClick();
		idleUntil("the apply", () -> visibleTexts(detail.getWindow().getDecorView()).contains("退出比赛"));
		// After applying, the server marks the user's issign as "0"; after quitting it becomes
		// "2".
		assertEquals("0", details(id, zhang).issign);
		assertTrue(EMGroupManager.getInstance().getGroup(group).getMembers().contains(zhang));
		assertTrue(visibleTexts(detail.findViewById(R.id.ll_content)).contains("报名人数：2"));

		detail.findViewById(R.id.ll_right_img).performClick();
		// The chat screen starts asynchronously, so the test peeks until it is queued and only
		// then takes the intent.
		idleUntil("the group chat", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group, chat.getStringExtra("groupId"));

		detail.findViewById(R.id.ll_select).performClick();
		GridView platforms = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gd_share);
		platforms.performItemClick(null, 0, 0);
		// The platform item starts a chooser, and the actual send intent travels in its
		// EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我参加了一个主题为高手挑战赛的比赛，你也来参加吧"));

		detail.findViewById(R.id.ll_quit_match).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil("the quit", () -> visibleTexts(detail.getWindow().getDecorView()).contains("您已退出该比赛"));
		assertEquals("退出比赛比赛成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", details(id, zhang).issign);
	}

	@Test
	public void detailsThatFailToLoadOpenNoOrganizer() throws Exception {
		MatchDetailActivity detail = unknownMatch(MatchDetailActivity.class);
		detail.findViewById(R.id.match_detail_iv_head).performClick();
		// A null intent means the tap started no screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void theStarterInvitesAFriendAndAPlayerReportsAMatch() throws Exception {
		String li = createAccount("13800000002", "secret2", "李四");
		String zhang = createAccount("13800000001", "secret1", "张三");
		// The block may not throw checked exceptions, so a failure is rethrown as AssertionError
		// to fail the test.
		asChatUser(li, () -> {
			try {
				EMContactManager.getInstance().addContact(zhang, "");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		asChatUser(zhang, () -> {
			try {
				// Accepting li's request makes them contacts, so li appears in 张三's friend list
				// below.
				EMChatManager.getInstance().acceptInvitation(li);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		String theirs = match(li, "高手挑战赛", null);
		// 张三 applies to li's match, so it lists under his matches with the report action.
		send(maker.getApplyMacthRequest(theirs, zhang));
		String mine = match(zhang, "周末赛", null);
		MainActivity main = logIn("13800000001", "secret1");
		ListView list = matchList(main);
		// Row 0 is 张三's own match with the invite action, and row 1 is the one he joined with the
		// report action.
		assertTrue(row(list, 0).containsAll(asList("周末赛", "邀请好友")));
		assertTrue(row(list, 1).containsAll(asList("高手挑战赛", "举报")));

		// A row built from the adapter carries the same button and listener as the shown one.
		rows(list).getView(0, null, list).findViewById(R.id.txt_extra).performClick();
		Activity invite = startNext(main);
		settle();
		invite.findViewById(R.id.bt_submit).performClick();
		// Submitting with nobody selected shows a prompt and keeps the screen open.
		assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
		ListView friends = (ListView) invite.findViewById(R.id.list);
		assertTrue(visibleTexts(friends).contains("李四"));
		friends.performItemClick(null, 0, 0);
		invite.findViewById(R.id.bt_submit).performClick();
		// The invite screen finishes itself once the invitation is sent.
		idleUntil("the invitation", invite::isFinishing);

		rows(list).getView(1, null, list).findViewById(R.id.txt_extra).performClick();
		Activity report = startNext(main);
		report.findViewById(R.id.btn_ok).performClick();
		// An empty report is refused with a prompt before anything is sent.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.et_report)).setText("地址不存在");
		report.findViewById(R.id.btn_ok).performClick();
		idleUntil("the report", report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		asChatUser(li, () -> {
			EMMessage got = EMChatManager.getInstance().getConversation(zhang).getLastMessage();
			// The expected text is the inviter's name and wording, the separator string, then the
			// match id and its group id joined by ";".
			assertEquals("张三邀请你参加比赛周末赛&#*----*#&" + mine + ";" + details(mine, zhang).groupid,
					((TextMessageBody) got.getBody()).getMessage());
		});
	}
}
