package com.brameria.snooker.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.JpushMsgActivity;
import com.brameria.snooker.chat.activity.NewFriendsMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** System messages: a push notification is stored and listed; opening it shows the notices screen's system tab. */
public class SystemMsgTest extends ChatTestCase {

	@Test
	public void aPushNotificationIsListedAndOpeningItShowsTheSystemMessages() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		logIn("13800000001", "secret1");
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "赛事通知")
				.putExtra(JPushInterface.EXTRA_ALERT, "你报名的比赛明天开始")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"opt\":\"6\",\"time\":\"2026-12-20 20:00\"}"));
		List<String> listed = Arrays.asList("2026-12-20 20:00 赛事通知 你报名的比赛明天开始 删除");

		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "你报名的比赛明天开始"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NewFriendsMsgActivity.class.getName(), opened.getComponent().getClassName());
		NewFriendsMsgActivity notices = Robolectric.buildActivity(NewFriendsMsgActivity.class, opened).setup().get();
		assertEquals(1, notices.index);
		assertEquals(listed, rows((ListView) notices.systemMsgFragment.getView().findViewById(R.id.list)));

		// the push message screen (nothing in the app opens it: started as the system would) lists it too
		JpushMsgActivity messages = Robolectric.buildActivity(JpushMsgActivity.class).setup().get();
		assertEquals(listed, rows((ListView) messages.findViewById(R.id.list)));

		// a custom message of kind 7 is shown as a toast and not stored
		push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "比赛已取消")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"opt\":\"7\"}"));
		assertEquals("比赛已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(listed, rows((ListView) Robolectric.buildActivity(JpushMsgActivity.class).setup().get().findViewById(R.id.list)));

		// 删除 takes it off for good: the list opened again has none
		ListView shown = (ListView) messages.findViewById(R.id.list);
		shown.getAdapter().getView(0, null, shown).findViewById(R.id.rl_delete).performClick();
		assertEquals(0, rows(shown).size());
		assertEquals(0, rows((ListView) Robolectric.buildActivity(JpushMsgActivity.class).setup().get().findViewById(R.id.list)).size());
	}

	/** A broadcast as the push service sends it to the app. */
	private void push(Intent intent) {
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		settle();
	}
}
