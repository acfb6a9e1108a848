package com.brameria.snooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.MatchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start (the README's start command runs this class): the backend server starts,
 * the launcher MainActivity starts under Robolectric, the screen shown and its texts are printed
 * and a picture of it is saved to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

	@Test
	public void loggedOutTheStartOpensTheLoginScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = startNext(main);
		List<String> texts = show(login, "target/start-screen.png");
		assertTrue(texts.toString(), texts.contains("会员登录"));
	}

	@Test
	public void loggedInTheStartShowsTheTabsWithTheMatchTabOpen() throws Exception {
		createAccount("13800000001", "secret1", "张三");
		MainActivity main = logIn("13800000001", "secret1");
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_mmb).getVisibility());
		boolean matchTab = false;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			matchTab |= fragment instanceof MatchFragment && fragment.isVisible();
		}
		assertTrue(matchTab);
		show(main, "target/main-screen.png");
	}

	/** Prints the screen's name and visible texts and saves a picture of it at phone size. */
	private static List<String> show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(png))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = visibleTexts(root);
		System.out.println("Shown: " + activity.getClass().getSimpleName());
		System.out.println("Texts: " + texts);
		System.out.println("Picture: " + png);
		return texts;
	}
}
