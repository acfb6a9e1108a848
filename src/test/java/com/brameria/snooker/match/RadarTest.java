package com.brameria.snooker.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brameria.snooker.R;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.activity.MatchDetailActivity;
import com.brameria.snooker.match.activity.MatchDetailStarterActivity;
import com.brameria.snooker.match.activity.RadarActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** The sign-in radar, opened from a match's details by its starter and by a player. */
public class RadarTest extends MatchDayCase {

	@Test
	public void theStarterSignsInANearbyPlayerOnTheRadarAndClosesIt() throws Exception {
		accounts(3);
		createMatch(3);
		// the players' phones open their radars: two at the hall (the starter is at the location stand-in's spot), one in Shanghai
		send(rm().getOpenRadarRequest(ids[1], "116.3980", "39.9090"));
		send(rm().getOpenRadarRequest(ids[2], "116.3990", "39.9080"));
		send(rm().getOpenRadarRequest(ids[3], "121.4737", "31.2304"));
		ActivityController<MatchDetailStarterActivity> detail = openMatch(logIn(0));
		settle();
		detail.get().findViewById(R.id.ll_sginin).performClick();
		RadarActivity radar = startNext(detail.get());
		idleUntil("the players on the radar", () -> radar.findViewById(R.id.avatar2).getVisibility() == View.VISIBLE);
		assertEquals("[点击头像确认签到, 李四, 王五, 已签到人数(0), 手动签到]", visibleTexts(radar.getWindow().getDecorView()).toString());

		radar.findViewById(R.id.avatar1).performClick();
		idleUntil("the count", () -> visibleTexts(radar.findViewById(R.id.txt_sgin_num)).contains("已签到人数(1)"));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ((MatchBean) send(rm().getMacthDetailRequest(matchId, ids[1]))).issign);

		radar.onBackPressed();
		idleUntil("the radar to close", radar::isFinishing);
		back(detail);
		idleUntil("the count", () -> visibleTexts(detail.get().getWindow().getDecorView()).contains("签到人数：1"));
		// one signed player is not enough to start
		detail.get().findViewById(R.id.ll_quit_match).performClick();
		assertEquals("签到人数不够2人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlayerWaitsOnTheRadarUntilTheStarterSignsHimIn() throws Exception {
		accounts(1);
		createMatch(1);
		ActivityController<MatchDetailActivity> detail = openMatch(logIn(1));
		RadarActivity radar = radarOf(detail);
		assertEquals("[等待发起者确认签到中..., 张三, 已签到人数(0)]", visibleTexts(radar.getWindow().getDecorView()).toString());

		// the starter, at the hall, sees the player where the location stand-in put him, and signs him in
		send(rm().getOpenRadarRequest(ids[0], "116.3980", "39.9090"));
		assertEquals("李四", ((FriendResponse) send(rm().getRadarPeopleRequest(ids[0], matchId))).list.get(0).name);
		send(rm().getMatchSignRequest(ids[1], matchId));
		// the server's push of the sign-in reaches the player's phone, the radar on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = radar.getComponentName();
		shadowOf((ActivityManager) radar.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(radar.getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"opt\":\"5\",\"userid\":\"" + ids[1] + "\",\"signnum\":\"1\",\"applynum\":\"1\"}");
		radar.sendBroadcast(push);
		settle();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(visibleTexts(radar.getWindow().getDecorView()).contains("已签到人数(1)"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil("the radar to close", radar::isFinishing);
		back(detail);
		detail.get().findViewById(R.id.ll_sginin).performClick();
		assertEquals("您已经签过到了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineBackStillLeavesTheRadar() throws Exception {
		accounts(1);
		createMatch(1);
		ActivityController<MatchDetailActivity> detail = openMatch(logIn(1));
		RadarActivity radar = radarOf(detail);

		// the network drops: back can't close the radar on the server, but still leaves the screen
		goOffline();
		radar.onBackPressed();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertTrue(radar.isFinishing());
	}

	/** A player's sign-in on the match page: the radar, once it shows the starter. */
	private static RadarActivity radarOf(ActivityController<MatchDetailActivity> detail) throws Exception {
		settle();
		detail.get().findViewById(R.id.ll_sginin).performClick();
		RadarActivity radar = startNext(detail.get());
		idleUntil("the starter on the radar", () -> radar.findViewById(R.id.avatar1).getVisibility() == View.VISIBLE);
		return radar;
	}
}
