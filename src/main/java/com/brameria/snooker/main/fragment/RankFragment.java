/*
 * Shows a ranking screen with four tabs, an area filter and a share button. setTitle builds the
 * header views: a text view that opens an area drop-down and an image view that starts sharing.
 * Both are handed to the host activity's title bar. The select bar switches among four
 * RankSubFragment instances. Each is created on first use in the child fragment manager, then
 * hidden or shown afterwards. An area choice sets leftSelected on the current tab's sub-fragment
 * and refreshes it, and sharing saves a screenshot to a file before opening the share popup.
 */
package com.brameria.snooker.main.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.ImageUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.SelectImageUtils;
import com.brameria.snooker.main.bean.RankBean;
import com.brameria.snooker.main.fragment.rank.RankSubFragment;
import com.brameria.snooker.rank.view.RankSelectBar;
import com.brameria.snooker.rank.view.RankSelectWindow;
import com.brameria.snooker.widget.DisplayUtil;
import com.brameria.snooker.widget.SharePop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

/**
 * 水平排行Fragment
 *
 */
public class RankFragment extends BaseFragment implements RankSelectBar.OnSelectRankItemListener,
		RankSelectWindow.OnSelectListener {

	@ViewInject(R.id.select_bar)
	private RankSelectBar rankSelectBar;

	private RankSelectWindow pop;
	/**
	 * Static, so it is shared by every instance; slot 0 is the fixed first entry and slot 1 is
	 * overwritten with the stored city each time setTitle runs.
	 */
	private static String[] leftArray = new String[] { "全国", "" };

	private TextView viewLeft;

	/**
	 * Each stays null until its tab is first selected in onSelectRankItem.
	 */
	public RankSubFragment fg1, fg2, fg3, fg4;
	/**
	 * Empty for the first list entry, otherwise the chosen entry's text; copied to the active
	 * sub-fragment in onSelect.
	 */
	public String leftSelected = "";

	private FragmentManager manager;
	
	@ViewInject(R.id.mContainer)
	public RankBean mRankBean;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.rank, null);
		// Injection must happen before setTitle, which registers a listener on the injected
		// rankSelectBar.
		ViewUtils.inject(this, view);
		setTitle();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment becomes visible again, it reapplies its title and header views to
		// the host activity.
		LogUtil.log("排名" + hidden);
		if (!hidden) {
			mainAct.setTitle("排名", viewLeft, iv_right);
		}
		super.onHiddenChanged(hidden);
	}

	private void setTitle() {
		leftArray[1] = PreferenceUtils.getInstance(getActivity()).getCity();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ct.getResources().getDimensionPixelSize(R.dimen.dp70), ct
				.getResources().getDimensionPixelSize(R.dimen.dp20));
		// Popup is 150dp wide; its entries are the two leftArray strings, with the city already
		// filled in.
		pop = new RankSelectWindow(getActivity(), DisplayUtil.dip2px(getActivity(), 150), LayoutParams.WRAP_CONTENT);
		pop.setListValue(Arrays.asList(leftArray));
		pop.setOnSelectListener(this);

		viewLeft = new TextView(getActivity());
		viewLeft.setGravity(Gravity.CENTER_VERTICAL);
		viewLeft.setTextColor(getResources().getColor(R.color.white));
		viewLeft.setTextSize(16);
		viewLeft.setText(leftArray[0]);
		// These literal ids are the keys onclickEvent switches on, so they must stay in step with
		// its case labels.
		viewLeft.setId(76340);
		viewLeft.setOnClickListener(this);
		params.leftMargin = DensityUtil.dip2px(ct, 10);
		viewLeft.setLayoutParams(params);
		viewLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down_more, 0);

		RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(ct.getResources().getDimensionPixelSize(R.dimen.dp50), ct
				.getResources().getDimensionPixelSize(R.dimen.dp50));
		iv_right = new ImageView(ct);
		iv_right.setImageResource(R.drawable.share);
		iv_right.setScaleType(ScaleType.CENTER_INSIDE);
		iv_right.setId(76345);
		iv_right.setLayoutParams(params_right);
		iv_right.setOnClickListener(this);
		rankSelectBar.setOnSelectRankItemListener(this);

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onclickEvent(View view) {
		switch (view.getId()) {
		case 76340:
			MobclickAgent.onEvent(ct, "sort_area");
			// A y offset of minus the bar's height puts the popup's top at the bar's top, so it
			// covers the bar.
			pop.showAsDropDown(rankSelectBar, 0, -rankSelectBar.getHeight());
			break;
		case 76345:
			MobclickAgent.onEvent(ct, "sort_share");
			onClickShare();
			break;

		default:
			break;
		}
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		mainAct.setTitle("排名", viewLeft,iv_right);
		// The manager must be set before the first onSelectRankItem call, which uses it for every
		// transaction.
		manager = getChildFragmentManager();
		// Because state starts at 0, passing 1 always passes the change check and builds the first
		// tab.
		onSelectRankItem(1);
	}

	/**
	 * Id of the visible tab; 0 until the first selection.
	 */
	private int state = 0;
	@Override
	public void onSelectRankItem(int id) {
		// Reselecting the visible tab does nothing, so its sub-fragment keeps its data. For
		// example, going from 1 to 2 hides fg1, then creates and adds fg2. Going back to 1 hides
		// both and shows the existing fg1.
		if (state != id) {
			state = id;
			hideFagment();
			switch (state) {
			case 1:
				MobclickAgent.onEvent(ct, "sort_score");
				if (fg1 == null) {
					fg1 = new RankSubFragment();
					// The tab id is set on the sub-fragment before it is added.
					fg1.state = state;
					if (!fg1.isAdded()) {
						manager.beginTransaction().add(R.id.mContainer, fg1).commit();
					}
				} else {
					manager.beginTransaction().show(fg1).commit();
				}
				break;
			case 2:
				MobclickAgent.onEvent(ct, "sort_champion");
				if (fg2 == null) {
					fg2 = new RankSubFragment();
					fg2.state = state;
					if (!fg2.isAdded()) {
						manager.beginTransaction().add(R.id.mContainer, fg2).commit();
					}
				} else {
					manager.beginTransaction().show(fg2).commit();
				}
				break;
			case 3:
				MobclickAgent.onEvent(ct, "sort_win");
				if (fg3 == null) {
					fg3 = new RankSubFragment();
					fg3.state = state;
					if (!fg3.isAdded()) {
						manager.beginTransaction().add(R.id.mContainer, fg3).commit();
					}
				} else {
					manager.beginTransaction().show(fg3).commit();
				}
				break;
			case 4:
				MobclickAgent.onEvent(ct, "sort_join");
				if (fg4 == null) {
					fg4 = new RankSubFragment();
					fg4.state = state;
					if (!fg4.isAdded()) {
						manager.beginTransaction().add(R.id.mContainer, fg4).commit();
					}
				} else {
					manager.beginTransaction().show(fg4).commit();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onSelect(String str, int position, String id) {
		viewLeft.setText(str);
		// Position 0 is the first list entry, which yields an empty filter; any other entry passes
		// its own text.
		if (position == 0) {
			leftSelected = "";
		} else {
			leftSelected = str;
		}
		// Only the current tab gets the new filter and reloads from page 1. The else branch handles
		// state 4.
		if (state == 1) {
			fg1.leftSelected = leftSelected;
			fg1.refreshRankList();
		} else if (state == 2) {
			fg2.leftSelected = leftSelected;
			fg2.refreshRankList();
		} else if (state == 3) {
			fg3.leftSelected = leftSelected;
			fg3.refreshRankList();
		} else {
			fg4.leftSelected = leftSelected;
			fg4.refreshRankList();
		}
	}

	private File screenPic;
	private SharePop sharePop;

	private void onClickShare() {
		if (sharePop == null) {
			// Built once and reused; its height matches the host's content area at first use.
			sharePop = new SharePop(getActivity(), LayoutParams.MATCH_PARENT, mainAct.fl_content.getHeight());
		}
		// Must run before setData, because it sets screenPic, whose path is passed on as the
		// image.
		getScreenShot();
		// Uses the bean's bank value as the rank, or "**" when no bean is set.
		String text = "我在赛吧里排名" + (mRankBean == null ? "**" : mRankBean.bank ) + "名，你的排名也拿出来晒一晒吧！" ;
		sharePop.setData(getString(R.string.app_name), text, "http://www.share-host.example/billiards//appBack_install?id=7", "", screenPic.getPath());
		// The same negative-offset trick as the area popup, anchored on the rank container.
		sharePop.showAsDropDown(rl_container_rank, 0, -rl_container_rank.getHeight());
	}

	@ViewInject(R.id.rl_container_rank)
	private RelativeLayout rl_container_rank;

	private ImageView iv_right;

	private void getScreenShot() {
		// Creates the directory if it is absent, so the save below has somewhere to write.
		SelectImageUtils.PHOTO_DIR.mkdirs();
		// A fixed file name, so each share overwrites the previous screenshot.
		screenPic = new File(SelectImageUtils.PHOTO_DIR, "rankpic.png");
		Bitmap bitmap = CommonUtil.takeScreenShot(getActivity());
		ImageUtil.saveImageToSD(screenPic.getPath(), bitmap);
	}

	private void hideFagment() {
		// Only added fragments are hidden, each in its own committed transaction; tabs never
		// opened are skipped.
		if (fg1 != null && fg1.isAdded()) {
			manager.beginTransaction().hide(fg1).commit();
		}
		if (fg2 != null && fg2.isAdded()) {
			manager.beginTransaction().hide(fg2).commit();
		}
		if (fg3 != null && fg3.isAdded()) {
			manager.beginTransaction().hide(fg3).commit();
		}
		if (fg4 != null && fg4.isAdded()) {
			manager.beginTransaction().hide(fg4).commit();
		}
	}
}
