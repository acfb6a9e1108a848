/*
 * Drives the nearby-players screen against the server. Accounts and their positions are registered
 * with requests, the first account logs in and opens the nearby view, and the test checks row
 * order and distances, a gender filter that matches nobody, a pull refresh that picks up a newly
 * located player, and a player's profile with its enlarged photo. rows turns the visible list rows
 * into one flat list of texts.
 */
package com.brameria.snooker.ballfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nearby players: by distance from the position, filtered, refreshed; a player's profile and big photo. */
public class AroundTest extends BallFriendCase {

	@Test
	public void nearestFirstFilterRefreshProfileAndPhoto() throws Exception {
		// The first account only views: it sends no position, and the list shows only the others.
		createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		String wang = createAccount("13800000003", "secret3", "王五");
		String chen = createAccount("13800000004", "secret4", "陈七");
		RequestMaker maker = RequestMaker.getInstance();
		// The 40×30 photo uploaded here is how the full-size photo is recognised later, by its
		// width of 40.
		upload(maker.getCompleteInfoRequest(li, "李四", "5", "李四", "1990-01-01", "0", "1,"), "photo", 40, 30);
		// the position stand-in is at 39.9087, 116.3975; 0.001° of latitude is about 111 m
		send(maker.getUserLocationRequest(li, "北京市", "39.9187", "116.3975", "0"));
		// This point is 0.0010° north of the position, which shows as "111m"; the second account
		// is 0.0100° north, which shows as "1112m", so the third account's row comes first.
		send(maker.getUserLocationRequest(wang, "北京市", "39.9097", "116.3975", "0"));
		MainActivity main = logIn("13800000001", "secret1");
		BallFriendFragment tab = ballFriendTab(main);
		tab.getView().findViewById(R.id.ll_center).performClick();
		settle();
		ListView list = (ListView) tab.around_fg.getView().findViewById(R.id.listview);
		// The list loads asynchronously, so the test waits for the farther player's name before
		// reading the rows.
		idleUntil("the nearby players", () -> visibleTexts(list).contains("李四"));
		// Each row gives three texts (distance, name, rank), nearest first.
		assertEquals(Arrays.asList("111m", "王五", "排名：3", "1112m", "李四", "排名：2"), rows(list));

		// only women: nobody; the list keeps its rows
		tab.around_fg.getView().findViewById(R.id.ll_gender).performClick();
		// The filter choices appear in the latest popup, and position 2 of its list is tapped.
		ListView genders = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		genders.performItemClick(null, 2, 0);
		idleUntil("the filtered answer", () -> "没有筛选到相关结果".equals(ShadowToast.getTextOfLatestToast()));

		// another player shares his position; a pull refreshes the list without the filter
		send(maker.getUserLocationRequest(chen, "北京市", "39.9137", "116.3975", "0"));
		// This pull comes after the fourth account reported its position, so the reload has to
		// fetch the list again to include it.
		pullToRefresh(list);
		idleUntil("the refreshed list", () -> visibleTexts(list).contains("陈七"));
		// The new point is 0.0050° north, about 556 m, so it falls between the other two; with
		// three texts per row the names sit at indexes 1, 4 and 7.
		assertEquals(Arrays.asList("王五", "陈七", "李四"), Arrays.asList(rows(list).get(1), rows(list).get(4), rows(list).get(7)));

		// a player who is no friend: his profile, and his photo at full size
		list.performItemClick(null, 3, 0);
		// The activity taken here is the one the row click started from the main screen.
		AroundInfoActivity info = startNext(main);
		assertEquals(li, info.getIntent().getStringExtra("account"));
		// The container becomes visible only once the profile has loaded.
		idleUntil("the profile", () -> info.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
		// The profile shows the add-friend button because the two accounts are not friends.
		assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "加为好友", "5年")));
		info.findViewById(R.id.imageview).performClick();
		PopupWindow big = shadowOf(app).getLatestPopupWindow();
		ImageView photo = (ImageView) big.getContentView().findViewById(R.id.avatar_big);
		// A width of 40 means the uploaded photo has loaded, not a placeholder.
		idleUntil("the photo", () -> photo.getDrawable().getIntrinsicWidth() == 40);
		assertTrue(big.isShowing());
		// Tapping the popup's container closes it, as the next assertion requires.
		big.getContentView().findViewById(R.id.rl_big_container).performClick();
		assertTrue(!big.isShowing());
	}

	/** The texts of the list's rows, below its pull header. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Index 0 is the pull header, so the loop starts at 1. Only laid-out children are read, so
		// rows scrolled out of view are not included.
		for (int i = 1; i < list.getChildCount(); i++) {
			texts.addAll(visibleTexts(list.getChildAt(i)));
		}
		return texts;
	}
}
