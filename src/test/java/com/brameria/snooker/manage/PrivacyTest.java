/*
 * Opens the privacy page from the member tab and checks that a new account starts with everyone
 * allowed. It then picks friends-only and checks that the checked box, the server's islook value
 * and a reopened page all agree on "1".
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.manage.activity.ManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 隐私设置: who may see my information, saved on the server and checked again when the page reopens. */
public class PrivacyTest extends ManageTestCase {

	/** Which of 所有人, 仅好友, 仅自己 is checked: "0", "1", "2". */
	private static String checked(ManageActivity page) {
		int[] boxes = { R.id.manage_secret_tv_all, R.id.manage_secret_tv_friends, R.id.manage_secret_tv_myself };
		String which = "";
		for (int i = 0; i < boxes.length; i++) {
			// A box counts as checked when Robolectric records that its background was inflated
			// from manage_checked.
			if (shadowOf(page.findViewById(boxes[i]).getBackground()).getCreatedFromResId() == R.drawable.manage_checked) {
				// Indices are appended, so none checked gives "" and two checked gives e.g. "01";
				// an exact "1" thus also proves the other boxes are unchecked.
				which += i;
			}
		}
		return which;
	}

	@Test
	public void theChoiceIsSavedOnTheServerAndShownAgain() throws Exception {
		String me = createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");
		ManageActivity page = open(main, R.id.manage_set);
		assertEquals("隐私设置", title(page));
		assertEquals("0", checked(page));

		page.findViewById(R.id.manage_secret_rl_friends).performClick();
		idleUntil("the setting", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", checked(page));
		// The setting is read back from the server through the friend info request for my own id.
		assertEquals("1", ((FriendBean) send(RequestMaker.getInstance().getFriendInfoRequest2(me))).islook);

		// The reopened page must show the choice from the server, not the state left in the first
		// page's views.
		page.finish();
		page = open(main, R.id.manage_set);
		assertEquals("1", checked(page));
	}
}
