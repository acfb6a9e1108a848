package com.brameria.snooker.chat;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.R;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.ChartFragment;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import java.util.ArrayList;
import java.util.List;

/** Steps the chat jobs share: friends made on the chat service, a second account, the chat tab, list rows. */
public abstract class ChatTestCase extends AppTestCase {

	/** Setup: a asks b on the chat service (the app's chat password) and b agrees; nobody stays signed in. */
	protected static void befriend(String a, String b) throws Exception {
		signIn(a);
		EMContactManager.getInstance().addContact(b, "加个好友呗！");
		signIn(b);
		EMChatManager.getInstance().acceptInvitation(a);
		EMChatManager.getInstance().logout();
	}

	/** Setup: signs an account in on the chat service alone (the app's chat password). */
	protected static void signIn(String account) {
		EMChatManager.getInstance().login(account, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Logs the current account out the way the app does and logs another one in from the start. */
	protected MainActivity switchTo(String phone, String password) throws Exception {
		app.logout();
		return logIn(phone, password);
	}

	/** Opens the chat tab from the tab bar and returns its conversation list. */
	protected static ListView openChatTab(MainActivity main) {
		main.findViewById(R.id.rl2).performClick();
		settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChartFragment) {
				return (ListView) f.getView().findViewById(R.id.list);
			}
		}
		throw new AssertionError("no chat tab");
	}

	/** Lays a list out at phone size so its rows exist as views. */
	protected static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
	}

	/** What the screen shows, laid out at phone size. */
	protected static List<String> screen(Activity activity) {
		View root = activity.getWindow().getDecorView();
		layOut(root);
		return visibleTexts(root);
	}

	/** The texts of the list's rows (headers and footers left out), one string a row. */
	protected static List<String> rows(ListView list) {
		layOut(list);
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(String.join(" ", visibleTexts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}
}
