/*
 * Logs in through the login screen and follows the effects beyond it: the main screen's menu bar,
 * the chat client's current user, the day's sign-in points and the position sent to the backend. A
 * second account is needed because the nearby-friends list is asked for as that other user. The
 * second case checks two refusals that keep the login screen open.
 */
package com.brameria.snooker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.manage.bean.IntegralResponse;
import com.easemob.chat.EMChatManager;

import org.junit.Test;

/** The log-in job: the login screen logs in, signs in to chat, signs in for the day, sends the position. */
public class LoginTest extends AccountTestCase {

	@Test
	public void loggingInOpensTheMainScreenSignedInAndPlaced() throws Exception {
		String id = createAccount("13800000006", "secret6", "赵六");
		String other = createAccount("13800000007", "secret7", "钱七");
		LoginActivity screen = start();
		type(screen, R.id.et_uname, "13800000006");
		type(screen, R.id.et_psw, "secret6");
		screen.findViewById(R.id.bt_login).performClick();
		backToMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_mmb).getVisibility());
		// The chat client's current user is the account id createAccount returned.
		assertEquals(id, EMChatManager.getInstance().getCurrentUser());

		RequestMaker maker = RequestMaker.getInstance();
		// The day's sign-in runs asynchronously, so the points list is polled until exactly one
		// entry of 5 appears.
		idleUntil("the day's sign-in points", () -> {
			IntegralResponse points = send(maker.getUserIntegralRequest(id, "10", "1"));
			return points.list != null && points.list.size() == 1 && "5".equals(points.list.get(0).num);
		});
		// Asked for as the other user around these coordinates, the list's first entry is the
		// logged-in user, showing the position reached the server.
		FriendResponse near = send(maker.getAroundFriendListRequest("39.9087", "116.3975", "5", other, "0", "0"));
		assertEquals("赵六", near.list.get(0).name);
	}

	@Test
	public void refusalsKeepTheLoginScreen() throws Exception {
		createAccount("13800000008", "secret8", "孙八");
		LoginActivity screen = start();
		// An empty user name is refused with a toast before a wrong password is tried.
		type(screen, R.id.et_uname, "");
		clickFor(screen, R.id.bt_login, "请输入用户名");
		type(screen, R.id.et_uname, "13800000008");
		type(screen, R.id.et_psw, "secret9");
		clickFor(screen, R.id.bt_login, "密码错误");
		assertFalse(screen.isFinishing());
	}
}
