/*
 * Builds the chat details screen directly and checks it without any server: ten messages with a
 * running index, rows alternating between left and right views, a pull that adds ten more, and the
 * send box refusing empty text and clearing after a send.
 */
package com.brameria.snooker.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatDetailsActivity;
import com.brameria.snooker.chat.view.ChatLeftView;
import com.brameria.snooker.chat.view.ChatRightView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The chat details screen (nothing in the app opens it: started as the system would). */
public class ChatDetailsTest extends ChatTestCase {

	@Test
	public void theMessagesAlternateSidesAPullLoadsTenMoreAndTheBoxTakesText() throws Exception {
		ChatDetailsActivity details = Robolectric.buildActivity(ChatDetailsActivity.class).setup().get();
		assertTrue(screen(details).contains("聊天详情"));
		ListView list = (ListView) details.findViewById(R.id.listview);
		List<String> rows = rows(list);
		assertEquals(10, rows.size());
		// The first message carries index 0.
		assertEquals("sfwegrgor--0", rows.get(0));
		// Rows at positions 1 and 2 use different view classes, so the sides alternate.
		assertTrue(list.getAdapter().getView(1, null, list) instanceof ChatLeftView);
		assertTrue(list.getAdapter().getView(2, null, list) instanceof ChatRightView);

		// pulling the list down loads the next ten
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y=100 and moves in 50 px steps to 700, a 600 px pull, with rising
		// event times.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int y = 150; y <= 700; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 300, 700, 0));
		rows = rows(list);
		assertEquals(20, rows.size());
		// Index 19 at position 19 means the ten new messages follow the first ten.
		assertEquals("sfwegrgor--19", rows.get(19));

		// the message box: empty is refused, a text is taken and the box cleared
		EditText box = (EditText) details.findViewById(R.id.et_txt);
		details.findViewById(R.id.bt_submit).performClick();
		assertEquals("请输入文本", ShadowToast.getTextOfLatestToast());
		box.setText("好的");
		details.findViewById(R.id.bt_submit).performClick();
		// A cleared box shows that the text was taken.
		assertEquals("", box.getText().toString());
	}
}
