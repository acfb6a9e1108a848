package com.brameria.snooker.manage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.R;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.manage.activity.ManageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The member area's tests: the 管理 tab, the pages it opens in ManageActivity, and a picture to pick. */
public abstract class ManageTestCase extends AppTestCase {

	/** Logs in and opens the 管理 tab (MyMenuBar position 4). */
	protected MainActivity memberTab(String phone, String password) throws Exception {
		MainActivity main = logIn(phone, password);
		main.findViewById(R.id.rl4).performClick();
		settle();
		return main;
	}

	/** Taps a row (or the avatar) of the tab and starts the ManageActivity it opens. */
	protected static ManageActivity open(MainActivity main, int row) throws Exception {
		main.findViewById(row).performClick();
		ManageActivity page = startNext(main);
		loaded();
		return page;
	}

	/** Several pages fetch their data one second after they open. */
	protected static void loaded() {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
	}

	/** The visible fragment on top of the member-area page. */
	protected static Fragment top(ManageActivity page) {
		Fragment top = null;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				top = f;
			}
		}
		return top;
	}

	protected static String title(ManageActivity page) {
		return ((TextView) page.findViewById(R.id.manage_tv_middle)).getText().toString();
	}

	/** The value shown in a ManageItemView row. */
	protected static String value(android.view.View screen, int row) {
		return ((TextView) screen.findViewById(row).findViewById(R.id.manage_item_et_value)).getText().toString();
	}

	/** The picture is of that colour, give or take what JPEG changes. */
	protected static boolean hasColor(Bitmap bitmap, int color) {
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((pixel >> shift & 0xff) - (color >> shift & 0xff)) > 8) {
				return false;
			}
		}
		return true;
	}

	/** The image view shows a picture of that colour. */
	protected static boolean shows(ImageView view, int color) {
		return view.getDrawable() instanceof BitmapDrawable && hasColor(((BitmapDrawable) view.getDrawable()).getBitmap(), color);
	}

	/** A one-colour picture written to a file, as a camera or gallery would leave it. */
	protected static File picture(File dir, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, "picked" + Integer.toHexString(color) + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
