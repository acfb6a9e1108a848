/*
 * Logs a member in with a phone number and an MD5-hashed password, then registers the session with
 * push, chat, sign-in and location services. login validates the fields, hashes the password and
 * calls doLogin; onResume also calls doLogin, using credentials saved during registration. On a
 * successful reply doLogin sets a push alias and tag, saves the user info, records userId and
 * passes a bundle to HuanXinUtil.login. It then fires the sign-in and location uploads, both of
 * which read userId. The location comes from cached preferences or, when any part is missing, from
 * a fresh lookup delivered to onLocated.
 */
package com.brameria.snooker.login.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LocationUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.LoginResponse;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class LoginActivity extends BaseActivity implements LocationUtil.OnLocationListener {

	/**
	 * Assigned in setContentLayout, so it refers to the most recently created login screen.
	 */
	public static LoginActivity instance;
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.tv_find_psw)
	private TextView tv_find_psw;
	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	@ViewInject(R.id.bt_login)
	private Button bt_login;
	// 帐号输入框与密码输入框
	@ViewInject(R.id.et_uname)
	private EditText et_uname;
	@ViewInject(R.id.et_psw)
	private EditText et_psw;

	/** 另处登陆标记 **/
	private boolean conflict = false;
	/**
	 * Time of the last back press that showed the exit hint; because it starts at 0, the first
	 * press always shows the hint.
	 */
	private long exitTime;
	/**
	 * password holds the raw text last read by login and goes into the chat bundle as
	 * realPassword. userId is set from a successful login reply and read by memberSignIn and
	 * sendUserLocationRequest.
	 */
	private String password, userId;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.login);
		ViewUtils.inject(this);
		instance = this;
	}

	@Override
	public void dealLogicBeforeInitView() {
		bt_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_find_psw.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// After registration, the saved phone number and already-hashed password go straight to
		// doLogin, skipping the field checks and the network check that login performs.
		if (SoftApplication.softApplication.isRegisted) {
			String registUserName = SharedPrefHelper.getInstance().getRegistUserName();
			String registPwd = SharedPrefHelper.getInstance().getRegistPwd();
			if (StringUtil.isNotNull(registUserName) && StringUtil.isNotNull(registPwd)) {
				doLogin(registUserName, registPwd);
			}
		}
		super.onResume();
	}

	@Override
	public void initView() {
		common_top_bar.setTitle("会员登录");
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setLeftImageGone();

		// 接收账号在其他设备登录的标记
		conflict = getIntent().getBooleanExtra("conflict", false);
		if (conflict) {
			showToastLong("该账号已在其他设备登录");
		}

		// Prefills the fields with the account and raw password kept in PreferenceUtils.
		et_uname.setText(PreferenceUtils.getInstance(this).getAccount());
		et_psw.setText(PreferenceUtils.getInstance(this).getRealPassword());
	}

	@Override
	public void dealLogicAfterInitView() {
		bt_login.setOnClickListener(this);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			CommonUtil.hideSoftKeyboard(this);
			login();
			MobclickAgent.onEvent(LoginActivity.this, "btn_login");
			break;
		case R.id.tv_find_psw:
			findPsssword();
			MobclickAgent.onEvent(LoginActivity.this, "login_find_pwd");
			break;
		case R.id.tv_register:
			register();
			MobclickAgent.onEvent(LoginActivity.this, "login_register");
			break;
		default:
			break;
		}

	}

	private void login() {
		String mobile = et_uname.getText().toString();
		// Kept in a field rather than a local because doLogin's callback puts it in the bundle.
		password = et_psw.getText().toString();
		if (StringUtil.isNull(mobile)) {
			showToast("请输入用户名");
		} else if (StringUtil.isNull(password)) {
			showToast("请输入密码");
		} else {
			String pswWithMd5 = "";
			try {
				// doLogin expects the hash, not the raw text.
				pswWithMd5 = CrcUtil.MD5(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!NetUtil.isNetDeviceAvailable(softApplication)) {
				showToast(getString(R.string.network_is_not_available));
			} else {
				doLogin(mobile, pswWithMd5);
			}
		}
	}

	private void doLogin(final String mobile, String pswWithMd5) {
		// The dialog is dismissed in this callback only on the error paths; on success it stays
		// open past this callback.
		showProgressDialog();
		Request request = RequestMaker.getInstance().getLoginRequest(mobile, pswWithMd5);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<LoginResponse>() {
			@Override
			public void onComplete(LoginResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						if (result.userinfo != null) {
							// 设置别名
							JPushInterface.setAlias(LoginActivity.this, result.userinfo.id, new TagAliasCallback() {

								@Override
								public void gotResult(int code, String arg1, Set<String> arg2) {
									if (code == 0) {
										LogUtil.log("设置别名:" + arg1 + "成功");
									}
								}
							});
							// 设置标签
							Set<String> tag_array = new HashSet<String>();
							// Tags the device with the user's type; both push callbacks only log
							// on success and ignore failures.
							tag_array.add(result.userinfo.type);
							JPushInterface.setTags(LoginActivity.this, tag_array, new TagAliasCallback() {

								@Override
								public void gotResult(int code, String arg1, Set<String> arg2) {
									if (code == 0) {
										LogUtil.log("设置标签成功");
									}
								}
							});
							// The user info is stored locally before the chat login and the
							// follow-up requests start.
							UserInfoDao.getInstance(LoginActivity.this).saveUserInfo(result.userinfo);
							Bundle bundle = new Bundle();
							// Must be set before memberSignIn and sendUserLocation run, because
							// both build their requests from userId.
							LoginActivity.this.userId = result.userinfo.id;
							bundle.putString("isnormal", result.userinfo.isnormal);
							bundle.putString("id", userId);
							bundle.putString("account", mobile);
							bundle.putString("realPassword", password);
							bundle.putBoolean("conflict", conflict);
							// The chat login gets the user id as its name, along with the phone
							// number and the bundle built above.
							HuanXinUtil.getInstance(LoginActivity.this).login(userId,// user_hx_name
									"123456",//user_hx_pwd
									mobile, bundle);
							memberSignIn();
							sendUserLocation();
						}
					} else {
						showToast(result.msg);
						dismissProgressDialog();
					}
				} else {
					showToast(getString(R.string.server_error));
					dismissProgressDialog();
				}
			}
		});
	}

	// 注册
	private void register() {
		CommonUtil.skip(this, ActivityRegist.class);
	}

	// 找回密码
	private void findPsssword() {
		CommonUtil.skip(this, ActivityFindPassword.class);

	}

	/**
	 * 会员签到
	 */
	private void memberSignIn() {
		// A failed sign-in only logs the server message; a null reply shows the server-error
		// toast.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance().getMemberSignInRequest(userId);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							// 签到成功
							LogUtil.log("签到成功");
						} else {
							LogUtil.log(result.msg);
						}
					} else {
						showToast(getString(R.string.server_error));
					}
				}
			});
		}
	}

	/**
	 * 用户地理位置上传
	 */
	private void sendUserLocation() {
		String city = PreferenceUtils.getInstance(this).getCity();
		String lat = PreferenceUtils.getInstance(this).getLatitude();
		String lon = PreferenceUtils.getInstance(this).getLongitude();
		// Uses the cached position only when city, latitude and longitude are all non-empty.
		// Otherwise it asks LocationUtil for a fix with this activity as the listener, so the
		// result arrives in onLocated.
		if (!StringUtil.isNull(city) && !StringUtil.isNull(lat) && !StringUtil.isNull(lon)) {
			LogUtil.log("city:" + city + "-----lat:" + lat + "---lon:" + lon);
			sendUserLocationRequest(city, lat, lon, "0");
		} else {
			LocationUtil.getInstance(this).requestLocClick(this);
		}
	}

	@Override
	public void onLocated(String city, double latitude, double longitude) {
		// Coordinates are converted with String.valueOf (for example 31.23 becomes "31.23") to
		// match the string values used on the cached path.
		sendUserLocationRequest(city, String.valueOf(latitude), String.valueOf(longitude), "0");
	}

	private void sendUserLocationRequest(String city, String lat, String lon, String radar) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			// Reads userId, so it must run after doLogin has stored it.
			Request request = RequestMaker.getInstance().getUserLocationRequest(userId, city, lat, lon, radar);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							// 定位成功
							LogUtil.log("发送定位成功");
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

	// 两秒内连按两次返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms sets exitTime. A second press at 11500 ms gives 1500,
			// which is not over 2000, so all activities close. A press at 12500 ms gives 2500 and
			// shows the hint again instead.
			if (System.currentTimeMillis() - exitTime > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				softApplication.closeAllActivity();
			}
			// The back key is consumed on both branches, so the default back handling never runs
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
