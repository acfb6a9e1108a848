/*
 * Shows the bracket of a finished match, drawn by a large zoomable view and mirrored on a small
 * one. dealLogicBeforeInitView reads the user id, match id, group id and starter flag, which
 * initView's match-info request needs, so it must run first. The response hides the loading
 * animation and gives the same match list to both bracket views. Drags and declared scale changes
 * on the large view are forwarded to the small view through the listener. The small view is held
 * opaque while the user touches or zooms, and fades out over four seconds on release.
 */
package com.brameria.snooker.match.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.match.bean.MatchTVBean;
import com.brameria.snooker.match.bean.MatchingBank;
import com.brameria.snooker.match.bean.MatchingResponse;
import com.brameria.snooker.match.view.MyMatchingViewOver;
import com.brameria.snooker.match.view.MyMatchingViewOver_Small;
import com.brameria.snooker.widget.CircleImageView;
import com.brameria.snooker.widget.CommonTopBar;

import java.util.List;
import java.util.Map;

public class MatchOverActivity extends BaseActivity {
	public static final int FirstRank = 10000;
	public static final int SecondRank = 9999;
	public static final int ThirdRank = 9998;
	public static final int ThirdChildrenRank = 9997;
	/**
	 * Extras key, "matchId", under which the match id is read in dealLogicBeforeInitView.
	 */
	public static String Match_ID = "matchId";
	private TextView matchingThisNum;
	private TextView matchingNextNum;
	private TextView matchingTvMineNum;
	private CircleImageView matchingThisHead;
	private CircleImageView matchingNextHead;
	private CircleImageView matchingCivMine;
	private Button matchingBtnPlayer;

	private LinearLayout matchingllOver;
	private LinearLayout matchingllDetail;
	private CommonTopBar matchingTitle;
	private boolean mHasThird = false;

	private MyMatchingViewOver matchingMyMatchingView;
	private RelativeLayout matchingRlPro;
	private RelativeLayout matchingRl;
	private ImageView matchingIvAnim;

	private AnimationDrawable ad;

	private MyMatchingViewOver_Small matchingMyMatchingView1;
	private String userid, matchId;
	private TextView matchingTvAdd;
	private TextView matchingTvSub;
	/**
	 * Zoom factors applied per tap of the add and subtract buttons: a scale of 1.0 becomes 1.3, or
	 * 0.7.
	 */
	private static final float UP_SCALE = 1.3f;
	private static final float DOWN_SCALE = 0.7f;
	private String groupId;
	private List<MatchingBank> matchList;
	private List<FriendBean> friendBeans;
	/**
	 * 群成员账号和昵称的键值对dic
	 */
	private Map<String, FriendBean> groupMap;
	private boolean isGetMember;

	/**
	 * Read from the intent; defaults to false when the extra is absent.
	 */
	private boolean isStarter = false;
	private boolean isOver = false;

