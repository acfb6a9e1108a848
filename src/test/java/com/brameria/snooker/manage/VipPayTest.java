/*
 * Opens the member purchase page and waits until its three level cards are built, then checks
 * their names and prices. Tapping the silver card's season price opens the pay fragment with that
 * level and amount and with bank card preselected. The card payment answers cancel, which shows
 * only in the log; Alipay answers with a 支付失败 toast. After each answer the pay fragment stays on
 * top and no success fragment exists. Last, the server still reports the account's type as "0".
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.manage.bean.PersonInfoResponse;
import com.brameria.snooker.manage.fragment.child.PayFragment;
import com.brameria.snooker.manage.fragment.child.PaySuccessFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 会员购买: the levels and prices, then paying by bank card (UnionPay) and by Alipay. Both payment
 * services answer unpaid here: no success page, and the server keeps me an ordinary member.
 */
public class VipPayTest extends ManageTestCase {

	private static boolean paid(ManageActivity page) {
		// Scans every fragment the manager holds, so a success page anywhere in the stack counts,
		// not only the top one.
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof PaySuccessFragment) {
				return true;
			}
		}
		return false;
	}

	private static boolean checked(ManageActivity page, int box) {
		// Same background check as in PrivacyTest: checked means inflated from manage_checked.
		return shadowOf(page.findViewById(box).getBackground()).getCreatedFromResId() == R.drawable.manage_checked;
	}

	@Test
	public void bothPaymentServicesAnswerUnpaidAndIStayAnOrdinaryMember() throws Exception {
		String me = createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");
		ManageActivity page = open(main, R.id.manage_buy);
		// The cards are added once the levels load, so a count of 3 means the page is ready.
		idleUntil("the levels", () -> ((ViewGroup) page.findViewById(R.id.ll_vip_container)).getChildCount() == 3);
		ViewGroup cards = (ViewGroup) page.findViewById(R.id.ll_vip_container);
		assertEquals(List.of("钻石会员", "月价 ￥30", "季价 ￥84", "年价 ￥300"), visibleTexts(cards.getChildAt(0)).subList(0, 4));
		assertEquals(List.of("金牌会员", "月价 ￥20", "季价 ￥56", "年价 ￥200"), visibleTexts(cards.getChildAt(1)).subList(0, 4));
		assertEquals(List.of("银牌会员", "月价 ￥10", "季价 ￥28", "年价 ￥100"), visibleTexts(cards.getChildAt(2)).subList(0, 4));

		cards.getChildAt(2).findViewById(R.id.txt_season).performClick();
		settle();
		assertTrue(top(page) instanceof PayFragment);
		// The silver season price of 28 from the card above must appear as the amount to pay.
		assertTrue(visibleTexts(top(page).getView()).containsAll(List.of("银牌会员", "28")));
		assertTrue("bank card first", checked(page, R.id.manage_pay_tv_yinlian));

		// UnionPay: an order, the plugin, and its answer "cancel" back in onActivityResult
		page.findViewById(R.id.manage_pay_btnPay).performClick();
		// The cancel answer shows no toast here, so the wait watches the messages ShadowLog has
		// recorded.
		idleUntil("the bank card's answer", () -> ShadowLog.getLogs().stream().anyMatch(l -> "用户取消了支付".equals(l.msg)));
		// The latest dialog must be closed once the answer is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(paid(page));
		assertTrue(top(page) instanceof PayFragment);

		// Alipay
		page.findViewById(R.id.manage_pay_rl_zhifubao).performClick();
		// Choosing Alipay must move the tick from bank card to Alipay.
		assertTrue(checked(page, R.id.manage_pay_tv_zhifubao) && !checked(page, R.id.manage_pay_tv_yinlian));
		page.findViewById(R.id.manage_pay_btnPay).performClick();
		idleUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(paid(page));
		assertTrue(top(page) instanceof PayFragment);

		// Type "0" is the ordinary member level, unchanged by either attempt.
		assertEquals("0", ((PersonInfoResponse) send(RequestMaker.getInstance().getUserInfoRequest(me))).type);
	}
}
