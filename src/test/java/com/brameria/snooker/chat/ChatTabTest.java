package com.brameria.snooker.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.main.MainActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The chat tab: a text sent from a friend's profile reaches the friend's conversation list, unread, and can be opened and deleted. */
public class ChatTabTest extends ChatTestCase {

	@Test
	public void aTextToAFriendIsListedWithNameTimeAndUnreadCountThenOpenedAndDeleted() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		befriend(zhang, li);
		MainActivity main = logIn("13800000001", "secret1");
		// 张三 opens his friend's profile (as the contact list does) and sends a text from there
		PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent(main, PersonInfoActivity.class).putExtra("userId", li)).setup().get();
		idleUntil("the profile", () -> screen(person).contains("李四"));
		person.findViewById(R.id.btn_send_msg).performClick();
		ChatActivity chat = startNext(person);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("今晚打球吗");
		chat.findViewById(R.id.btn_send).performClick();
		String time = ChatActivity.getMessageTime(EMChatManager.getInstance().getConversation(li).getLastMessage());
		List<String> texts = screen(chat);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李四", "今晚打球吗", time)));
		ListView list = openChatTab(main);
		idleUntil("the friend's name", () -> rows(list).equals(Arrays.asList(time + " 李四 今晚打球吗 删除")));

		// 李四 finds it on his chat tab: sender's name, the text, its time, one unread on the row and the tab
		MainActivity mainLi = switchTo("13800000002", "secret2");
		assertEquals(1, mainLi.getUnreadMsgCountTotal());
		assertTrue(visibleTexts(mainLi.findViewById(R.id.main_mmb)).contains("1"));
		ListView listLi = openChatTab(mainLi);
		idleUntil("张三's conversation", () -> rows(listLi).equals(Arrays.asList("1 " + time + " 张三 今晚打球吗 删除")));

		// opening it shows the text and clears the unread count
		listLi.performItemClick(null, 1, 0);
		ChatActivity chatLi = startNext(mainLi);
		texts = screen(chatLi);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张三", "今晚打球吗")));
		assertEquals(0, mainLi.getUnreadMsgCountTotal());
		assertEquals(Arrays.asList(time + " 张三 今晚打球吗 删除"), rows(listLi));

		// the row's delete area removes the conversation
		listLi.getAdapter().getView(1, null, listLi).findViewById(R.id.rl_delete).performClick();
		assertEquals(0, rows(listLi).size());
		assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
	}

	@Test
	public void offlineTheListNamesTheFriendAsLastSeenOnline() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		MainActivity main = logIn("13800000001", "secret1");
		EMMessage text = EMMessage.createSendMessage(EMMessage.Type.TXT);
		text.addBody(new TextMessageBody("在吗"));
		text.setReceipt(li);
		EMChatManager.getInstance().sendMessage(text, null);
		ListView list = openChatTab(main);
		idleUntil("the friend's name", () -> rows(list).get(0).contains("李四"));

		// the app opened again without a network: the name comes from what the list kept
		goOffline();
		ListView offline = openChatTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(ShadowToast.showedToast("网络不可用，请检查网络设置"));
		assertEquals(rows(list), rows(offline));
	}
}
