/*
 * Checks the location flow of a one-to-one chat. A position is injected through system properties
 * under snooker.location., and it must reach the map screen, the location message sent to the chat
 * and LocationUtil's callback. Native graphics let the map view be drawn into a bitmap and
 * sampled. The properties are cleared after each test.
 */
package com.brameria.snooker.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.BaiduMapActivity;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.framework.util.LocationUtil;
import com.brameria.snooker.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The map: the position from the location service, shown and sent into the chat as a location message. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends ChatTestCase {
	/**
	 * Setting names in the same order as the value array in the test; each property is the prefix
	 * plus one name.
	 */
	private static final String[] SETTINGS = { "city", "address", "lat", "lng" };

	/**
	 * System properties outlive a test within the JVM, so each one is cleared, or later tests
	 * would see this position.
	 */
	@After
	public void clearLocation() {
		for (String name : SETTINGS) {
			System.clearProperty("snooker.location." + name);
		}
	}

	@Test
	public void theMapCentresOnTheUserAndSendsThePlaceToTheChat() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		MainActivity main = logIn("13800000001", "secret1");
		// since the app last located him, 张三 has gone to Shanghai
		String[] shanghai = { "上海市", "上海市黄浦区南京东路100号", "31.2304", "121.4737" };
		for (int i = 0; i < SETTINGS.length; i++) {
			System.setProperty("snooker.location." + SETTINGS[i], shanghai[i]);
		}
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(main, ChatActivity.class).putExtra("chatType", 1).putExtra("userId", li)).setup().get();
		chat.findViewById(R.id.btn_location).performClick();
		// Peeked and kept so the map's result can be handed back to the chat by hand.
		Intent asked = shadowOf(chat).peekNextStartedActivity();
		BaiduMapActivity map = startNext(chat);
		settle();
		// An enabled send button is taken as the sign that the map already has a position.
		assertTrue(map.findViewById(R.id.btn_location_send).isEnabled());
		// his own position is the blue dot in the middle of the map
		screen(map);
		View mapView = map.findViewById(R.id.bmapView);
		Bitmap shot = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(shot));
		// An exact ARGB match at the centre pixel, found by halving the view's size with integer
		// division.
		assertEquals(0xFF2196F3, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

		map.findViewById(R.id.btn_location_send).performClick();
		assertTrue(map.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so the map's
		// result code and intent are handed to the chat here.
		shadowOf(chat).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertTrue(screen(chat).contains("[位置]上海市黄浦区南京东路100号"));

		// the app's own locator hands its listener the same city and position
		Object[] located = new Object[3];
		// The callback's values go into array slots, since a lambda can only write through an
		// effectively final reference.
		LocationUtil.instance.requestLocClick((city, lat, lng) -> {
			located[0] = city;
			located[1] = lat;
			located[2] = lng;
		});
		idleUntil("the located city", () -> located[0] != null);
		assertEquals("上海市", located[0]);
		// The 1e-9 tolerance means the doubles must match the property strings up to parse
		// rounding.
		assertEquals(31.2304, (Double) located[1], 1e-9);
		assertEquals(121.4737, (Double) located[2], 1e-9);
	}
}
