/*
 * Uploads a photo for a new account through the app's own image helper and waits for the success
 * callback. It then logs in and launches TestActivity directly. The test waits until the view
 * mine_tv has a bitmap background of the uploaded colour, and checks that the view is shown.
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.uploadimage.FormFile;
import com.brameria.snooker.framework.uploadimage.UpLoadImageHelper;
import com.brameria.snooker.framework.uploadimage.UpLoadingImageResponse;
import com.brameria.snooker.match.activity.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

/** TestActivity, which no screen opens, started as the system would: it shows my photo, fetched from the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest extends ManageTestCase {

	@Test
	public void itShowsMyPhoto() throws Exception {
		String me = createAccount("13800000001", "secret1", "张三");
		File photo = picture(app.getCacheDir(), 0xff11aa44);
		// A one-element array lets the anonymous callback change a flag, since it can only capture
		// effectively final locals.
		boolean[] done = new boolean[1];
		UpLoadImageHelper.getInstance(app).upLoadingImage(RequestMaker.getInstance().getChnageUserInfoImgRequest(me),
				new FormFile("photo", new FileInputStream(photo), photo.getName()), new UpLoadImageHelper.OnUploadImageCompleteListener() {
					@Override
					public void onUploadImageSuccess(UpLoadingImageResponse response) {
						done[0] = true;
					}

					@Override
					public void onUploadImageFailed() {
					}
				});
		idleUntil("the upload", () -> done[0]);
		logIn("13800000001", "secret1");

		// setup drives the activity through create, start and resume, as a normal launch would.
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		View mine = activity.findViewById(R.id.mine_tv);
		idleUntil("my photo", () -> mine.getBackground() instanceof BitmapDrawable
				&& hasColor(((BitmapDrawable) mine.getBackground()).getBitmap(), 0xff11aa44));
		// isShown is true only if the view and all its ancestors are visible.
		assertTrue(mine.isShown());
	}
}