	private void findViews() {
		matchingThisNum = (TextView) findViewById(R.id.matching_thisNum);
		matchingNextNum = (TextView) findViewById(R.id.matching_nextNum);
		matchingTvMineNum = (TextView) findViewById(R.id.matching_tv_mineNum);
		matchingThisHead = (CircleImageView) findViewById(R.id.matching_thisHead);
		matchingNextHead = (CircleImageView) findViewById(R.id.matching_nextHead);
		matchingCivMine = (CircleImageView) findViewById(R.id.matching_civ_mine);
		matchingBtnPlayer = (Button) findViewById(R.id.matching_btn_player);

		matchingTitle = (CommonTopBar) findViewById(R.id.matching_title);
		matchingMyMatchingView = (MyMatchingViewOver) findViewById(R.id.matching_myMatching_View);
		matchingMyMatchingView1 = (MyMatchingViewOver_Small) findViewById(R.id.matching_myMatching_View1);

		matchingllOver = (LinearLayout) findViewById(R.id.matching_ll_over);
		matchingllDetail = (LinearLayout) findViewById(R.id.matching_ll_detail);

		matchingRlPro = (RelativeLayout) findViewById(R.id.matching_rl_pro);
		matchingRl = (RelativeLayout) findViewById(R.id.matching_rl);
		matchingIvAnim = (ImageView) findViewById(R.id.matching_iv_anim);

		matchingTvAdd = (TextView) findViewById(R.id.matching_tv_add);
		matchingTvSub = (TextView) findViewById(R.id.matching_tv_sub);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.match_over);
		// findViews must run before the listeners are set, or the button fields would still be
		// null.
		findViews();
		matchingBtnPlayer.setOnClickListener(this);
		matchingTvAdd.setOnClickListener(this);
		matchingTvSub.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The user id is needed by getMatchInfo, which initView calls.
		userid = UserInfoDao.getInstance(this).getUserInfo().id;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			matchId = bundle.getString(MatchOverActivity.Match_ID);
			groupId = bundle.getString("groupId");
			isStarter = bundle.getBoolean("isStarter", false);
		}
	}

	@Override
	public void initView() {
		initTitle();
		// Starts the loading animation and sends the request; the response arrives later on
		// matchInfoOnCompleteListener.
		getMatchInfo();
		setListener();
		// Without this listener, the small view would not follow drags or scale changes on the
		// large one.
		matchingMyMatchingView.setOnMatchingViewListener(im);
		matchingMyMatchingView.setAct(this);
		matchingCivMine.loadBitmap(UserInfoDao.getInstance(this).getUserInfo().smallphoto, R.id.matching_civ_mine);
	}

	private void initTitle() {
		matchingTitle.setTitle("比赛结果");
		matchingTitle.setRightToGone(false, false);
		matchingllOver.setVisibility(View.VISIBLE);
		matchingllDetail.setVisibility(View.GONE);
	}

	private void setListener() {
	}

	private void getMatchInfo() {
		showPro();
		Request request = RequestMaker.getInstance().getMatchInfoRequest(userid, matchId);
		getNetWorkDate(request, matchInfoOnCompleteListener);
	}

	/**
	 * 显示加载动画
	 */
	private void showPro() {
		matchingRlPro.setVisibility(View.VISIBLE);

		// The image's drawable is cast to AnimationDrawable, so the layout must give it a frame
		// animation or this throws.
		ad = (AnimationDrawable) matchingIvAnim.getDrawable();
		ad.start();
	}

	/**
	 * 隐藏加载动画
	 */
	private void dismissPro() {
		matchingRlPro.setVisibility(View.GONE);
		// The null check covers dismissPro running before showPro has stored a drawable.
		if (ad != null) {
			ad.stop();
		}
	}

	/**
	 * Only the drag, declared scale, touch-down and touch-up callbacks act; the rest are left
	 * empty.
	 */
	private MyMatchingViewOver.IMatchingViewListener im = new MyMatchingViewOver.IMatchingViewListener() {

		@Override
		public void onDrag(float x, float y, int width, int height, int originalWidth, int originalHeight) {
			// Passes the drag position and the large view's current and original sizes so the
			// small view can scroll to match.
			matchingMyMatchingView1.scroll(x, y, width, height, originalWidth, originalHeight);
		}

		@Override
		public void doBackDown(MatchTVBean begin) {
		}

		@Override
		public void doForward(MatchTVBean begin) {
		}

		@Override
		public void hasDeclared(float rate, float scale, int width, int height) {
			// Forwards the new rate and scale with the large view's size so the small view redraws
			// at the same zoom.
			matchingMyMatchingView1.doDeclared(rate, scale, width, height);
		}

		@Override
		public void getMineBean(MatchTVBean mine) {
		}

		@Override
		public void hasSaved() {
		}

		@Override
		public void hasThirdProduced(boolean hasProduced) {
		}

		@Override
		public void actionDown() {
			// Touch-down keeps the small view visible; touch-up starts its fade-out.
			startAnimation();
		}

		@Override
		public void actionUp() {
			stopAnimation();
		}

		@Override
		public void hasOver(boolean isOver) {
		}
	};

	private HttpRequestAsyncTask.OnCompleteListener<MatchingResponse> matchInfoOnCompleteListener = new HttpRequestAsyncTask.OnCompleteListener<MatchingResponse>() {
		@Override
		public void onComplete(final MatchingResponse result, String s) {
			// The loading animation is hidden before the result is handled, whatever the outcome.
			dismissPro();
			doDealWithResult(new IOnDealResult() {
				@Override
				public void doResult() {
					matchList = result.list;
					// Both views start from index 0 of the same list, so their brackets stay in
					// step.
					matchingMyMatchingView.setData(result.list, 0);
					matchingMyMatchingView1.setData(result.list, 0);

				}
			}, result);
		}
	};

	public void startAnimation() { // 透明度动画效果
		// An alpha of 1.0 to 1.0 replaces any running fade, keeping the small view fully opaque.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(100);
		aa.setFillAfter(true);
		matchingMyMatchingView1.setAnimation(aa);
	}

	public void stopAnimation() {
		// Fades the small view from opaque to transparent over 4000 ms; fill-after keeps it hidden
		// once the fade ends.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(4000);
		aa.setFillAfter(true);
		matchingMyMatchingView1.setAnimation(aa);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.matching_btn_player:
			// The player list opens unless isStarter and isOver are both true, with the match id
			// and type "0" passed on.
			if (!isStarter || !isOver) {
				Bundle bundle = new Bundle();
				bundle.putString(PlayerListActivity.Match_ID, matchId);
				bundle.putString(PlayerListActivity.TYPE, "0");
				CommonUtil.skip(this, PlayerListActivity.class, bundle);
			}
			break;
		case R.id.matching_tv_add:
			// Each tap multiplies the large view's scale and brings the small view back to full
			// opacity.
			matchingMyMatchingView.doScaleLarger(UP_SCALE, true);
			startAnimation();
			break;
		case R.id.matching_tv_sub:
			matchingMyMatchingView.doScaleLarger(DOWN_SCALE, true);
			startAnimation();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
