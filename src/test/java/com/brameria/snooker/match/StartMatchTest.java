/*
 * Fills the new-match form opened from the main screen's add button. Each submit with a field
 * missing stays on the form with a toast naming the first one, in the order address, time, theme,
 * player limit, bonus, entry fee. City, place and match kind come back from their pickers through
 * back(). The first test checks the new match's row, the server's copy of its fields and its chat
 * group; the second picks, by a long press on the map, a place the search can't find.
 */
package com.brameria.snooker.match;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.brameria.snooker.R;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.activity.ActivityShowAddress;
import com.brameria.snooker.match.activity.SelectCityActivity;
import com.brameria.snooker.match.activity.SelectMatchActivity;
import com.brameria.snooker.match.activity.StartMatchActivity;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Starting a match: the form with its pickers, the place on the map, its chat group, the new match in the list. */
public class StartMatchTest extends MatchTestCase {

	@Test
	public void aFilledFormStartsTheMatchWithItsChatGroupAndEachMissingFieldIsAsked() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		MainActivity main = logIn("13800000001", "secret1");
		main.findViewById(R.id.match_add).performClick();
		StartMatchActivity start = startNext(main);
		// With nothing filled, the address is asked for first.
		submitAsking(start, "请选择比赛地址");

		start.findViewById(R.id.view_city).performClick();
		SelectCityActivity cities = startNext(start);
		ListView cityList = (ListView) cities.findViewById(R.id.list);
		idleUntil("the cities", () -> cityList.getAdapter() != null);
		cityList.performItemClick(null, 5, 5); // 北京, 成都, 大连 after the search, GPS and hot rows
		// back() hands the chosen city to the form.
		back(start, cities);
		assertTrue(visibleTexts(start.findViewById(R.id.view_city)).contains("大连"));

