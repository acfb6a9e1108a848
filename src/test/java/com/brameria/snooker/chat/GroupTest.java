/*
 * Drives the app's group screens with Robolectric, using accounts created on the backend and
 * friendships or groups set up directly on the chat service first. Each test builds its state with
 * the ChatTestCase helpers, then walks the create or details screen, the contact picker, the
 * member lists and the chat. It checks both what the screen shows and what EMGroupManager reports
 * afterwards. Results that arrive asynchronously are awaited with idleUntil rather than asserted
 * at once. A private helper opens a group chat with the extras the group list uses and presses its
 * title-bar button, which starts the details screen the tests take with startNext.
 */
package com.brameria.snooker.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.chat.activity.group.CreateGroupActivity;
import com.brameria.snooker.chat.activity.group.DeleteGroupMemberActivity;
import com.brameria.snooker.chat.activity.group.GroupDetailActivity;
import com.brameria.snooker.chat.activity.group.GroupMemberActivity;
import com.brameria.snooker.chat.activity.group.GroupPickContactsActivity;
import com.brameria.snooker.main.MainActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Groups: created with a name, friends and a photo; then their members shown, invited, removed and listed. */
public class GroupTest extends ChatTestCase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aGroupIsCreatedWithPickedFriendsAndAnUploadedPhoto() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		String wang = createAccount("13800000003", "secret3", "王五");
		befriend(zhang, li);
		befriend(zhang, wang);
		MainActivity main = logIn("13800000001", "secret1");
		openChatTab(main);
		main.findViewById(100956).performClick();
		CreateGroupActivity create = startNext(main);
		// Before anyone is picked, the header counts the owner alone; the picking loop expects it
		// to grow to 2人 and then 3人.
		idleUntil("the owner in the header", () -> screen(create).contains("1人"));
		create.findViewById(R.id.btn_ok).performClick();
		// Pressing OK with no name must stop at this toast, before the name is filled in.
		assertEquals("请填写群名称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.group_name)).setText("周末球局");

		// the photo, chosen from the album
		create.findViewById(R.id.group_avatar).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// The chooser's item at position 1 must start a GET_CONTENT request, which the test
		// answers itself below.
		choose.getListView().performItemClick(null, 1, 1);
		Intent album = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File png = new File(create.getCacheDir(), "group.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40x40 bitmap filled with red is written as PNG, so the final avatar can be checked
			// at its middle pixel with isRed.
			Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			red.eraseColor(Color.RED);
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the album request with the file's Uri, as the picker would return it.
		shadowOf(create).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		// two friends, picked one at a time on the contact picker the header's add button opens, come back to the new group's header
		for (int friend = 0; friend < 2; friend++) {
			create.findViewById(R.id.image_add).performClick();
			GroupPickContactsActivity pick = startNext(create);
			ListView list = (ListView) pick.findViewById(R.id.list);
			// The picker lists both friends on each pass, so position friend picks the first
			// friend on pass 0 and the second on pass 1.
			idleUntil("the friends", () -> rows(list).size() == 2);
			list.performItemClick(null, friend, 0);
			pick.findViewById(R.id.bt_submit).performClick();
			assertTrue(pick.isFinishing());
			// The owner plus the friends picked so far: 2人 after the first pass, 3人 after the
			// second.
			String count = (2 + friend) + "人";
			idleUntil("the picked friends", () -> screen(create).contains(count));
		}

		create.findViewById(R.id.btn_ok).performClick();
		// Creation and upload run asynchronously. The screen finishing marks the end, and only
		// then is the latest toast the upload's.
		idleUntil("the upload", () -> create.isFinishing());
		assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		assertEquals(1, groups.size());
		EMGroup group = groups.get(0);
		assertEquals("周末球局", group.getGroupName());
		assertEquals(zhang, group.getOwner());
		// Checking the size and containsAll together pins the exact membership without depending
		// on the order getMembers returns.
		assertEquals(Arrays.asList(zhang, li, wang).size(), group.getMembers().size());
		assertTrue(group.getMembers().containsAll(Arrays.asList(zhang, li, wang)));

		// a text in the group chat (opened as the group list opens it) lists the group on the chat tab, with its photo
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(main, ChatActivity.class)
				.putExtra("chatType", 2).putExtra("groupId", group.getGroupId()).putExtra("groupName", "周末球局")).setup().get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		// Sending one text gives the group a conversation, so the chat tab has a row to check.
		chat.findViewById(R.id.btn_send).performClick();
		ListView conversations = openChatTab(main);
		idleUntil("the group's photo", () -> {
			// The group's conversation is read at adapter position 1. A fresh row view is built on
			// each poll, so a photo set later is seen.
			View row = conversations.getAdapter().getView(1, null, conversations);
			Drawable photo = ((ImageView) row.findViewById(R.id.avatar)).getDrawable();
			// The check passes only once a BitmapDrawable is set and its pixel at (20, 20), the
			// middle of the 40x40 source, is red.
			return visibleTexts(row).containsAll(Arrays.asList("周末球局", "大家好")) && photo instanceof BitmapDrawable
					&& isRed(((BitmapDrawable) photo).getBitmap().getPixel(20, 20));
		});
	}

	@Test
	public void theOwnerSeesTheMembersInvitesAFriendRemovesAMemberAndListsThem() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		String wang = createAccount("13800000003", "secret3", "王五");
		// Only wang is befriended, and li is already a member, so the invite picker below must
		// list exactly one row.
		befriend(zhang, wang);
		signIn(zhang);
		// li is the only initial member, so owner plus li gives the 2人 the details screen must
		// show.
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("周末球局", "周末球局", new String[] { li }, true);
		logIn("13800000001", "secret1");
		// the group chat (as the group list opens it), then its title-bar button: the group's details
		ChatActivity chat = openGroupDetails(group);
		CreateGroupActivity details = startNext(chat);
		idleUntil("the members", () -> screen(details).containsAll(Arrays.asList("群资料", "周末球局", "2人", "删除成员", "解散群组")));

		// invite: 李四 is in already, 王五 is picked
		details.findViewById(R.id.image_add).performClick();
		// Peeking leaves the intent queued for startNext while a reference is kept, so a result
		// can be handed back to the details screen later.
		Intent selecting = shadowOf(details).peekNextStartedActivity();
		GroupPickContactsActivity select = startNext(details);
		ListView friends = (ListView) select.findViewById(R.id.list);
		idleUntil("the friends", () -> rows(friends).size() == 1);
		friends.performItemClick(null, 0, 0);
		select.findViewById(R.id.bt_submit).performClick();
		idleUntil("the invitation", () -> select.isFinishing());
		// The picker's result is not delivered automatically. A CANCELED result is fed back by
		// hand, and the details screen must then show the new count whatever the result code.
		shadowOf(details).receiveResult(selecting, Activity.RESULT_CANCELED, null);
		idleUntil("three members", () -> screen(details).contains("3人"));
		assertTrue(group.getMembers().contains(wang));

		// all members, sorted by their names' pinyin
		details.findViewById(R.id.ll_member_list).performClick();
		GroupMemberActivity members = startNext(details);
		// Rows are ordered by the pinyin initials L, W, Z, so the owner comes last; each row
		// starts with its letter.
		assertEquals(Arrays.asList("L 李四", "W 王五", "Z 张三"), rows((ListView) members.findViewById(R.id.list)));

		// remove: the owner can't be, 李四 is
		details.findViewById(R.id.btn_ok).performClick();
		Intent deleting = shadowOf(details).peekNextStartedActivity();
		DeleteGroupMemberActivity delete = startNext(details);
		ListView list = (ListView) delete.findViewById(R.id.list);
		// Position 2 holds the owner, so this submit must be refused with a toast, and the screen
		// stays open.
		list.performItemClick(null, 2, 0);
		delete.findViewById(R.id.bt_submit).performClick();
		idleUntil("the refusal", () -> "不能删除群主".equals(ShadowToast.getTextOfLatestToast()));
		// A second click on position 2 unselects the owner before position 0, the member to
		// remove, is selected.
		list.performItemClick(null, 2, 0);
		list.performItemClick(null, 0, 0);
		delete.findViewById(R.id.bt_submit).performClick();
		idleUntil("the removal", () -> delete.isFinishing());
		// Exact order is checked: the owner first, then the remaining member.
		assertEquals(Arrays.asList(zhang, wang), group.getMembers());
		// As with the invite, the removal screen's result is returned by hand so the details
		// screen refreshes its count.
		shadowOf(details).receiveResult(deleting, Activity.RESULT_CANCELED, null);
		idleUntil("two members", () -> screen(details).contains("2人"));

		// the group's page (nothing in the app opens it: started as the system would)
		GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("groupId", group.getGroupId())).setup().get();
		// The page's visible text must be the group name followed by the members, owner first, and
		// nothing else.
		idleUntil("the member grid", () -> screen(page).equals(Arrays.asList("周末球局", "张三", "王五")));
	}

	@Test
	public void aMemberLeavesTheGroupAndTheOwnerDissolvesIt() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		String wang = createAccount("13800000003", "secret3", "王五");
		signIn(zhang);
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("周末球局", "周末球局", new String[] { li, wang }, true);
		// li logs in through the app as a plain member, so the details screen shows the leave
		// button and hides the remove-members entry.
		logIn("13800000002", "secret2");
		ChatActivity chat = openGroupDetails(group);
		CreateGroupActivity details = startNext(chat);
		idleUntil("a member's buttons", () -> screen(details).contains("退出群组"));
		assertFalse(screen(details).contains("删除成员"));
		// btn_quit serves both roles: for a member it leaves the group, and for the owner, as the
		// second half shows, it dissolves it.
		details.findViewById(R.id.btn_quit).performClick();
		idleUntil("the member's leave", () -> details.isFinishing());
		assertEquals("你已经退出该群", ShadowToast.getTextOfLatestToast());
		// Leaving also finishes the chat screen beneath the details screen.
		assertTrue(chat.isFinishing());
		assertEquals(Arrays.asList(zhang, wang), group.getMembers());

		// switchTo runs the app's own logout before logging the owner in, so the chat-service
		// session changes too.
		switchTo("13800000001", "secret1");
		ChatActivity ownChat = openGroupDetails(group);
		CreateGroupActivity own = startNext(ownChat);
		idleUntil("the owner's buttons", () -> screen(own).contains("解散群组"));
		own.findViewById(R.id.btn_quit).performClick();
		idleUntil("the owner's dissolve", () -> own.isFinishing());
		assertTrue(ownChat.isFinishing());
		// Once the group is dissolved, the local group manager has no group for that id.
		assertNull(EMGroupManager.getInstance().getGroup(group.getGroupId()));
	}

	@Test
	public void aMemberCannotLeaveAGroupItsOwnerHasDissolvedMeanwhile() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		signIn(zhang);
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("周末球局", "周末球局", new String[] { li }, true);
		logIn("13800000002", "secret2");
		ChatActivity chat = openGroupDetails(group);
		CreateGroupActivity details = startNext(chat);
		idleUntil("a member's buttons", () -> screen(details).contains("退出群组"));
		// meanwhile the owner dissolves the group on their own phone
		signIn(zhang);
		EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
		signIn(li);
		details.findViewById(R.id.btn_quit).performClick();
		// The wait accepts either outcome, so a wrongful success fails the assertions below
		// instead of timing out.
		idleUntil("the answer", () -> details.isFinishing() || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("退出群组失败"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("退出群组失败"));
		assertFalse(details.isFinishing());
	}

	/** The group's chat, opened as the group list opens it, with its title-bar button (the group's details) pressed. */
	private ChatActivity openGroupDetails(EMGroup group) {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
				.putExtra("chatType", 2).putExtra("groupId", group.getGroupId()).putExtra("groupName", group.getGroupName()))
				.setup().get();
		// This click starts CreateGroupActivity as the details screen; callers take it with
		// startNext.
		chat.findViewById(R.id.ll_right_img).performClick();
		return chat;
	}

	/** Red, give or take what the app's JPEG re-encoding changes. */
	private static boolean isRed(int pixel) {
		// Pure red is (255, 0, 0); these bounds allow a drift of up to 14 in red and 15 in green
		// and blue.
		return Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16;
	}
}
