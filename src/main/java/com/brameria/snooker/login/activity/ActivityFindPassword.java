/*
 * Resets a password by phone number in two steps. The get-code button validates the number and
 * calls checkCapture, which requests a verification code. The OK button runs findPassword, which
 * validates the phone, both password fields and the code, hashes the password with CrcUtil.MD5,
 * and sends it with the code; a response code of 0 finishes the screen and opens LoginActivity.
 * requestVerifyCode and the handler form a countdown on the get-code button, coordinated through
 * seconds_run.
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
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class ActivityFindPassword extends BaseActivity {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.btn_getcode)
	private Button btn_getcode;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.et_repassword)
	private EditText et_repassword;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	private String mVerifyCode;
	/**
	 * Checked by the countdown thread on each tick; stopSeconds clears it so the thread ends on
	 * its next check.
	 */
	private boolean seconds_run;
	private String mMobile;
	/**
	 * Holds the typed password, which findPassword replaces with its hash before sending.
	 */
	private String user_psw;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.find_password);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		btn_getcode.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

	}

	@Override
	public void initView() {
		common_top_bar.setTitle("找回密码");
		common_top_bar.setRightToGone(false, false);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_ok://完成
			// The analytics event is sent even when findPassword stops at a validation toast.
			CommonUtil.hideSoftKeyboard(this);
			findPassword();
			MobclickAgent.onEvent(this, "find_pwd_btn");
			break;
		case R.id.btn_getcode:

			// The number is validated here so that no code request is sent for an empty or
			// malformed phone.
			mMobile = et_phone.getText().toString();
			if (StringUtil.isNull(mMobile)) {
				showToast("请输入用户名");
				return;
			} else if (!StringUtil.isPhoneNum(mMobile)) {
				showToast("请输入正确的手机号码");
				return;
			}
			MobclickAgent.onEvent(this, "find_pwd_get_code");
			checkCapture(mMobile);
			break;
		}
	}

	/**
	 * 找回密码
	 */
	private void findPassword() {
		mMobile = et_phone.getText().toString();
		user_psw = et_password.getText().toString();
		// Checks run in order and the first one that fails shows its toast and stops; the
		// passwords must match exactly.
		if (StringUtil.isNull(mMobile)) {
			showToast("请输入注册手机号");
			return;
		} else if (!StringUtil.isPhoneNum(mMobile)) {
			showToast("用户名请输入正确的手机号码");
			return;
		} else if (StringUtil.isNull(user_psw)) {
			showToast("请输入密码");
			return;
		} else if (user_psw.length() < 6) {
			showToast("请输入长度为6-20的数字或英文");
			return;
		} else if (!user_psw.equals(et_repassword.getText().toString())) {
			showToast("两次输入的密码不一致");
			return;
		}
		String verifyCode = et_code.getText().toString();
		if (StringUtil.isNull(verifyCode)) {
			showToast("请输入验证码");
			return;
		}
		try {
			user_psw = CrcUtil.MD5(user_psw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Network availability is checked only after validation and hashing, just before the
		// progress dialog.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(getString(R.string.network_is_not_available));
			return;
		}
		showProgressDialog();
		Request request = RequestMaker.getInstance().getFindPswRequest(mMobile,
				user_psw, verifyCode);
		// A null result shows the server error string; a nonzero code shows the server's own msg.
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();

				if (result != null) {
					if (result.code == 0) {
						showToast("找回密码成功");
						finish();
						CommonUtil.skip(ActivityFindPassword.this,
								LoginActivity.class);
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}
		});
	}

	/**
	 * 验证关联手机
	 * 
	 * @param telphone
	 */
	private void checkCapture(String telphone) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(getString(R.string.network_is_not_available));
			return;
		}
		showProgressDialog();
		// Sends the phone together with the fixed value "2" as the second argument.
		Request request = RequestMaker.getInstance().getCheckCheckCodeRequest(
				telphone, "2");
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
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}
		});
	}

	/**
	 * 倒计时
	 */
	private void requestVerifyCode() {
		// Sends the code request, disables the button and starts the countdown. The thread sleeps
		// one second and then posts 60 - i, so it posts 60, 59 … 0 over about 61 seconds. A zero,
		// a cleared seconds_run or an interrupt ends the countdown.
		checkCapture(mMobile);
		seconds_run = true;
		btn_getcode.setEnabled(false);
		Thread t1 = new Thread() {

			@Override
			public void run() {

				for (int i = 0; i <= 60; i++) {
					try {
						if (seconds_run) {
							Thread.sleep(1000);
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = 60 - i;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		};
		t1.start();

	}

	/**
	 * Resets the button's text and enablement, and also tells a running countdown thread to exit.
	 */
	public void stopSeconds() {
		seconds_run = false;
		btn_getcode.setText("获取验证码");
		btn_getcode.setEnabled(true);
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may update
	 * the button. what 1 carries the remaining seconds in arg1; what 2 means the countdown was
	 * stopped.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int seconds_left = msg.arg1;
				btn_getcode.setText(seconds_left + "秒");
				if (seconds_left == 0) {
					stopSeconds();
				}
				break;
			case 2:
				stopSeconds();
				break;
			}
		};
	};

}
