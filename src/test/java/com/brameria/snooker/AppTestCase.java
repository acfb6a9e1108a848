package com.brameria.snooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the tests that drive the app as its users do: each test gets a fresh backend server on
 * the port the app's settings name, a fresh chat service, and none of the singletons an earlier
 * test left behind (Robolectric keeps static state between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected SoftApplication app;

	@Before
	public void startBackend() throws Exception {
		dropSingletons();
		app = (SoftApplication) RuntimeEnvironment.getApplication();
		// where the app's settings (assets/appconfig.properties) point it
		BackendServer.start(8089);
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	private static final String[] SINGLETON_HOLDERS = {
			"com.brameria.snooker.framework.util.AnimationUtil",
			"com.brameria.snooker.framework.util.HuanXinUtil",
			"com.brameria.snooker.framework.util.ChatHelper",
			"com.brameria.snooker.framework.util.PreferenceUtils",
			"com.brameria.snooker.framework.util.LocationUtil",
			"com.brameria.snooker.framework.network.RequestMaker",
			"com.brameria.snooker.framework.spfs.SharedPrefHelper",
			"com.brameria.snooker.framework.uploadimage.UpLoadImageHelper",
			"com.brameria.snooker.receiver.CommonReceiver",
			"com.brameria.snooker.login.dao.UserInfoDao",
			"com.brameria.snooker.db.DbOpenHelper",
			"com.brameria.snooker.main.MainActivity",
			"com.brameria.snooker.login.activity.LoginActivity",
			"com.brameria.snooker.login.activity.ActivityRegist",
			"com.brameria.snooker.chat.activity.ChatActivity",
			"com.brameria.snooker.chat.activity.NewFriendsMsgActivity",
			"com.brameria.snooker.match.activity.MatchDetailActivity",
			"com.easemob.chat.ChatServer",
			"cn.jpush.android.api.JPushInterface" };

	/** Nulls the static singletons and empties the static collections of the classes above. */
	private static void dropSingletons() throws Exception {
		for (String name : SINGLETON_HOLDERS) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive()) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(null);
				if (value instanceof Collection) {
					try {
						((Collection<?>) value).clear();
					} catch (UnsupportedOperationException immutable) {
						// an empty constant
					}
				} else if (value instanceof Map) {
					((Map<?, ?>) value).clear();
				} else if (!Modifier.isFinal(modifiers) && !(value instanceof String)) {
					field.set(null, null);
				}
			}
		}
		SoftApplication.unDestroyActivityList.clear();
		Field userInfo = SoftApplication.class.getDeclaredField("userInfo");
		userInfo.setAccessible(true);
		userInfo.set(null, null);
	}

	/** Runs the main looper until the condition holds; requests and images load on other threads. */
	protected static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets posted work and pending requests finish for a moment. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the network away, as the app sees it through ConnectivityManager. */
	protected static void goOffline() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).clearAllNetworks();
		shadowOf(net).setActiveNetworkInfo(null);
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Sends a request the way the screens do and waits for its reply. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected <T extends BaseResponse> T send(Request request) {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		final boolean[] done = new boolean[1];
		app.requestNetWork(request, new HttpRequestAsyncTask.OnCompleteListener() {
			@Override
			public void onComplete(Object result, String resultString) {
				reply.set(result);
				done[0] = true;
			}
		});
		idleUntil("the reply to " + request.getServerInterfaceDefinition(), () -> done[0]);
		return (T) reply.get();
	}

	/** Registers an account with the code the server "sends", completes its profile, and returns its id. */
	protected String createAccount(String phone, String password, String name) throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		assertEquals(0, send(maker.getCheckCheckCodeRequest(phone, "1")).code);
		BaseResponse registered = send(maker.getRegisterRequest(phone, BackendServer.sentCode(phone),
				CrcUtil.MD5(password)));
		assertEquals(registered.msg, 0, registered.code);
		String id = ((com.brameria.snooker.framework.bean.SubBaseResponse) registered).bundle.getString("id");
		assertEquals(0, send(maker.getCompleteInfoRequest(id, name, "3", name, "1990-01-01", "0", "0,")).code);
		return id;
	}

	/** Starts the app logged out, logs in on the login screen, and returns the main screen with its tabs. */
	protected MainActivity logIn(String phone, String password) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = startNext(main);
		((EditText) login.findViewById(R.id.et_uname)).setText(phone);
		((EditText) login.findViewById(R.id.et_psw)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		idleUntil("the login", () -> login.isFinishing());
		// back on the main screen: its onActivityResult for the login checks the login state again
		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_CANCELED, null);
		// the window gets focus, where the main screen records the screen's size
		main.onWindowFocusChanged(true);
		settle();
		return main;
	}

	/** The texts a user sees on the screen, top to bottom. */
	protected static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
