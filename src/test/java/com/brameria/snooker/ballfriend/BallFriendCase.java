package com.brameria.snooker.ballfriend;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.uploadimage.FormFile;
import com.brameria.snooker.framework.uploadimage.UpLoadImageHelper;
import com.brameria.snooker.framework.uploadimage.UpLoadingImageResponse;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Setup shared by the ball-friend tests: the 球友 tab, friends made on the chat service, photos uploaded. */
public abstract class BallFriendCase extends AppTestCase {

	/** Opens the 球友 tab (MyMenuBar position 0) of the main screen. */
	protected static BallFriendFragment ballFriendTab(MainActivity main) {
		main.findViewById(R.id.rl1).performClick();
		settle();
		return (BallFriendFragment) main.getList_main().get(BallFriendFragment.class.getName());
	}

	/** Makes two accounts friends on the chat service, as a request and its acceptance do; the events are spent. */
	protected static void befriend(String from, String to) throws Exception {
		chatLogin(from);
		EMContactManager.getInstance().addContact(to, "");
		EMChatManager.getInstance().logout();
		chatLogin(to);
		EMChatManager.getInstance().acceptInvitation(from);
		EMChat.getInstance().setAppInited();
		EMChatManager.getInstance().logout();
	}

	/** Signs in to the chat service with the password the app gives it. */
	protected static void chatLogin(String userId) {
		EMChatManager.getInstance().login(userId, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Pulls the list down far enough to refresh it, and lets go. */
	protected static void pullToRefresh(ListView list) {
		for (int y = 10; y <= 400; y += 30) {
			long now = SystemClock.uptimeMillis();
			int action = y == 10 ? MotionEvent.ACTION_DOWN : y > 370 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
		}
	}

	/** Sends the request with a w×h picture, as the app's photo uploads do. */
	protected void upload(Request request, String param, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFCC2222);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		final int[] state = new int[1];
		UpLoadImageHelper.getInstance(app).upLoadingImage(request,
				new FormFile(param, new ByteArrayInputStream(png.toByteArray()), "photo.png"),
				new UpLoadImageHelper.OnUploadImageCompleteListener() {
					public void onUploadImageSuccess(UpLoadingImageResponse response) {
						state[0] = 1;
					}

					public void onUploadImageFailed() {
						state[0] = 2;
					}
				});
		idleUntil("the upload", () -> state[0] != 0);
		if (state[0] != 1) {
			throw new AssertionError("the upload failed");
		}
	}
}
