package com.brameria.snooker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.R;
import com.brameria.snooker.login.activity.ActivityCompleteMessage;
import com.brameria.snooker.login.activity.ActivityRegist;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The account screens from the start: the login screen MainActivity opens, typing, clicking, toasts. */
public abstract class AccountTestCase extends AppTestCase {

	protected MainActivity main;
	protected ActivityController<LoginActivity> login;

	/** Starts the app logged out and keeps the login screen it opens. */
	protected LoginActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		return login.get();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks a view and waits for the toast it leads to. */
	protected static void clickFor(Activity screen, int id, String toast) {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		idleUntil("the toast " + toast, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Asks for a verification code on a screen and answers the code the server texted. */
	protected static String askCode(Activity screen, String phone) {
		type(screen, R.id.et_phone, phone);
		clickFor(screen, R.id.btn_getcode, "验证码请求成功，请输入验证码");
		return BackendServer.sentCode(phone);
	}

	/** Registers on the register screen the login screen opens; answers the profile screen it leads to. */
	protected ActivityCompleteMessage register(String phone, String password) throws Exception {
		login.get().findViewById(R.id.tv_register).performClick();
		ActivityRegist regist = startNext(login.get());
		type(regist, R.id.et_code, askCode(regist, phone));
		type(regist, R.id.et_password, password);
		type(regist, R.id.et_repassword, password);
		clickFor(regist, R.id.btn_regist, "注册成功");
		assertTrue(regist.isFinishing());
		return startNext(regist);
	}

	/** The login screen finished: back on the main screen, which checks the login state again. */
	protected void backToMain() {
		idleUntil("the login", () -> login.get().isFinishing());
		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_CANCELED, null);
		settle();
	}
}
