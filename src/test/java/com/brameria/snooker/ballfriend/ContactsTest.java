package com.brameria.snooker.ballfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;
import com.brameria.snooker.main.fragment.sub.ContactlistFragment;
import com.easemob.chat.EMContactManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The friend list with its letter index, a friend's profile, and deleting that friend. */
public class ContactsTest extends BallFriendCase {

	@Test
	public void friendsByLetterThenProfileThenDelete() throws Exception {
		String me = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		// one hobby, stored as the complete-profile screen stores it: a single index
		assertEquals(0, send(RequestMaker.getInstance().getCompleteInfoRequest(li, "李四", "3", "李四", "1990-01-01", "0", "1")).code);
		befriend(li, me);
		befriend(createAccount("13800000003", "secret3", "王五"), me);
		befriend(createAccount("13800000004", "secret4", "陈七"), me);
		MainActivity main = logIn("13800000001", "secret1");
		BallFriendFragment tab = ballFriendTab(main);
		ContactlistFragment contacts = tab.contract_fg;
		idleUntil("the friends' profiles", () -> visibleTexts(contacts.getView()).contains("王五"));
		List<String> texts = visibleTexts(contacts.getView());
		assertEquals(Arrays.asList("申请与通知", "C", "陈七", "L", "李四", "W", "王五"),
				texts.subList(texts.indexOf("申请与通知"), texts.size()));

		// the letter index: in a list too short for all rows, the letter touched brings its first row to the top
		assertEquals("李四", rowAtTopAfterTouching(contacts.getView(), 70));
		assertEquals("陈七", rowAtTopAfterTouching(contacts.getView(), 2));
		settle();

		// a friend's profile, from the server
		ListView list = (ListView) contacts.getView().findViewById(R.id.list);
		list.performItemClick(null, 3, 0);
		PersonInfoActivity info = startNext(main);
		assertEquals(li, info.getIntent().getStringExtra("userId"));
		idleUntil("the profile", () -> info.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
		assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "斯诺克", "删除好友", "发消息")));

		// deleting: the chat service drops the friend and the list no longer shows him
		info.findViewById(R.id.btn_delete_friend).performClick();
		idleUntil("the deletion", () -> info.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		idleUntil("the refreshed list", () -> !visibleTexts(contacts.getView()).contains("李四")
				&& visibleTexts(contacts.getView()).contains("王五"));
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains(li));
	}

	/** Lays the list out 140 px high, touches the letter index at y, and reads the row now at the top. */
	private static String rowAtTopAfterTouching(View root, float y) {
		View sidebar = root.findViewById(R.id.sidebar);
		ListView list = (ListView) root.findViewById(R.id.list);
		for (int action : new int[] { -1, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, -1 }) {
			if (action < 0) {
				root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, 720, 140);
			} else {
				long now = SystemClock.uptimeMillis();
				sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
			}
		}
		List<String> top = visibleTexts(list.getChildAt(0));
		return top.get(top.size() - 1);
	}
}
