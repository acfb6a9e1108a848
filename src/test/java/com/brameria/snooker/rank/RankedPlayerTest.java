package com.brameria.snooker.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.RankBean;
import com.brameria.snooker.main.fragment.RankFragment;
import com.brameria.snooker.rank.activity.RankPersonInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A ranked player's info, and reporting the player. */
public class RankedPlayerTest extends Players {

	private MainActivity ranking() throws Exception {
		player("13800000001", "张三", "北京市");
		playFinal(player("13800000002", "李四", "北京市"), player("13800000003", "王五", "上海市"));
		MainActivity main = logIn("13800000001", "secret");
		openRanking(main);
		return main;
	}

	/** A row opens the player's profile (not a friend of mine); its 举报 opens the report form. */
	@Test
	public void aRowOpensThePlayerWhoCanBeReported() throws Exception {
		MainActivity main = ranking();
		list(main).performItemClick(null, 1, 1);
		Activity profile = startNext(main);
		idleUntil("the profile", () -> visibleTexts(profile.getWindow().getDecorView()).contains("李四"));
		assertTrue(String.join(",", visibleTexts(profile.getWindow().getDecorView())).contains("积分,14"));
		profile.findViewById(R.id.ll_right_txt).performClick();
		Activity report = startNext(profile);
		((EditText) report.findViewById(R.id.et_report)).setText("恶意爽约");
		report.findViewById(R.id.btn_ok).performClick();
		idleUntil("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Nothing in the app opens RankPersonInfoActivity: it is opened the way its code takes it, a
	 * ranking row's RankBean through BaseActivity.turnToAct.
	 */
	@Test
	public void rankPersonInfoShowsThePlayerAndReportsHim() throws Exception {
		MainActivity main = ranking();
		RankPersonInfoActivity info = open(main, (RankBean) list(main).getItemAtPosition(1));
		List<String> texts = visibleTexts(info.getWindow().getDecorView());
		assertEquals(texts.toString(), "个人信息", texts.get(0));
		assertEquals("李四", texts.get(1));
		assertTrue(texts.toString(), String.join(",", texts).contains("积分:,14,等级:,1,全国排名:,1"));
		assertNotNull(((ImageView) info.findViewById(R.id.rank_personinfo_head)).getDrawable());

		report(info);
		idleUntil("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

		// my own row: the server refuses, its msg is shown
		RankFragment ranking = (RankFragment) main.getSupportFragmentManager().getFragments().get(1);
		report(open(main, ranking.mRankBean));
		idleUntil("the refusal", () -> "不能举报自己".equals(ShadowToast.getTextOfLatestToast()));
	}

	private RankPersonInfoActivity open(MainActivity main, RankBean row) throws Exception {
		main.turnToAct(RankPersonInfoActivity.class, row);
		RankPersonInfoActivity info = startNext(main);
		ListView rows = (ListView) info.findViewById(R.id.rank_personinfo_list);
		idleUntil("the player's info", () -> rows.getAdapter() != null);
		return info;
	}

	/** The title bar's right image opens the 举报联系人 popup; tapping it reports. */
	private static void report(RankPersonInfoActivity info) {
		info.findViewById(R.id.ll_right_img).performClick();
		TextView popup = (TextView) latestPopup().getContentView();
		assertEquals("举报联系人", popup.getText().toString());
		popup.performClick();
	}
}
