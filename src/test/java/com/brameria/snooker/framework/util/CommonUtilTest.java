/*
 * Checks CommonUtil's static helpers, the city list XmlParserUtil reads and MyBaseAdapter's
 * paging, under Robolectric so that resources, Activities and Intents are real. The city case ties
 * two helpers together: each city read from the XML must carry the header getPingYin computes from
 * its name. The skip cases read the started Intents back from the shadows, in the order they were
 * started.
 */
package com.brameria.snooker.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.bean.citybean.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Letter headers, levels and ranks, the bundle between screens, the city list, the paging of a
 * list adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	@Test
	public void pinyinHeaderIsTheUpperCaseFirstLetter() {
		// Chinese names give the upper-case first letter of their pinyin, and Latin text gives its
		// own first letter upper-cased; a name starting with a digit, and null, both fall under
		// "#".
		assertEquals("Z", CommonUtil.getPingYin("张三"));
		assertEquals("L", CommonUtil.getPingYin("李四"));
		assertEquals("T", CommonUtil.getPingYin("tom"));
		assertEquals("#", CommonUtil.getPingYin("8号球"));
		assertEquals("#", CommonUtil.getPingYin(null));
	}

	@Test
	public void citiesCarryTheHeaderTheirNameSortsUnder() {
		List<CityBean> citys = XmlParserUtil.getCitys(Robolectric.buildActivity(Activity.class).get());
		// At least 24 cities are expected, so a truncated or unreadable city file fails here.
		assertEquals(true, citys.size() >= 24);
		List<String> names = new ArrayList<String>();
		for (CityBean city : citys) {
			names.add(city.cityName);
			// SelectCityAdapter compares headName with getPingYin(cityName)
			assertEquals(city.cityName, CommonUtil.getPingYin(city.cityName), city.headName);
		}
		assertEquals(true, names.containsAll(Arrays.asList("北京", "上海", "广州", "深圳")));
		// 北京 sorts under B, the first letter of its pinyin.
		assertEquals("B", citys.get(names.indexOf("北京")).headName);
	}

	@Test
	public void levelRankAndMemberType() {
		// The level thresholds shown here are: 0 to 99 is level 1, 100 starts level 2 with the
		// level2 icon, and 99999 reaches level 9. A null value gives no level, and the non-numeric
		// 无 gives icon 0, meaning no icon.
		assertNull(CommonUtil.getLevel(null));
		assertEquals(0, CommonUtil.getLevelIcon("无"));
		assertEquals("1级", CommonUtil.getLevel("0"));
		assertEquals("1级", CommonUtil.getLevel("99"));
		assertEquals("2级", CommonUtil.getLevel("100"));
		assertEquals(R.drawable.level2, CommonUtil.getLevelIcon("100"));
		assertEquals("9级", CommonUtil.getLevel("99999"));
		assertEquals(R.drawable.level9, CommonUtil.getLevelIcon("99999"));

		// Rank 0 shows as 未上榜 (not ranked), and other ranks show as their number. Ranks 1 to 3
		// have icons, and 4 gets 0. getSort joins position and total with a slash.
		assertEquals("未上榜", CommonUtil.getRank("0"));
		assertEquals("12", CommonUtil.getRank("12"));
		assertEquals(R.drawable.grade_first, CommonUtil.getRankIcon("1"));
		assertEquals(R.drawable.grade_third, CommonUtil.getRankIcon("3"));
		assertEquals(0, CommonUtil.getRankIcon("4"));
		assertEquals("4/8", CommonUtil.getSort(4, 8));

		// Member type 0 has no icon, and getAccount joins the items with commas and no spaces.
		assertEquals(0, CommonUtil.getMemberType(0));
		assertEquals(R.drawable.putong, CommonUtil.getMemberType(1));
		assertEquals(R.drawable.zuanshi, CommonUtil.getMemberType(3));
		assertEquals("a,b", CommonUtil.getAccount(Arrays.asList("a", "b")));
	}

	@Test
	public void skipPutsTheBundleWhereTheScreenReadsIt() {
		// setup() takes the Activity through create, start and resume, so it can start other
		// Activities.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Bundle bundle = new Bundle();
		bundle.putString("matchId", "m1");

		// skip hands the bundle over as the started Intent's extras.
		CommonUtil.skip(activity, Activity.class, bundle);
		// 目标页用getIntent().getExtras()读取
		assertEquals("m1", shadow.getNextStartedActivity().getExtras().getString("matchId"));

		// skipForResult passes the request code through unchanged.
		CommonUtil.skipForResult(activity, Activity.class, bundle, 845);
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		assertEquals(845, forResult.requestCode);
		assertEquals("m1", forResult.intent.getExtras().getString("matchId"));

		// Started from an application Context rather than an Activity, the Intent needs
		// FLAG_ACTIVITY_NEW_TASK. It is recorded on the Application's shadow, not the Activity's.
		CommonUtil.skipNew(activity.getApplicationContext(), Activity.class, bundle);
		Intent fromReceiver = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromReceiver.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertEquals("m1", fromReceiver.getExtras().getString("matchId"));
	}

	@Test
	public void adapterPagesAddBeforeOrAfter() {
		// Nothing here calls getView, so the anonymous subclass just returns null.
		MyBaseAdapter<String> adapter = new MyBaseAdapter<String>(Robolectric.buildActivity(Activity.class).get()) {
			@Override
			public android.view.View getView(int position, android.view.View convertView,
					android.view.ViewGroup parent) {
				return null;
			}
		};
		adapter.setItemList(new ArrayList<String>(Arrays.asList("21", "22")));
		// With true, addItemList puts the page before the current items; without the flag, it
		// appends. Traced: [21,22] becomes [11,12,21,22], then [11,12,21,22,31], and getItem(2) is
		// 21.
		adapter.addItemList(Arrays.asList("11", "12"), true);
		adapter.addItemList(Arrays.asList("31"));
		assertEquals(Arrays.asList("11", "12", "21", "22", "31"), adapter.getItemList());
		assertEquals(5, adapter.getCount());
		assertEquals("21", adapter.getItem(2));
	}
}
