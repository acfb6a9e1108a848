package com.brameria.snooker.match;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.MatchBean;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The match jobs' setup: accounts' matches with their chat groups, the match list's rows, results handed back. */
abstract class MatchTestCase extends AppTestCase {

	static final EMCallBack NO_CALLBACK = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	final RequestMaker maker = RequestMaker.getInstance();

	/** Signs the account in to the chat service (as the app does, password 123456), runs what, signs out. */
	static void asChatUser(String userId, Runnable what) {
		EMChatManager.getInstance().login(userId, "123456", NO_CALLBACK);
		what.run();
		EMChatManager.getInstance().logout();
	}

	/** A match of that user in Beijing, with a chat group as creating it on the app makes; a password makes it invitational. */
	String match(String userId, String title, String password) throws Exception {
		String[] group = new String[1];
		asChatUser(userId, () -> {
			try {
				group[0] = EMGroupManager.getInstance().createPublicGroup(title, title, new String[0], false).getGroupId();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		MatchBean b = new MatchBean();
		b.userid = userId;
		b.title = title;
		b.address = "海淀斯诺克会馆,北京市海淀区中关村大街27号";
		b.matchtime = "2030-06-01 14:00:00";
		b.peoplenum = "4";
		b.bonus = "100";
		b.applyprice = "20";
		b.city = "北京市";
		b.lat = "39.98342";
		b.lon = "116.31648";
		b.pricetype = b.format = b.playball = b.isjoin = "0";
		b.type = password == null ? "0" : "1";
		b.password = password;
		String id = ((SubBaseResponse) send(maker.getAddMatchRequest(b))).bundle.getString("matchid");
		send(maker.getUploadGroupIdRequest(id, group[0]));
		return id;
	}

	/** A logged-in user's detail screen of that kind, opened on a match the server refuses, once the refusal shows. */
	<T extends Activity> T unknownMatch(Class<T> screen) throws Exception {
		createAccount("13800000001", "secret1", "张三");
		MainActivity main = logIn("13800000001", "secret1");
		T detail = Robolectric.buildActivity(screen, new Intent(main, screen).putExtra("matchId", "0").putExtra("groupId", "0"))
				.setup().get();
		idleUntil("the refusal", () -> "比赛不存在".equals(ShadowToast.getTextOfLatestToast()));
		return detail;
	}

	/** The match as the server holds it for that user. */
	MatchBean details(String matchId, String userId) {
		return send(maker.getMacthDetailRequest(matchId, userId));
	}

	static ListView matchList(MainActivity main) {
		return (ListView) main.findViewById(R.id.match_xlistView);
	}

	/** The list's rows (header and footer aside). */
	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The texts of row i, as drawn. */
	static List<String> row(ListView list, int i) {
		return visibleTexts(rows(list).getView(i, null, list));
	}

	/** Taps row i (the list's own position counts its header). */
	static void tap(ListView list, int i) {
		list.performItemClick(null, i + 1, i + 1);
	}

	/** Hands the result child set back to the screen that opened it. */
	static void back(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
