/*
 * Exercises the training-partner view against the server. The first test seeds a located second
 * account with an offer; then, as the first account, it submits the offer form empty, then valid,
 * then a second time. It goes on to change and then close the offer from the list. After each form
 * finishes, its result is fed back to the main screen through the intent that started it, and the
 * list must then reload; the server's my-offer request confirms the stored price and the removal.
 * The second test seeds twelve located offers and checks that they page in steps of ten.
 */
package com.brameria.snooker.ballfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.StartPartnerTrainActivity;
import com.brameria.snooker.ballfriend.activity.UpdatePartnerTrainActivity;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.PartnerTrainBean;
import com.brameria.snooker.main.fragment.BallFriendFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Training partners: the nearby offers and mine; creating, changing and closing mine. */
public class PartnerTrainTest extends BallFriendCase {

	@Test
	public void createChangeAndCloseMyOffer() throws Exception {
		String me = createAccount("13800000001", "secret1", "张三");
		String li = createAccount("13800000002", "secret2", "李四");
		RequestMaker maker = RequestMaker.getInstance();
		send(maker.getUserLocationRequest(li, "北京市", "39.9187", "116.3975", "0"));
		// The seeded fee of 80 is what the list shows as "80元/小时".
		send(maker.getAddPartnerRequest(li, "2026-12-20", "一起练球", "80"));
		MainActivity main = logIn("13800000001", "secret1");
		BallFriendFragment tab = ballFriendTab(main);
		tab.getView().findViewById(R.id.ll_right).performClick();
		settle();
		ListView list = (ListView) tab.partner_fg.getView().findViewById(R.id.listview);
		idleUntil("the nearby offers", () -> visibleTexts(list).containsAll(Arrays.asList("附近陪练", "李四", "80元/小时")));

		// a new offer: the fee is required
		Intent start = offer(main);
		// The form taken here is the one opened by offer(main); its intent is still kept as start
		// for receiveResult.
		StartPartnerTrainActivity form = startNext(main);
		// With the fee field still empty, submitting gives the fee-required toast and sends
		// nothing.
		form.findViewById(R.id.bt_ok).performClick();
		assertEquals("请选择费用", ShadowToast.getTextOfLatestToast());
		fill(form, "60", "周末下午");
		idleUntil("the new offer", () -> form.isFinishing());
		assertEquals("发送陪练成功", ShadowToast.getTextOfLatestToast());
		// The same intent is handed back with a cancel result, and the list is then expected to
		// show the new offer.
		shadowOf(main).receiveResult(start, Activity.RESULT_CANCELED, null);
		idleUntil("my offer", () -> visibleTexts(list).contains("我的陪练"));
		List<String> texts = visibleTexts(list);
		// The three texts that follow the "my offer" header are the label, the first account's
		// name and the fee of 60.
		assertEquals(Arrays.asList("我的陪练", "张三", "60元/小时"), texts.subList(texts.indexOf("我的陪练"), texts.indexOf("我的陪练") + 3));
		// The server's own record must carry the fee as the string "60".
		assertEquals("60", ((PartnerTrainBean) send(maker.getMyPartnerTrainRequest(me))).price);

		// a second one is refused with the server's word
		offer(main);
		StartPartnerTrainActivity second = startNext(main);
		// The description is left empty, so the refusal comes from the server, not from the form's
		// check.
		fill(second, "50", "");
		idleUntil("the refusal", () -> "您已发布了陪练，请先关闭当前陪练".equals(ShadowToast.getTextOfLatestToast()));

		// my offer opens for change
		list.performItemClick(null, 1, 0);
		// peek leaves the intent queued, so startNext can still open the form, and it is kept for
		// receiveResult.
		Intent change = shadowOf(main).peekNextStartedActivity();
		UpdatePartnerTrainActivity update = startNext(main);
		fill(update, "100", "周末下午");
		idleUntil("the change", () -> update.isFinishing());
		assertEquals("更新陪练成功", ShadowToast.getTextOfLatestToast());
		// The change is fed back with a cancel result, like the new offer.
		shadowOf(main).receiveResult(change, Activity.RESULT_CANCELED, null);
		idleUntil("my changed offer", () -> visibleTexts(list).contains("100元/小时"));

		// and for closing
		list.performItemClick(null, 1, 0);
		// The same row now opens the form a second time, this time used for closing.
		Intent close = shadowOf(main).peekNextStartedActivity();
		UpdatePartnerTrainActivity closing = startNext(main);
		closing.findViewById(R.id.bt_delete).performClick();
		idleUntil("the closing", () -> closing.isFinishing());
		assertEquals("删除我的陪练成功", ShadowToast.getTextOfLatestToast());
		// This result code differs from the cancel code used after creating and changing.
		shadowOf(main).receiveResult(close, 9697, null);
		idleUntil("no offer of mine", () -> !visibleTexts(list).contains("我的陪练") && visibleTexts(list).contains("李四"));
		assertFalse(visibleTexts(list).contains("张三"));
		// The server returns a bean with no id once the offer is closed.
		assertNull(((PartnerTrainBean) send(maker.getMyPartnerTrainRequest(me))).id);
	}

	@Test
	public void nearbyOffersComeTenAPage() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		RequestMaker maker = RequestMaker.getInstance();
		for (int i = 0; i < 12; i++) {
			// "%02d" gives numbers ending 00 to 11, so the twelve accounts are distinct.
			String id = createAccount(String.format("139000000%02d", i), "secret", "球友" + i);
			// Latitudes run from 39.9090 in 0.001° steps, so every offer is within about 1.3 km.
			send(maker.getUserLocationRequest(id, "北京市", String.valueOf(39.9090 + i * 0.001), "116.3975", "0"));
			send(maker.getAddPartnerRequest(id, "2026-12-20", "", "80"));
		}
		MainActivity main = logIn("13800000001", "secret1");
		BallFriendFragment tab = ballFriendTab(main);
		tab.getView().findViewById(R.id.ll_right).performClick();
		settle();
		ListView list = (ListView) tab.partner_fg.getView().findViewById(R.id.listview);
		// The first page holds ten of the twelve offers.
		idleUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12); // pull header, 10 offers, footer
		list.findViewById(R.id.xlistview_footer_content).performClick(); // load more
		// The second page adds the remaining two offers.
		idleUntil("the second page", () -> list.getAdapter().getCount() == 14);
	}

	/** Taps the title bar's button of the partner tab, which opens the offer form; returns its intent. */
	private static Intent offer(MainActivity main) {
		main.findViewById(10097).performClick();
		// peek leaves the intent queued, so the caller can still use startNext.
		return shadowOf(main).peekNextStartedActivity();
	}

	/**
	 * Both fields are overwritten before the form is submitted, so each call replaces what an
	 * earlier call entered.
	 */
	private static void fill(Activity form, String fee, String info) {
		((EditText) form.findViewById(R.id.et_pay)).setText(fee);
		((EditText) form.findViewById(R.id.edittext_explain)).setText(info);
		form.findViewById(R.id.bt_ok).performClick();
	}
}
