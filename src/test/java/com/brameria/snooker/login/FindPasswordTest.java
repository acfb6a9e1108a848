/*
 * Resets an existing account's password through the find-password screen the login screen opens.
 * On the login screen that follows, it checks that the old password is refused and the new one
 * logs in and sets the saved login state.
 */
package com.brameria.snooker.login;

import static org.junit.Assert.assertTrue;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.login.activity.ActivityFindPassword;
import com.brameria.snooker.login.activity.LoginActivity;

import org.junit.Test;

/** The find-password job: a code and a new password; then the new password logs in, the old one no more. */
public class FindPasswordTest extends AccountTestCase {

	@Test
	public void theNewPasswordLogsIn() throws Exception {
		createAccount("13800000009", "oldpass", "周九");
		start().findViewById(R.id.tv_find_psw).performClick();
		ActivityFindPassword find = startNext(login.get());
		type(find, R.id.et_password, "newpass");
		type(find, R.id.et_repassword, "newpass");
		type(find, R.id.et_code, askCode(find, "13800000009"));
		clickFor(find, R.id.btn_ok, "找回密码成功");
		assertTrue(find.isFinishing());

		// Finishing the find-password screen starts a new login screen, where both passwords are
		// tried.
		LoginActivity again = startNext(find);
		type(again, R.id.et_uname, "13800000009");
		type(again, R.id.et_psw, "oldpass");
		clickFor(again, R.id.bt_login, "密码错误");
		type(again, R.id.et_psw, "newpass");
		again.findViewById(R.id.bt_login).performClick();
		// A successful login finishes the screen, and only then is the saved login flag read from
		// PreferenceUtils.
		idleUntil("the login", () -> again.isFinishing());
		assertTrue(PreferenceUtils.getInstance(again).getLoginState());
	}
}
