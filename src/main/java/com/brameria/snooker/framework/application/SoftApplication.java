/*
 * Application singleton that holds process-wide state and starts the app's services. onCreate
 * records the instance and builds AppInfo from config plus device identifiers and versions. It
 * then starts the map SDK, location, push and analytics, while chat setup is the separate
 * initHuanXin call. Login data lives partly in static fields and partly in PreferenceUtils, and
 * each getter reads one source or the other. Screens register in unDestroyActivityList, which quit
 * and the chat disconnect listener use to finish all of them before logout clears user data,
 * preferences and the database.
 */
package com.brameria.snooker.framework.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.bean.Contract;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.db.DbOpenHelper;
import com.brameria.snooker.db.UserDao;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.config.AppConfig;
import com.brameria.snooker.framework.config.AppInfo;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.framework.util.LocationUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.receiver.VoiceCallReceiver;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class  SoftApplication extends Application {
	/**
	 * 是否正确填写注册信息
	 */
	public boolean m_bKeyRight = true;
	/**
	 * 是否已经完成注册
	 */
	public boolean isRegisted = false;

	/**
	 * Static; logout sets it to the MD5 of appInfo.crc rather than to empty.
	 */
	private static String passwordWithMd5 = "";

	public int screen_width;
	public int screen_height;
	public int screen_titleHeight;

	/**
	 * Page size shared by list screens; BaseActivity treats any shorter page as the last one.
	 */
	public final static int PAGESIZE = 10;
	/**
	 * Null until onCreate assigns it, so getInstance returns null before then.
	 */
	public static SoftApplication softApplication;
	/**
	 * Filled by BaseActivity.onCreate and emptied by BaseActivity.onDestroy and closeAllActivity.
	 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
	private static UserInfo userInfo;
	private static AppInfo appInfo;
	private static boolean isLogin;
	private static SoftApplication instance;

	private static final String PREF_PWD = "pwd";

	private Map<String, User> contactList;
	private Map<String, FriendBean> groupMap;
	public List<Contract> total_contract_list;
	public static String currentUserNick = "";

	public static BDLocation mBDLocation;

	public BitmapDisplayConfig config_head;

	@Override
	public void onCreate() {
		// Assigned before super.onCreate and initAppInfo, because initAppInfo passes
		// softApplication to AppConfig.
		softApplication = this;
		super.onCreate();
		appInfo = initAppInfo();
		// The map SDK is initialised with the application context before location is requested on
		// the next line.
		SDKInitializer.initialize(this);
		// 获取定位
		LocationUtil.getInstance(this);
		initBitmapConfig();
		// Debug mode is switched on for both push and analytics.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		MobclickAgent.setDebugMode(true);// 设置是否开启debug模式
		MobclickAgent.updateOnlineConfig(this);// 更新统计在线参数
	}


	// 头像图片加载配置
	private void initBitmapConfig() {
		config_head = new BitmapDisplayConfig();
		config_head.setLoadingDrawable(getResources().getDrawable(R.drawable.empty_photo_head));
		config_head.setLoadFailedDrawable(getResources().getDrawable(R.drawable.empty_photo_head));
	}

	/**
	 * 存储longitude,latitude到SharedPreferences
	 * 
	 * @param longitude
	 * @param latitude
	 */
	public void setLonAndLatToSharedPref(String longitude, String latitude) {
		SharedPrefHelper.getInstance().setLongitude(longitude);
		SharedPrefHelper.getInstance().setLatitude(latitude);
	}

	private AppInfo initAppInfo() {
		// imsi falls back to an empty string when NetUtil returns null, while imei is stored
		// exactly as returned.
		AppInfo appInfo = AppConfig.getAppConfigInfo(softApplication);

		appInfo.imei = NetUtil.getIMEI(getApplicationContext());

		appInfo.imsi = NetUtil.getIMSI(getApplicationContext()) == null ? ""
				: NetUtil.getIMSI(getApplicationContext());
		appInfo.osVersion = getOSVersion();
		appInfo.appVersionCode = getAppVersionCode();
		return appInfo;
	}

	/**
	 * 获取系统版本
	 * 
	 * @return
	 */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取软件版本号
	 * 
	 * @return
	 */
	public int getAppVersionCode() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本号名称
	 * 
	 * @return
	 */
	public String getAppVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		// Stays an empty string when the package lookup fails.
		String versionCode = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取应用的APPINFO
	 * 
	 * @return
	 */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * 获取客户端标识
	 * 
	 * @return
	 */
	public String getFrom() {
		// These getters return an empty string when appInfo is null, as it is before onCreate
		// finishes.
		return appInfo == null ? "" : appInfo.os;
	}

	/**
	 * 获取api的用户名
	 * 
	 * @return
	 */
	public String getApiUser() {
		return appInfo == null ? "" : appInfo.api_user;
	}

	/**
	 * 获取api的密码
	 * 
	 * @return
	 */
	public String getApiPassword() {
		return appInfo == null ? "" : appInfo.api_pwd;
	}

	/**
	 * 获取接口返回验证的方法
	 * 
	 * @param jsonString
	 * @return
	 */
	public String getAuthJsonObject(String jsonString) {
		String s = null;
		try {
			// Double hash: the JSON is MD5-hashed, a fixed salt is appended and the result is
			// hashed again; the method returns null if hashing throws.
			s = CrcUtil.MD5(CrcUtil.MD5(jsonString) + "YOUR_AUTH_SALT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 退出应用
	 */
	public void quit() {
		// Every registered activity is finished first, and only then is the session data cleared.
		closeAllActivity();
		logout();
	}

	/**
	 * 关闭所有的activity
	 */
	public void closeAllActivity() {
		// Closing activities also resets isRegisted to false.
		isRegisted = false;
		// finish() does not call onDestroy synchronously, so BaseActivity's removals do not change
		// the list during this loop; clear() then empties it.
		for (Activity activity : SoftApplication.unDestroyActivityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		unDestroyActivityList.clear();
	}

	/**
	 * application中默认调用的方法,特殊情况,请使用下面的方法
	 * 
	 * @param request
	 * @param onCompleteListener
	 */
	public void requestNetWork(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// A new task is built for each request, and the listener receives its result.
		HttpRequestAsyncTask httpRequestTask = new HttpRequestAsyncTask();
		httpRequestTask.setOnCompleteListener(onCompleteListener);
		httpRequestTask.execute(request);
	}

	/**
	 * 可以自定义post相关的url
	 * 
	 * @param request
	 * @param urlString
	 * @param onCompleteListener
	 */
	public void requestNetWork(Request request, String urlString,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		HttpRequestAsyncTask httpRequestTask = new HttpRequestAsyncTask();
		// Same as the default request, except the task is given a custom URL.
		httpRequestTask.setUrlString(urlString);
		httpRequestTask.setOnCompleteListener(onCompleteListener);
		httpRequestTask.execute(request);
	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout() {
		// One try covers every step, so an exception in any step, such as appInfo being null,
		// skips all the later ones, including chat logout and closing the database.
		try {
			userInfo = null;
			isLogin = false;
			passwordWithMd5 = CrcUtil.MD5(appInfo.crc);
			setPassword(null);
			setUserName(null);
			// Setting contacts to null makes the next getContactList reload them from the
			// database.
			setContactList(null);
			PreferenceUtils.getInstance(this).putLoginState(false);
			UserInfoDao.getInstance(this).deleteUserInfo();
			EMChatManager.getInstance().logout();
			DbOpenHelper.getInstance(softApplication).closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param result
	 */
	public void setUserInfo(UserInfo result) {
		userInfo = result;
		// A null result is stored and passed to the DAO unchecked, unlike in updateUserInfo.
		UserInfoDao.getInstance(this).saveUserInfo(userInfo);
	}

	public void updateUserInfo(UserInfo result) {
		// Null input is ignored, leaving the current user unchanged.
		if (result != null) {
			userInfo = result;
			UserInfoDao.getInstance(this).updateUserInfo(userInfo);
		}
	}

	/**
	 * 获取登录密码MD5值
	 * 
	 * @return
	 */
	public String getPasswordWithMd5() {
		return passwordWithMd5;
	}

	public void setPasswordWithMd5(String passwordWithMD5) {
		passwordWithMd5 = passwordWithMD5;
	}

	/**
	 * 是否登录,在判断登录的地方使用此方法
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Reads the persisted login state, so the answer survives a process restart, unlike the
		// static userInfo.
		return PreferenceUtils.getInstance(this).getLoginState();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 设置登录状态
	 * 
	 * @param b
	 */
	public void setLoginStatus(boolean b) {
		isLogin = b;
		// Keeps the static flag and the stored preference in step.
		PreferenceUtils.getInstance(this).putLoginState(b);
	}

	/**
	 * 初始化环信
	 */
	public void initHuanXin() {
		// 获取到当前进程的id
		int pid = android.os.Process.myPid();
		// 获取当前进程的名字，一般就是当前应用的包名
		String processAppName = CommonUtil.getAppName(pid, this);
		// 如果App启用了多进程，该函数会被多次调用
		if (processAppName != null && !processAppName.equals("")) {
			// 初始化环信SDK,一定要先调用init（）
			EMChat.getInstance().init(softApplication);
			// Debug output is always on here.
			EMChat.getInstance().setDebugMode(true);// 在做打包混淆时，关闭debug模式，避免消耗不必要的资源

			// Options are set after init: invitations are not accepted automatically, the roster
			// is used, and the sound, vibrate and speaker choices come from saved preferences.
			EMChatOptions options = EMChatManager.getInstance().getChatOptions();
			options.setAcceptInvitationAlways(false);
			options.setUseRoster(true);

			options.setNotifyBySoundAndVibrate(PreferenceUtils.getInstance(softApplication)
					.getSettingMsgNotification());
			options.setNoticeBySound(PreferenceUtils.getInstance(softApplication)
					.getSettingMsgSound());
			options.setNoticedByVibrate(PreferenceUtils.getInstance(softApplication)
					.getSettingMsgVibrate());
			options.setUseSpeaker(PreferenceUtils.getInstance(softApplication).getSettingMsgSpeaker());

			// 设置notification消息点击listener
			options.setOnNotificationClickListener(new OnNotificationClickListener() {

				@Override
				public Intent onNotificationClick(EMMessage message) {

					// Tapping a notification opens ChatActivity. A one-to-one chat passes the
					// sender as userId with chatType 1, and any other type passes the recipient id
					// as groupId with chatType 2.
					Intent intent = new Intent(softApplication, ChatActivity.class);
					EMMessage.ChatType chatType = message.getChatType();
					if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
						intent.putExtra("userId", message.getFrom());
						intent.putExtra("chatType", 1);
					} else { // 群聊信息
								// message.getTo()为群聊id
						intent.putExtra("groupId", message.getTo());
						intent.putExtra("chatType", 2);
					}
					intent.putExtra("isNotifyication", true);
					return intent;
				}
			});
			// Each call to initHuanXin adds another connection listener and registers another
			// voice-call receiver.
			EMChatManager.getInstance().addConnectionListener(
					new MyConnectionListener());
			// 注册一个接收呼叫的Receiver
			IntentFilter callFilter = new IntentFilter(EMChatManager
					.getInstance().getIncomingVoiceCallBroadcastAction());
			registerReceiver(new VoiceCallReceiver(), callFilter);
		}
	}

	public static SoftApplication getInstance() {
		return softApplication;
	}

	/**
	 * 获取内存中好友user list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		// Lazy load: a null or empty map triggers a database read, so an empty contact list is
		// read again on every call.
		if (contactList == null || contactList.isEmpty()) {
			UserDao dao = new UserDao(softApplication);
			contactList = dao.getContactList();
		}

		return contactList;
	}

	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 陌生人列表,不做任何处理
	 */
	public void setStrangerList(Map<String, User> List) {
	}

	public final String PREF_USERNAME = "username";

	private String userName = null;
	private String password = null;
	private String realpassword = null;

	/**
	 * 获取当前登陆用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		// Always reads preferences and overwrites the cached field.
		userName = PreferenceUtils.getInstance(this).getUsername();
		return userName;
	}

	public void setUserName(String username) {
		PreferenceUtils.getInstance(this).putUsername(username);
	}

	public void setRealPassword(String psw) {
		PreferenceUtils.getInstance(this).putRealPassword(psw);
		// getRealPassword reads from preferences, not from this field.
		realpassword = psw;
	}

	public String getRealPassword() {
		return PreferenceUtils.getInstance(this).getRealPassword();
	}

	public void setPassword(String pwd) {
		PreferenceUtils.getInstance(this).putPassword(pwd);
		password = pwd;
	}

	public String getPassword() {
		// The value is cached after the first read, and setPassword updates both the cache and the
		// preference, so after setPassword(null) the next call reads preferences again.
		if (password == null) {
			password = PreferenceUtils.getInstance(this).getPassword();
		}
		return password;
	}

	public Map<String, FriendBean> getGroupMap() {
		return groupMap;
	}

	public void setGroupMap(Map<String, FriendBean> groupMap) {
		this.groupMap = groupMap;
	}

	/**
	 * Reacts only to disconnects; onConnected does nothing.
	 */
	class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(int error) {
			// 帐号在其他设备登陆
			if (error == -1014) {
				// For error -1014 the code builds a login intent marked conflict, saves the
				// conflict state, quits (finishing every activity and logging out) and then starts
				// login. NEW_TASK is needed because an Application context starts the activity
				// outside any task.
				Intent intent = new Intent(softApplication, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("conflict", true);
				PreferenceUtils.getInstance(softApplication).putConflictState(true);
				quit();
				startActivity(intent);
			}
		}
	}
}
