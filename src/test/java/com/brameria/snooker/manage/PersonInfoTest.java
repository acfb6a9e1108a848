/*
 * Edits every field of the personal info page and checks the result in three places: the server's
 * profile, the member tab after it refreshes, and the page opened again. Name and signature go
 * through one shared text dialog, which the type helper drives. Sex and hobbies are chosen from
 * lists, and the head photo goes through gallery and crop results. The other two tests cover
 * failures. A save while the backend is stopped leaves the page open with the edit kept. A save
 * pressed before the delayed profile load sends nothing, and the loaded values then replace the
 * edit.
 */
package com.brameria.snooker.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.manage.bean.PersonInfoResponse;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

/** 个人信息, opened by tapping my avatar on the tab: each field changed, saved on the server, shown again. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonInfoTest extends ManageTestCase {

	/**
	 * Reads getLatestDialog right after the click, so it relies on the row opening its text dialog
	 * synchronously; OK is pressed without waiting for any answer.
	 */
	private static void type(ManageActivity page, int row, String text) {
		page.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.manage_dialog_etValue)).setText(text);
		dialog.findViewById(R.id.manage_dialog_ok).performClick();
	}

	@Test
	public void eachFieldIsChangedSavedAndShownAgain() throws Exception {
		String id = createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");
		ManageActivity page = open(main, R.id.imageview);
		assertEquals("个人信息", title(page));
		assertEquals("张三", value(page.getWindow().getDecorView(), R.id.manage_personInfo_name));
		assertEquals("男", value(page.getWindow().getDecorView(), R.id.manage_personInfo_sex));
		assertEquals("黑八", value(page.getWindow().getDecorView(), R.id.manage_personInfo_hobbit));
		// A new account's score of 5 and level 1 are the values expected right after its first
		// login.
		assertEquals("5", value(page.getWindow().getDecorView(), R.id.manage_personInfo_score)); // today's sign-in
		assertEquals("1级", value(page.getWindow().getDecorView(), R.id.manage_personInfo_level));

		// Three spaces count as blank: the dialog must stay open, and it is cancelled before the
		// next edit so the latest dialog is a new one.
		type(page, R.id.manage_personInfo_name, "   ");
		assertTrue("a blank name keeps the dialog open", ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.manage_dialog_cancel).performClick();
		type(page, R.id.manage_personInfo_name, "李四");
		type(page, R.id.manage_personInfo_sign, "一杆清台");
		page.findViewById(R.id.manage_personInfo_sex).performClick();
		// Index 1 of the sex list is saved on the server as sex 1 and shown again as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 女
		page.findViewById(R.id.manage_personInfo_hobbit).performClick();
		AlertDialog hobbies = ShadowAlertDialog.getLatestAlertDialog();
		// The hobby list is multi-choice: ticking items 1 and 3, then the positive button, stores
		// "1,3," on the server, and the page later shows those names joined by 、.
		shadowOf(hobbies).clickOnItem(1); // 斯诺克
		shadowOf(hobbies).clickOnItem(3); // 开伦
		hobbies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// a new head photo from the gallery, then the crop screen writes its result where it is told
		page.findViewById(R.id.manage_personInfo_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
		File photo = picture(page.getCacheDir(), 0xffcc3311);
		Intent gallery = shadowOf(page).peekNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Once the gallery result arrives, the page starts a crop request instead of using the
		// picked file directly.
		Intent crop = shadowOf(page).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The test plays the crop screen: it copies the photo to the file named by EXTRA_OUTPUT
		// and answers with an empty intent, so that file is the page's only source for the cropped
		// image.
		Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Lets the page handle the crop result before saving.
		settle();

		page.findViewById(R.id.manage_rl_right).performClick(); // 保存
		// The page finishes itself after a successful save, so isFinishing marks the save as done.
		idleUntil("the save", page::isFinishing);
		PersonInfoResponse me = send(RequestMaker.getInstance().getUserInfoRequest(id));
		assertEquals("李四", me.name);
		assertEquals(1, me.sex);
		assertEquals("一杆清台", me.sign);
		// Hobby indices are stored with a trailing comma after each one.
		assertEquals("1,3,", me.hobby);

		// the tab heard of the change (CommonReceiver 1001) and shows the new name and photo
		idleUntil("the tab's refresh", () -> visibleTexts(main.findViewById(R.id.fl_content)).contains("李四"));
		// The avatar's colour must match the cropped photo, not only the name.
		idleUntil("the new avatar", () -> shows((ImageView) main.findViewById(R.id.imageview), 0xffcc3311));

		// A newly opened page must show the saved values, including the hobby names mapped back
		// from "1,3,".
		page = open(main, R.id.imageview);
		assertEquals("李四", value(page.getWindow().getDecorView(), R.id.manage_personInfo_name));
		assertEquals("女", value(page.getWindow().getDecorView(), R.id.manage_personInfo_sex));
		assertEquals("一杆清台", value(page.getWindow().getDecorView(), R.id.manage_personInfo_sign));
		assertEquals("斯诺克、开伦", value(page.getWindow().getDecorView(), R.id.manage_personInfo_hobbit));
	}

	@Test
	public void aSaveTheServerDoesNotTakeKeepsThePageAndTheEdit() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");
		ManageActivity page = open(main, R.id.imageview);
		type(page, R.id.manage_personInfo_name, "李四");
		// With the backend stopped, the save request fails and the page shows 修改失败.
		BackendServer.stop();
		page.findViewById(R.id.manage_rl_right).performClick();
		idleUntil("the failed save", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed save must neither close the page nor discard the typed name.
		assertFalse(page.isFinishing());
		assertEquals("李四", value(page.getWindow().getDecorView(), R.id.manage_personInfo_name));
	}

	@Test
	public void aSaveBeforeTheProfileLoadsSendsNothing() throws Exception {
		String id = createAccount("13800000001", "secret1", "张三");
		MainActivity main = memberTab("13800000001", "secret1");
		main.findViewById(R.id.imageview).performClick();
		// The page is taken before its profile arrives, so the edit and save below run against an
		// unloaded profile.
		ManageActivity page = startNext(main);
		// the profile is fetched a second later; an edit and a save before that
		type(page, R.id.manage_personInfo_name, "李四");
		page.findViewById(R.id.manage_rl_right).performClick();
		// Once the profile has loaded, the page still shows the server's name and stays open, and
		// the server still holds 张三, so the early save changed nothing.
		loaded();
		assertFalse(page.isFinishing());
		assertEquals("张三", value(page.getWindow().getDecorView(), R.id.manage_personInfo_name));
		PersonInfoResponse me = send(RequestMaker.getInstance().getUserInfoRequest(id));
		assertEquals("张三", me.name);
	}
}
