/*
 * Builds a ranking in which 张三, with the fewest points after 李四 wins the final against 王五, is
 * third, opens the ranking tab, then picks the first platform of the share window. The test checks
 * that this starts a chooser around an ACTION_SEND whose text begins with that place and whose
 * stream is a saved rankpic.png that decodes to a picture as wide as the window.
 */
package com.brameria.snooker.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.GridView;

import com.brameria.snooker.R;
import com.brameria.snooker.main.MainActivity;

import org.junit.Test;

/** Sharing the ranking: a screenshot of the screen goes with my place to the chosen app. */
public class ShareRankingTest extends Players {

	@Test
	public void theScreenshotAndMyPlaceGoToTheShareChooser() throws Exception {
		player("13800000001", "张三", "北京市");
		// 李四 and 王五 gain points from the final, which puts 张三 third: the 3 the shared text must
		// hold.
		playFinal(player("13800000002", "李四", "北京市"), player("13800000003", "王五", "上海市"));
		MainActivity main = logIn("13800000001", "secret");
		openRanking(main);

		main.findViewById(76345).performClick();
		GridView platforms = (GridView) latestPopup().getContentView().findViewById(R.id.gd_share);
		platforms.performItemClick(null, 0, 0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在赛吧里排名3名"));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(picture.getPath(), picture.getPath().endsWith("rankpic.png"));
		Bitmap shot = BitmapFactory.decodeFile(picture.getPath());
		// Matching the decoded file's width to the decor view's shows the saved picture spans the
		// whole window.
		assertEquals(main.getWindow().getDecorView().getWidth(), shot.getWidth());
	}
}