		start.findViewById(R.id.view_address).performClick();
		ActivityShowAddress place = startNext(start);
		EditText address = (EditText) place.findViewById(R.id.et_address);
		address.setText("朝阳");
		place.findViewById(R.id.bt_search).performClick();
		MapView map = (MapView) place.findViewById(R.id.bmapView);
		// the one place found sits in the middle of the map: a tap on its marker picks it
		idleUntil("the place", () -> {
			// The tap is repeated on every idle pass until the marker's pick fills the address
			// field.
			touch(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
			return "朝阳台球俱乐部".equals(address.getText().toString());
		});
		place.findViewById(R.id.bt_ok).performClick();
		back(start, place);
		submitAsking(start, "请选择比赛时间");

		pickTime(start);
		// The form shows the picked time with its weekday.
		assertTrue(visibleTexts(start.findViewById(R.id.view_time)).contains("2030-05-06 19:30(星期一)"));
		submitAsking(start, "请填写比赛主题");
		type(start, R.id.view_theme, "周末友谊赛");
		submitAsking(start, "请填写人数限制");
		type(start, R.id.view_member_max, "1");
		// A limit of 1 fails with its own toast: at least two players.
		submitAsking(start, "人数不小于2人");
		type(start, R.id.view_member_max, "8");
		submitAsking(start, "请填写奖金");
		type(start, R.id.view_award, "500");
		submitAsking(start, "请填写报名费");
		type(start, R.id.view_member_price, "50");

		start.findViewById(R.id.view_match_type).performClick();
		// Position 2 of the kinds list, picked next, is stored as format "2", as held.format below
		// shows.
		SelectMatchActivity kinds = startNext(start);
		((ListView) kinds.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		back(start, kinds);
		((EditText) start.findViewById(R.id.my_pwd)).setText("1234");
		// The password set just above makes the match invitational: type "1" and the 邀请赛 tag.
		start.findViewById(R.id.ll_right_txt).performClick();
		idleUntil("the new match", start::isFinishing);
		back(main, start);

		// the match is in 大连: all matches, of my city, don't list it
		ListView list = matchList(main);
		idleUntil("the list", () -> rows(list).getCount() == 1);
		assertTrue(row(list, 0).containsAll(asList("我的比赛", "周末友谊赛", "未开赛", "邀请赛", "时间：2030-05-06 19:30:00",
				"地址：朝阳台球俱乐部", "人数上限：8", "奖金：500", "报名费：50", "邀请好友")));
		MatchBean held = details(((MatchBean) rows(list).getItem(0)).id, zhang);
		// The server keeps the place's name and detail joined by a comma, its map position, and
		// the city from the city picker even though the place's detail names another city.
		assertEquals(asList("朝阳台球俱乐部,北京市朝阳区建国路88号", "39.90872", "116.47019", "2", "1", "1234", "大连"),
				asList(held.address, held.lat, held.lon, held.format, held.type, held.password, held.city));
		// The new chat group holds the creator alone.
		assertEquals(asList(zhang), EMGroupManager.getInstance().getGroupFromServer(held.groupid).getMembers());
	}

	@Test
	public void aPlaceTheSearchMissesIsPickedByALongPressOnTheMap() throws Exception {
		String zhang = createAccount("13800000001", "secret1", "张三");
		MainActivity main = logIn("13800000001", "secret1");
		main.findViewById(R.id.match_add).performClick();
		StartMatchActivity start = startNext(main);
		start.findViewById(R.id.view_address).performClick();
		ActivityShowAddress place = startNext(start);
		((EditText) place.findViewById(R.id.et_address)).setText("城南球房");
		place.findViewById(R.id.bt_search).performClick();
		// A name the search misses gets a toast, and OK with nothing picked asks for a long press.
		idleUntil("the search", () -> "抱歉，没有搜索到你要查询的结果".equals(ShadowToast.getTextOfLatestToast()));
		place.findViewById(R.id.bt_ok).performClick();
		assertEquals("抱歉，未能找到结果,请长按选择地点", ShadowToast.getTextOfLatestToast());

		MapView map = (MapView) place.findViewById(R.id.bmapView);
		long now = SystemClock.uptimeMillis();
		// Down, a second of idling, then up 1000 ms later: a long press on the map's centre.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		place.findViewById(R.id.bt_ok).performClick();
		// the map opens on its own centre: the point pressed
		assertEquals(asList("城南球房", "39.9087", "116.3975"), asList(shadowOf(place).getResultIntent().getStringExtra("address"),
				shadowOf(place).getResultIntent().getStringExtra("latitude"), shadowOf(place).getResultIntent().getStringExtra("longitude")));
		back(start, place);
		assertTrue(visibleTexts(start.findViewById(R.id.view_address)).contains("城南球房"));

		// with no detail to the place, the match's address is its name alone
		pickTime(start);
		type(start, R.id.view_theme, "城南友谊赛");
		type(start, R.id.view_member_max, "4");
		type(start, R.id.view_award, "100");
		type(start, R.id.view_member_price, "20");
		start.findViewById(R.id.ll_right_txt).performClick();
		idleUntil("the new match", start::isFinishing);
		back(main, start);
		ListView list = matchList(main);
		idleUntil("the list", () -> rows(list).getCount() == 2);
		assertEquals("城南球房", details(((MatchBean) rows(list).getItem(0)).id, zhang).address);
	}

	/** Picks 2030-05-06 19:30 in the date and time dialogs of view_time. */
	private static void pickTime(Activity start) {
		start.findViewById(R.id.view_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so month 4 is May.
		date.updateDate(2030, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the date's OK lets the time dialog appear, so it is the latest dialog read
		// next.
		settle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Submits the form: the screen asks for the first field missing and stays. */
	private static void submitAsking(Activity start, String toast) {
		start.findViewById(R.id.ll_right_txt).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each form row wraps its own edittext_right, so the field is looked up inside the row.
	 */
	private static void type(Activity start, int row, String text) {
		((TextView) start.findViewById(row).findViewById(R.id.edittext_right)).setText(text);
	}

	/**
	 * Down and up 50 ms apart: a tap, unlike the long press of the second test.
	 */
	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
