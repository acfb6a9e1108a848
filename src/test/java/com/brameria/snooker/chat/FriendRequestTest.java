/*
 * Sets up three accounts on the chat service: zhang owns a private group, li sends zhang a friend
 * request and wang applies to join the group, all before zhang opens the app. The test then logs
 * zhang in and follows the friends tab's badge, the contacts list's notices row and the notices
 * screen. There it agrees to the friend request and refuses the group application. Each outcome is
 * checked on screen and on the chat service.
 */
package com.brameria.snooker.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.NewFriendsMsgActivity;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;

import java.util.Arrays;

/** Friend requests and group applications: listed on the notices screen, agreed or refused there. */
public class FriendRequestTest extends ChatTestCase {

	@Test
	public void anInvitationIsAgreedAndAGroupApplicationRefused() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		String wang = createAccount("13800000003", "secret3", "王五");
		signIn(zhang);
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("周末球局", "周末球局", new String[0], true);
		signIn(li);
		EMContactManager.getInstance().addContact(zhang, "加个好友呗！");
		signIn(wang);
		EMGroupManager.getInstance().applyJoinToGroup(group.getGroupId(), "求加入");
		// The last signIn left wang signed in; logging out here means zhang's session comes only
		// from the app's own logIn below.
		EMChatManager.getInstance().logout();

		// 张三 logs in: both wait for him, counted on the friends tab, listed on the notices screen
		MainActivity main = logIn("13800000001", "secret1");
		idleUntil("the badge", () -> visibleTexts(main.findViewById(R.id.main_mmb)).contains("2"));
		main.findViewById(R.id.rl1).performClick();
		settle();
		BallFriendFragment friends = (BallFriendFragment) main.getList_main().get(BallFriendFragment.class.getName());
		ListView contacts = (ListView) friends.contract_fg.getView().findViewById(R.id.list);
		assertEquals(Arrays.asList("申请与通知 2"), rows(contacts));
		contacts.performItemClick(null, 1, 0);
		NewFriendsMsgActivity notices = startNext(main);
		ListView list = (ListView) notices.friendMsgFragment.getView().findViewById(R.id.list);
		// The application row comes first and the friend request second; the agree and refuse
		// clicks below depend on these adapter positions, 1 and 0.
		idleUntil("the requests", () -> rows(list).equals(Arrays.asList("王五 求加入 群： 周末球局 同意 拒绝", "李四 申请添加您为好友 同意 拒绝")));

		// agreeing makes 李四 a friend on both sides
		row(list, 1).findViewById(R.id.user_state).performClick();
		idleUntil("the agreement", () -> rows(list).contains("李四 加个好友呗！ 已同意"));
		assertEquals(Arrays.asList(li), EMContactManager.getInstance().getContactUserNames());
		// refusing the application drops it, and 王五 stays out of the group
		row(list, 0).findViewById(R.id.user_refuse).performClick();
		idleUntil("the refusal", () -> rows(list).equals(Arrays.asList("李四 加个好友呗！ 已同意")));
		// Refusing must leave the group with its owner as the only member.
		assertEquals(Arrays.asList(zhang), group.getMembers());
	}

	/**
	 * Asks the adapter for a row's view by adapter position, with no view to recycle. The buttons
	 * clicked on it are wired by the adapter whether or not the list has been laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
