/*
 * Checks that the group view lists the chat service's groups and shows a group photo kept by the
 * app's server. One account creates two public groups on the chat service and uploads a 30×20
 * photo for one of them, then logs into the app and opens the group view. photoWidth tells the
 * uploaded bitmap apart from any other icon by its width, and tapping the club's row must start
 * the chat screen with that group's extras.
 */
package com.brameria.snooker.ballfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The group list: the chat service's groups with the photos the server keeps, and a group's chat opened from it. */
public class GroupListTest extends BallFriendCase {

	@Test
	public void groupsWithTheirPhotosOpenTheirChat() throws Exception {
		String me = createAccount("13800000001", "secret1", "张三");
		chatLogin(me);
		// The returned group is kept for its id, which the upload and the intent checks both use.
		EMGroup club = EMGroupManager.getInstance().createPublicGroup("台球俱乐部", "", new String[0], false);
		EMGroupManager.getInstance().createPublicGroup("斯诺克", "", new String[0], false);
		// The chat session is closed before the app logs in with the same account.
		EMChatManager.getInstance().logout();
		upload(RequestMaker.getInstance().getUploadGroupRequest(club.getGroupId(), "0"), "photo", 30, 20);
		MainActivity main = logIn("13800000001", "secret1");
		BallFriendFragment tab = ballFriendTab(main);
		tab.getView().findViewById(R.id.ll_group).performClick();
		settle();
		ListView list = (ListView) tab.group_fg.getView().findViewById(R.id.list);
		// the club's row shows its 30×20 photo from the server, the other group the default icon
		idleUntil("the club's photo", () -> list.getChildCount() > 2 && photoWidth(list, 1) == 30);
		List<String> texts = visibleTexts(list);
		// The last two texts are the two group names, with the club first.
		assertEquals(Arrays.asList("台球俱乐部", "斯诺克"), texts.subList(texts.size() - 2, texts.size()));
		// The other row shows either a non-bitmap icon (-1) or a bitmap of some other width.
		assertTrue(photoWidth(list, 2) != 30);

		// Position 1 is the first row after the header, the club.
		list.performItemClick(null, 1, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The default of 0 is returned when the extra is missing, so this also proves that the
		// extra was set.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(club.getGroupId(), chat.getStringExtra("groupId"));
		assertEquals("台球俱乐部", chat.getStringExtra("groupName"));
	}

	private static int photoWidth(ListView list, int row) {
		ImageView avatar = (ImageView) list.getChildAt(row).findViewById(R.id.avatar);
		// The result is -1 when the drawable is not a BitmapDrawable, which includes a null
		// drawable.
		return avatar.getDrawable() instanceof BitmapDrawable ? avatar.getDrawable().getIntrinsicWidth() : -1;
	}
}
