/*
 * Puts an XListView with two rows in a bare activity and drives it with touch events made by hand.
 * A short drag must not refresh. A long drag must show the ready hint, and letting go must call
 * onRefresh once, never onLoadMore, and show the loading hint. After stopRefresh and an idle main
 * looper, the normal hint is back.
 */
package com.brameria.snooker.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brameria.snooker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pulling the list down past its header and letting go calls onRefresh once; stopRefresh resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * Each event gets down time and event time both set to now, at x 50, and is recycled once
	 * dispatched, because MotionEvent.obtain hands out pooled objects.
	 */
	private static void touch(XListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void pullDownCallsOnRefresh() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"甲", "乙"}));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// calls[0] counts onRefresh and calls[1] counts onLoadMore; they sit in an array so the
		// anonymous listener can change them.
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);

		// A short pull (less than the 60dp header after the drag rate) does not refresh.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 40);
		touch(list, MotionEvent.ACTION_MOVE, 60);
		touch(list, MotionEvent.ACTION_UP, 60);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, calls[0]);

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Moves in steps of 30 from 40 to 400, after the down at 10, drag 390 pixels in all, far
		// past the header.
		for (int y = 40; y <= 400; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		assertEquals(activity.getString(R.string.xlistview_header_hint_ready), hint.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 400);
		assertEquals(1, calls[0]);
		assertEquals(0, calls[1]);
		assertEquals(activity.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());

		list.stopRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
	}
}
