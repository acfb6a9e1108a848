package com.brameria.snooker.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The ranking tab: each ranking of the select bar, the area window, my place, loading more and refreshing. */
public class RankingTest extends Players {

	@Test
	public void eachKindAndAreaRanksThePlayersByWhatTheyHold() throws Exception {
		player("13800000001", "张三", "北京市");
		String b = player("13800000002", "李四", "北京市");
		String c = player("13800000003", "王五", "上海市");
		playFinal(b, c); // 李四 14 points, title, prize, frame; 王五 8 points, prize, frame
		MainActivity main = logIn("13800000001", "secret"); // 张三 5 points, located in 北京市
		openRanking(main);
		int[] kinds = { R.id.ll_zh_integral, R.id.ll_champ_time, R.id.ll_award_time, R.id.ll_enter_time };
		String[][] order = { { "李四", "王五", "张三" }, { "李四", "张三", "王五" }, { "李四", "王五", "张三" },
				{ "李四", "王五", "张三" } };
		List<?>[] around = new List<?>[kinds.length];
		for (int k = 3; k >= 0; k--) {
			main.findViewById(kinds[k]).performClick();
			shows(main, order[k]);
			assertEquals(k == 1 ? "2" : "3", myPlace(main));
			idleUntil("the list around me", () -> aroundRows(main) != null);
			around[k] = aroundRows(main);
		}

		// the area window: my city, then the points ranking shown again follows it
		pickArea(main, 1);
		assertEquals("北京市", ((ListView) latestPopup().getContentView().findViewById(R.id.listview)).getItemAtPosition(1));
		shows(main, "李四", "张三");
		assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("北京市"));
		main.findViewById(R.id.ll_champ_time).performClick();
		shows(main, "李四", "张三");

		// my place: the list around me, once it is loaded again for my city, and back
		idleUntil("the list around me in my city", () -> aroundRows(main) != around[1]);
		View me = shown(main).findViewById(R.id.rankView);
		me.performClick();
		assertEquals(View.GONE, list(main).getVisibility());
		assertEquals(Arrays.asList("李四", "张三"), names((ListView) shown(main).findViewById(R.id.rank_xlistView2)));
		me.performClick();
		assertEquals(View.VISIBLE, list(main).getVisibility());
	}

	@Test
	public void moreLoadsTheNextPageAndPullingDownRefreshes() throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		String[] ids = new String[11];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = createAccount("139000000" + i / 10 + i % 10, "secret", "球友" + i);
			ok(send(maker.getMemberSignInRequest(ids[i])));
		}
		player("13800000001", "张三", "北京市");
		MainActivity main = logIn("13800000001", "secret"); // 5 points like everyone, registered last: 12th
		openRanking(main);
		ListView list = list(main);
		ListView around = (ListView) shown(main).findViewById(R.id.rank_xlistView2);
		assertEquals(10, names(list).size());
		assertEquals("12", myPlace(main));
		// alone in my city I am first, nationwide on page 2 again
		pickArea(main, 1);
		List<String> alone = Arrays.asList("张三");
		idleUntil("my city's ranking", () -> names(list).equals(alone) && names(around).equals(alone));
		pickArea(main, 0);
		idleUntil("the nationwide ranking", () -> names(list).size() == 10 && names(around).size() == 2);

		more(list);
		assertEquals(Arrays.asList("球友10", "张三"), names(list).subList(10, 12));
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		// another area after more shows its ranking from the first row, with my place
		pickArea(main, 1);
		idleUntil("my city's ranking again", () -> names(list).equals(alone));
		assertEquals("1", myPlace(main));
		pickArea(main, 0);
		idleUntil("the nationwide ranking again", () -> names(list).size() == 10 && names(around).size() == 2);

		// my place starts on my page; pulling it down adds the page above
		shown(main).findViewById(R.id.rankView).performClick();
		pull(around);
		idleUntil("the page above mine", () -> names(around).size() == 12);
		assertEquals("球友0", names(around).get(0));
		shown(main).findViewById(R.id.rankView).performClick();

		playFinal(ids[5], ids[3]);
		list.setSelection(0);
		settle();
		pull(list);
		idleUntil("the refreshed ranking", () -> "球友5".equals(names(list).get(0)));
		assertEquals(Arrays.asList("球友5", "球友3", "球友0"), names(list).subList(0, 3));
		assertEquals(10, names(list).size());

		// a ranking shown again after more and an area change elsewhere starts from its first row too
		more(list);
		main.findViewById(R.id.ll_champ_time).performClick();
		loaded(main);
		pickArea(main, 1);
		main.findViewById(R.id.ll_zh_integral).performClick();
		shows(main, "张三");
		assertEquals("1", myPlace(main));

		// offline the nationwide ranking comes from the kept pages, and more adds no player twice
		goOffline();
		pickArea(main, 0);
		idleUntil("the kept ranking", () -> names(list).size() == 10);
		more(list);
		assertEquals(Arrays.asList("球友9", "球友10", "张三"), names(list).subList(9, 12));
	}

	/** Scrolls to the list's end and taps 查看更多, then waits for the second page. */
	private static void more(ListView list) {
		list.setSelection(list.getCount() - 1);
		settle();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil("the second page", () -> names(list).size() == 12);
	}

	/** Waits until the shown ranking lists these players, top to bottom. */
	private static void shows(MainActivity main, String... players) {
		List<String> expected = Arrays.asList(players);
		idleUntil("the ranking " + expected, () -> shown(main) != null && names(list(main)).equals(expected));
	}

	/** Picks an area in the window the title's area button opens: 0 nationwide, 1 my city. */
	private static void pickArea(MainActivity main, int position) {
		main.findViewById(76340).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.listview)).performItemClick(null, position, position);
	}

	private static String myPlace(MainActivity main) {
		return ((TextView) shown(main).findViewById(R.id.rankView).findViewById(R.id.rank_item_sort)).getText().toString();
	}
}
