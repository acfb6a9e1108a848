/*
 * Walks one friend request end to end through the UI. The first account opens the add-contact
 * screen and searches three numbers: an unregistered one, its own, and the second account, which
 * it then asks. After logging out, the second account opens the unread request from its friend
 * list and agrees to it on the notices screen. Once that result reaches its main screen, the
 * friend list shows the first account.
 */
package com.brameria.snooker.ballfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AddContactActivity;
import com.brameria.snooker.chat.activity.NewFriendsMsgActivity;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a friend: found by account on AddContactActivity, the request sent, and agreed by the other account. */
public class AddFriendTest extends BallFriendCase {

	@Test
	public void findByAccountSendRequestAndTheOtherAgrees() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		createAccount("13800000002", "secret2", "李四");
		MainActivity main = logIn("13800000001", "secret1");
		BallFriendFragment tab = ballFriendTab(main);
		// Waits for the contact fragment's isCanSkip flag, the sign here that the friend list has
		// loaded before the title bar is used.
		idleUntil("the friend list", () -> tab.contract_fg.isCanSkip);
		main.findViewById(10097).performClick(); // the title bar's add button
		AddContactActivity add = startNext(main);

		search(add, "13800000009");
		idleUntil("the answer", () -> "该用户还未注册".equals(ShadowToast.getTextOfLatestToast()));
		search(add, "13800000001");
		idleUntil("the player", () -> add.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
		add.findViewById(R.id.btn_add).performClick();
		// Asserted straight after the click with no wait, so this toast must appear on the click
		// itself.
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());
		search(add, "13800000002");
		idleUntil("the player", () -> add.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
		assertTrue(visibleTexts(add.findViewById(R.id.ll_user)).contains("李四"));
		add.findViewById(R.id.btn_add).performClick();
		idleUntil("the request", () -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));

		// the other account: the request waits under 申请与通知, and is agreed there
		app.logout();
		MainActivity other = logIn("13800000002", "secret2");
		BallFriendFragment otherTab = ballFriendTab(other);
		idleUntil("the friend list", () -> otherTab.contract_fg.isCanSkip);
		List<String> texts = visibleTexts(otherTab.contract_fg.getView());
		// The label is followed by its badge text, so the next visible string is the unread count.
		assertEquals("1", texts.get(texts.indexOf("申请与通知") + 1)); // one unread request
		((ListView) otherTab.contract_fg.getView().findViewById(R.id.list)).performItemClick(null, 1, 0);
		// Peeked rather than taken, so the intent stays queued for startNext and is kept to answer
		// with receiveResult below.
		Intent opened = shadowOf(other).peekNextStartedActivity();
		NewFriendsMsgActivity notices = startNext(other);
		ListView requests = (ListView) notices.friendMsgFragment.getView().findViewById(R.id.list);
		idleUntil("the request", () -> visibleTexts(requests).contains("张三"));
		// The first row's user_state view is the control that agrees to the request.
		requests.getChildAt(0).findViewById(R.id.user_state).performClick();
		idleUntil("the agreement", () -> visibleTexts(requests).contains("已同意"));
		notices.finish();
		// Robolectric doesn't return results by itself; the cancelled result is handed to the main
		// screen so it sees the notices screen close.
		shadowOf(other).receiveResult(opened, Activity.RESULT_CANCELED, null);
		idleUntil("the new friend", () -> visibleTexts(otherTab.contract_fg.getView()).contains("张三"));
	}

	/**
	 * The answer comes later, so callers wait on the toast or the ll_user row.
	 */
	private static void search(AddContactActivity add, String account) {
		((EditText) add.findViewById(R.id.et_query)).setText(account);
		add.findViewById(R.id.bt_search).performClick();
	}
}
