/*
 * Collects a phone number, password, password confirmation and SMS code to register an account.
 * The code button validates the number, asks the server to send a code, and starts a 60-second
 * countdown on a background thread that reports each tick to the main-thread handler. stopSeconds
 * ends the countdown, either on the last tick or when the code request fails. The register button
 * validates every field, hashes the password with MD5 and posts it. On success the name and hashed
 * password are saved to shared preferences and passed, with the server's id, to
 * HuanXinUtil.regist.
 */
package com.brameria.snooker.login.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class ActivityRegist extends BaseActivity {

	/**
	 * Assigned in setContentLayout, so it refers to the most recently created instance.
	 */
	public static ActivityRegist instance;

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_password)
	private EditText et_password;

	@ViewInject(R.id.btn_regist)
	private Button btn_regist;

	@ViewInject(R.id.et_code)
	private EditText et_code;

	@ViewInject(R.id.et_repassword)
	private EditText et_repassword;
	@ViewInject(R.id.btn_getcode)
	private Button btn_getcode;
	/**
	 * Cleared by stopSeconds; the countdown thread checks it before each tick and posts a stop
	 * message once it is false.
	 */
	private volatile boolean seconds_run;
	/**
	 * Generation counter: each requestVerifyCode call increments it and tags its thread's messages
	 * with the new value, so the handler ignores messages from older countdown threads.
	 */
	private volatile int seconds_gen;

	/** 用户名 **/
	private String user_name;
	/** 密码 **/
	private String user_psw;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.regist);
		// Runs after setContentView because the annotated views are looked up in the layout that
		// was just set.
		ViewUtils.inject(this);
		instance = this;

	}

	@Override
	public void dealLogicBeforeInitView() {
		btn_getcode.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
	}

	@Override
	public void initView() {
		common_top_bar.setTitle("会员注册");
		common_top_bar.setRightToGone(false, false);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// Stored in the field because requestVerifyCode sends whatever user_name holds.
			user_name = et_phone.getText().toString();
			if (StringUtil.isNull(user_name)) {
				showToast("请输入用户名");
			} else if (!StringUtil.isPhoneNum(user_name)) {
				showToast("用户名请输入正确的手机号码");
			} else {
				// 获取验证码
				MobclickAgent.onEvent(ActivityRegist.this, "find_pwd_get_code");
				requestVerifyCode();
			}
			break;
		case R.id.btn_regist:
			CommonUtil.hideSoftKeyboard(this);
			regist();
			MobclickAgent.onEvent(ActivityRegist.this, "register_btn");
			break;
		}
	}

	// 提交注册请求
	private void regist() {
		// Validation stops at the first failing check and shows one toast for it.
		user_name = et_phone.getText().toString();

		user_psw = et_password.getText().toString();
		if (StringUtil.isNull(user_name)) {
			showToast("请输入注册手机号");
		} else if (!StringUtil.isPhoneNum(user_name)) {
			showToast("用户名请输入正确的手机号码");
		} else if (StringUtil.isNull(user_psw)) {
			showToast("请输入密码");
		} else if (user_psw.length() < 6) {
			showToast("请输入长度为6-20的数字或英文");
		} else if (!user_psw.equals(et_repassword.getText().toString())) {
			showToast("两次输入的密码不一致");
		} else {
			String verifyCode = et_code.getText().toString();
			if (StringUtil.isNull(verifyCode)) {
				showToast("请输入验证码");
			} else {
				try {
					// From here user_psw holds the hash, which is the value that is sent, put in
					// the bundle and saved to preferences.
					user_psw = CrcUtil.MD5(user_psw);
				} catch (Exception e) {

					e.printStackTrace();
				}
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(getString(R.string.network_is_not_available));
				} else {
					showProgressDialog();
					Request request = RequestMaker.getInstance().getRegisterRequest(user_name, verifyCode, user_psw);
					getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
						@Override
						public void onComplete(SubBaseResponse result, String resultString) {
							dismissProgressDialog();
							if (result != null) {
								if (result.code == 0) {
									String uid = result.bundle.getString("id");
									// The hashed password and phone number ride along in the
									// server's bundle, so HuanXinUtil.regist receives them
									// together with the id.
									result.bundle.putString("psw", user_psw);
									result.bundle.putString("name", user_name);
									// Saved so LoginActivity.onResume can log in with these values
									// when the application's isRegisted flag is set; the stored
									// password is already hashed, which is what doLogin expects.
									SharedPrefHelper.getInstance().saveRegistUserName(user_name);
									SharedPrefHelper.getInstance().saveRegistPwd(user_psw);
									HuanXinUtil.getInstance(ActivityRegist.this).regist(uid,
											"123456",//user_hx_pwd
											result.bundle);
								} else {
									showToast(result.msg);
								}
							} else {
								showToast(getString(R.string.server_error));
							}
						}

					});
				}
			}
		}
	}

	// 倒计时与获取验证码
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Drops ticks and stop messages from an older countdown. For example, a thread tagged
			// with gen 1 that is still running after a second request set seconds_gen to 2 is
			// ignored.
			if (msg.arg2 != seconds_gen) {
				return;
			}

			switch (msg.what) {
			case 1: // 刷新消息（包括显示秒数）

				int seconds_left = msg.arg1;
				btn_getcode.setText(seconds_left + "秒");
				// The last tick (i = 60 gives 60 - 60 = 0) resets the button.
				if (seconds_left == 0) {
					stopSeconds();// 停止秒数
				}
				break;

			case 2: // 停止刷新
				stopSeconds();
				break;
			}

		}
	};

	// 向服务器发送验证码请求
	private void checkCapture(String telphone) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			showProgressDialog();
			Request request = RequestMaker.getInstance().getCheckCheckCodeRequest(telphone, "1");
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							showToast("验证码请求成功，请输入验证码");
							et_code.requestFocus();
						} else {
							showToast(result.msg);
							// Ends the countdown so the button can be pressed again; the thread
							// sees seconds_run as false on its next check and posts message 2.
							stopSeconds();
						}
					} else {
						showToast(getString(R.string.server_error));
						stopSeconds();
					}
				}
			});
		}

	}

	private void requestVerifyCode() {
		// The reply arrives asynchronously, so the countdown below starts at once, and a failed
		// reply stops it through stopSeconds.
		checkCapture(user_name);

		// 设置倒计时时间，并开始倒计时
		seconds_run = true;
		// Incremented on the main thread; the thread keeps its own copy to compare against on
		// every iteration.
		final int gen = ++seconds_gen;
		// Stays disabled until stopSeconds re-enables it, which keeps a second request from
		// starting while a countdown is shown.
		btn_getcode.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				// Runs 61 iterations. Each one sleeps one second, then posts what=1 with arg1 = 60
				// - i, so the button shows 60 after the first second and 0 after 61 seconds.
				for (int i = 0; i <= 60; i++) {
					try {
						if (seconds_run && gen == seconds_gen) {
							sleep(1000); // 休眠1秒钟
							Message msg = handler.obtainMessage();
							msg.what = 1;

							msg.arg1 = 60 - i;
							msg.arg2 = gen;

							handler.sendMessage(msg); // 发送消息
						} else {
							Message msg = handler.obtainMessage(); // 停止刷新
							msg.what = 2;
							msg.arg2 = gen;
							handler.sendMessage(msg);
							break;
						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop without posting a stop message.
						e.printStackTrace();
						break;
					}
				}
			}
		}.start();
	}

	// 停止倒计时
	public void stopSeconds() {
		seconds_run = false;
		btn_getcode.setText("获取验证码");
		btn_getcode.setEnabled(true);
	}

}
