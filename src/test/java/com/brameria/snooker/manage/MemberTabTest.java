/*
 * Logs a fresh, non-member account in on the member tab and checks its visible texts and that the
 * badge image is empty. It then changes the background photo. Tapping the background opens a
 * chooser, and its second item starts a GET_CONTENT request. The test answers that request with a
 * generated one-colour picture and waits for the success toast. Both the on-screen background and
 * the picture the server serves at the profile's backimg URL must carry that colour, so the upload
 * is proven to reach the server, not only the view.
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.manage.bean.PersonInfoResponse;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** The 管理 tab: my name and member badge; a new background photo is picked, uploaded and shown. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberTabTest extends ManageTestCase {

	@Test
	public void theTabShowsMeAndANewPhotoIsUploadedAndShown() throws Exception {
		// createAccount returns the server's user id, which is needed later to fetch the profile
		// over the network.
		String id = createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");
		List<String> texts = visibleTexts(main.findViewById(R.id.fl_content));
		assertTrue(texts.toString(), texts.containsAll(List.of("张三", "会员购买", "隐私设置", "退出登录")));
		// A null drawable means no badge was set, as expected for a newly created account.
		assertNull("not a member: no badge", ((ImageView) main.findViewById(R.id.iv_type)).getDrawable());

		main.findViewById(R.id.image_bg).performClick();
		// clickOnItem is zero-based, so 1 picks the second choice in the dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
		// peek leaves the intent queued; its action shows the gallery path was taken.
		Intent gallery = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The same ARGB colour written into this file is looked for on screen and in the server's
		// copy.
		Uri picked = Uri.fromFile(picture(main.getCacheDir(), 0xff2255aa));
		// receiveResult hands the intent to the activity's onActivityResult as if the gallery had
		// answered RESULT_OK.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The upload finishes asynchronously, so the test keeps idling until the success toast
		// appears.
		idleUntil("the upload", () -> "修改背景成功".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(shows((ImageView) main.findViewById(R.id.image_bg), 0xff2255aa));
		// Reads the profile straight from the server, not from the screen.
		PersonInfoResponse me = send(RequestMaker.getInstance().getUserInfoRequest(id));
		// try-with-resources closes the HTTP stream even when decoding or the assertion fails.
		try (InputStream served = new URL(me.backimg).openStream()) {
			assertTrue("the server keeps the picture", hasColor(BitmapFactory.decodeStream(served), 0xff2255aa));
		}
	}
}
