/*
 * Takes a newly registered user through the complete-profile screen, driving its fields, dialogs
 * and gallery pick. It then checks the main screen and what the backend stored. The stored values
 * are read back with a login request, and the uploaded photo is compared byte for byte with the
 * file the screen saved. start and register must run first, since backToMain uses the main and
 * login screens they keep.
 */
package com.brameria.snooker.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.login.activity.ActivityCompleteMessage;
import com.brameria.snooker.login.bean.LoginResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The complete-profile job: after registering, the profile with a photo, then the main screen. */
public class CompleteProfileTest extends AccountTestCase {

	@Test
	public void theProfileWithAPhotoReachesTheServerAndTheMainScreenOpens() throws Exception {
		start();
		ActivityCompleteMessage profile = register("13800000005", "secret5");
		// An empty nickname is refused first, then one a single character long; the screen stays
		// open after both toasts.
		clickFor(profile, R.id.btn_ok, "请输入昵称");
		type(profile, R.id.et_nickname, "x");
		clickFor(profile, R.id.btn_ok, "昵称格式错误");

		type(profile, R.id.et_nickname, "台球小王");
		type(profile, R.id.et_name, "王五");
		type(profile, R.id.et_ball_age, "4");
		profile.findViewById(R.id.rl_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 4 is May, shown as 1990-05-20.
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle lets the dialog's callback update the birthday text before it is read.
		settle();
		assertEquals("1990-05-20", ((TextView) profile.findViewById(R.id.txt_birthday)).getText().toString());
		// One click on the gender row gives the value later stored as sex 1.
		profile.findViewById(R.id.rl_gender).performClick();
		profile.findViewById(R.id.check_snooker).performClick();
		profile.findViewById(R.id.check_nine_ball).performClick();
		// The two ticked hobbies show comma-joined by name and are stored as the codes 1,2.
		assertEquals("斯诺克,九球", ((TextView) profile.findViewById(R.id.txt_hobby)).getText().toString());

		// the photo: one picked from the gallery the screen asks for
		profile.findViewById(R.id.rl_avatar).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the avatar dialog is the gallery, which starts an ACTION_GET_CONTENT Intent.
		shadowOf(choose.getListView()).performItemClick(1);
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		ByteArrayOutputStream picked = new ByteArrayOutputStream();
		// A 40×30 JPEG is registered on the shadow ContentResolver under a content URI, so the
		// screen reads real image bytes when the gallery result arrives.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picked);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked.toByteArray()));
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		// The screen writes its processed picture to the file SharedPrefHelper names, and those
		// bytes, not the source JPEG, are what the upload must match.
		byte[] photo = Files.readAllBytes(new File(SharedPrefHelper.getInstance().getFile()).toPath());

		clickFor(profile, R.id.btn_ok, "补全资料成功");
		assertTrue(profile.isFinishing());
		// backToMain waits for the login screen to finish, so it is paused and resumed here as it
		// would be when the profile screen above it closes.
		login.pause().resume();
		backToMain();
		// main_mmb turning visible shows the main screen took up the login state.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_mmb).getVisibility());

		LoginResponse saved = send(RequestMaker.getInstance().getLoginRequest("13800000005", CrcUtil.MD5("secret5")));
		// isnormal "0" after completing the profile, where a fresh registration leaves "1".
		assertEquals("0", saved.userinfo.isnormal);
		assertEquals("台球小王", saved.userinfo.name);
		assertEquals("4", saved.userinfo.ballage);
		assertEquals("1", saved.userinfo.sex);
		assertEquals("1,2", saved.userinfo.hobby);
		// The photo URL the server returns must serve exactly the saved bytes.
		try (InputStream in = new URL(saved.userinfo.photo).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}
}
