/*
 * Logs out from the 管理 tab and checks what is cleared: the login flag, the user info in the DAO
 * and in the app, and the saved user name and password. It then follows the restarted main screen
 * to the login screen.
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.MainActivity;

import org.junit.Test;

/** 退出登录: back to the login screen; of the account only the phone and password for the login form are kept. */
public class LogOutTest extends ManageTestCase {

	@Test
	public void loggingOutForgetsTheAccountAndOpensTheLoginScreen() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");
		main.findViewById(R.id.manage_bt_loginOut).performClick();
		assertTrue(main.isFinishing());

		assertFalse(PreferenceUtils.getInstance(app).getLoginState());
		assertNull(UserInfoDao.getInstance(app).getUserInfo());
		assertNull(app.getUserInfo());
		// Both saved values are empty, since their concatenation equals "".
		assertEquals("", PreferenceUtils.getInstance(app).getUsername() + PreferenceUtils.getInstance(app).getPassword());

		// Logging out finishes the main screen and starts a new one, which opens the login screen
		// because no one is logged in.
		MainActivity restarted = startNext(main);
		LoginActivity login = startNext(restarted);
		// The phone still fills the user-name field even though getUsername is empty, so the field
		// is filled from another source.
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_uname)).getText().toString());
		assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("会员登录"));
	}
}
