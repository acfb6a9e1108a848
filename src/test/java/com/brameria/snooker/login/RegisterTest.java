/*
 * Registers through the register screen the login screen opens, then checks the new account on the
 * backend. The second case tries each refusal in turn on one register screen. Each step fixes one
 * field, so the next click shows the next check's toast.
 */
package com.brameria.snooker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.login.activity.ActivityCompleteMessage;
import com.brameria.snooker.login.activity.ActivityRegist;
import com.brameria.snooker.login.bean.LoginResponse;

import org.junit.Test;

/** The register job: from the login screen, a code, the account, then the profile screen. */
public class RegisterTest extends AccountTestCase {

	@Test
	public void aNewAccountGoesOnToTheProfileScreen() throws Exception {
		start();
		ActivityCompleteMessage profile = register("13800000002", "secret2");
		// 补全资料 among the visible texts shows that the profile screen opened.
		assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("补全资料"));

		LoginResponse account = send(RequestMaker.getInstance().getLoginRequest("13800000002", CrcUtil.MD5("secret2")));
		assertEquals(0, account.code);
		// A new account has isnormal "1" until its profile is completed, and the profile screen
		// receives its id as the extra "id".
		assertEquals("1", account.userinfo.isnormal);
		assertEquals(account.userinfo.id, profile.getIntent().getStringExtra("id"));
	}

	@Test
	public void refusalsShowTheirReasons() throws Exception {
		createAccount("13800000003", "secret3", "李四");
		start().findViewById(R.id.tv_register).performClick();
		ActivityRegist regist = startNext(login.get());
		type(regist, R.id.et_phone, "13800000003");
		// An already registered phone is refused as soon as a code is requested.
		clickFor(regist, R.id.btn_getcode, "该手机号已注册");

		String code = askCode(regist, "13800000004");
		type(regist, R.id.et_password, "12345");
		// A five-character password is below the 6 to 20 range the toast states.
		clickFor(regist, R.id.btn_regist, "请输入长度为6-20的数字或英文");
		type(regist, R.id.et_password, "secret4");
		// Whatever code was sent, a different six-digit code is typed, so the wrong-code toast is
		// certain once the passwords match.
		type(regist, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		clickFor(regist, R.id.btn_regist, "两次输入的密码不一致");
		type(regist, R.id.et_repassword, "secret4");
		clickFor(regist, R.id.btn_regist, "验证码错误");
		assertTrue(!regist.isFinishing());
	}
}
