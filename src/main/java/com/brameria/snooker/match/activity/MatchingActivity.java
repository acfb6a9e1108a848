package com.brameria.snooker.match.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.match.bean.MatchingBank;
import com.brameria.snooker.match.bean.MatchingResponse;
import com.brameria.snooker.match.loadbitmap.RoundBitmap;
import com.brameria.snooker.match.view.MyMatchingView;
import com.brameria.snooker.match.view.MyMatchingView_Small;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CircleImageView;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.MyTvIvView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MatchingActivity extends BaseActivity implements CommonTopBar.OnClickRightImageListener {
	public static final int FirstRank = 10000;
	public static final int SecondRank = 9999;
	public static final int ThirdChildrenRank = 9997;
	/** 代表第三名 */
	public static final int ThirdRank = 9998;
	public static String Match_ID = "matchId";

	/**
	 * These are the per-tap zoom factors for the sub and add buttons. One tap up then one down
	 * gives 1.3 × 0.7 = 0.91, so the two do not cancel out.
	 */
	private static final float DOWN_SCALE = 0.7f;
	private static final float UP_SCALE = 1.3f;
	private AnimationDrawable ad;
	private CircleImageView matchingCivMine;
	private Button matchingBtnPlayer;
	private CommonTopBar matchingTitle;
	private MyMatchingView matchingMyMatchingView;
	private MyMatchingView_Small matchingMyMatchingView1;
	private LinearLayout matchingllOver;
	private LinearLayout matchingllDetail;
	private RelativeLayout matchingRlPro;
	private ImageView matchingIvAnim;
	private TextView matchingTvAdd;
	private TextView matchingTvSub;

	/** 我的比赛号码 */
	private TextView matchingTvMineNum;
	/** 我 当前要去挑战选手号码 */
	private TextView matchingThisNum;
	private TextView matchingNextNum;
	private CircleImageView matchingThisHead;
	private CircleImageView matchingNextHead;

	private RelativeLayout matchingRl;

	private String matchId;
	private String userid;
	private String smallphoto;

	private List<MatchingBank> matchList;

	private String groupId;

	private Map<String, FriendBean> groupMap;
	private List<FriendBean> friendBeans;

	private RoundBitmap rb;
	private Bitmap roundBitmap;

	private boolean mHasThird = false;
	private boolean isStarter = false;
	private boolean isOver = false;

	/**
	 * This forwards the large bracket view's events to the small view, so both show the same
	 * bitmap, scale and scroll position.
	 */
	private MyMatchingView.IMatchingViewListener im = new MyMatchingView.IMatchingViewListener() {

		@Override
		public void hasSaved(Bitmap bit) {
			matchingMyMatchingView1.setBitMap(bit);
		}

		@Override
		public void hasDeclared(float mRate, float x, int pWidth, int pHeight) {
			matchingMyMatchingView1.doDeclared(mRate, x, pWidth, pHeight);
		}

		@Override
		public void onDrag(float dx, float dy, int pWidth, int pHeight, int mWidth, int mHeight) {
			matchingMyMatchingView1.scroll(dx, dy, pWidth, pHeight, mWidth, mHeight);
		}

		@Override
		public void doBackDown(MyTvIvView mtBean) {
			doBackRequest(mtBean, 2);
		}

		@Override
		public void doForward(MyTvIvView mtBean) {
			doFrowardRequest(mtBean, 1);
		}

		@Override
		public void getMineBean(MyTvIvView mtBean) {
			try {
				if (mtBean.number != null)
					matchingTvMineNum.setText(mtBean.number);
				// A seatNo of 0 means no current opponent, so "?" is shown. Any exception, such as
				// a null beanThis, also falls back to "?".
				if (mtBean.beanThis.seatNo != 0)
					matchingThisNum.setText(new StringBuilder().append(mtBean.beanThis.number).toString());
				else
					matchingThisNum.setText("?");
			} catch (Exception e) {
				matchingThisNum.setText("?");
			}
			try {
				if (!TextUtils.isEmpty(mtBean.beanNext.number))
					matchingNextNum.setText(new StringBuilder().append(mtBean.beanNext.number).toString());
				else {
					// Once hasOver has reported the end, an empty next slot reads as finished
					// rather than unknown.
					if (isOver)
						matchingNextNum.setText("比赛已结束");
					else
						matchingNextNum.setText("?");
				}
			} catch (Exception e) {
				matchingNextNum.setText("?");
			}
		}

		@Override
		public void hasThirdProduced(boolean hasThird) {
			mHasThird = hasThird;
		}

		@Override
		public void hasOver(boolean mIsOver) {
			isOver = mIsOver;
			if (isOver) {
				matchingllOver.setVisibility(View.VISIBLE);
				matchingllDetail.setVisibility(View.GONE);
			} else {
				matchingllOver.setVisibility(View.GONE);
				matchingllDetail.setVisibility(View.VISIBLE);
			}
			// Only the starter gets the end-match action, and only after the bracket reports it is
			// over. onClickEvent checks the same two flags, so the label and the action stay in
			// step.
			if (isStarter && isOver) {
				matchingBtnPlayer.setText("结束比赛");
			} else {
				matchingBtnPlayer.setText("查看选手列表");
			}
		}

		@Override
		public void actionDown() {
			startAnimation();
		}

		@Override
		public void actionUp() {
			stopAnimation();
		}

	};
	/** 更新选手的 */
	private HttpRequestAsyncTask.OnCompleteListener<BaseResponse> matchControlOnCompleteListener = new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

		@Override
		public void onComplete(BaseResponse result, String resultString) {
			dismissPro();
			doDealWithResult(new IOnDealResult() {

				@Override
				public void doResult() {
					LogUtil.log("------------------>收到比赛完成的消息");
					// Every successful advance or undo reloads the whole bracket rather than
					// patching it locally.
					getMatchInfo();
				}
			}, result);

		}

	};
	/** 刷新数据的 */
	private HttpRequestAsyncTask.OnCompleteListener<MatchingResponse> matchInfoOnCompleteListener = new HttpRequestAsyncTask.OnCompleteListener<MatchingResponse>() {

		@Override
		public void onComplete(MatchingResponse result, String resultString) {
			dismissPro();
			doDealWithResult(new IOnDealResult() {

				@Override
				public void doResult() {
					// matchList is kept for the third-place check in doBackRequest.
					matchList = result.list;
					matchingMyMatchingView.setData(roundBitmap, result.list, 0);
				}
			}, result);
		}

	};

	private void findViews() {
		matchingThisNum = (TextView) findViewById(R.id.matching_thisNum);
		matchingNextNum = (TextView) findViewById(R.id.matching_nextNum);
		matchingTvMineNum = (TextView) findViewById(R.id.matching_tv_mineNum);

		matchingThisHead = (CircleImageView) findViewById(R.id.matching_thisHead);
		matchingNextHead = (CircleImageView) findViewById(R.id.matching_nextHead);
		matchingCivMine = (CircleImageView) findViewById(R.id.matching_civ_mine);

		matchingBtnPlayer = (Button) findViewById(R.id.matching_btn_player);

		matchingTitle = (CommonTopBar) findViewById(R.id.matching_title);

		matchingMyMatchingView = (MyMatchingView) findViewById(R.id.matching_myMatching_View);
		matchingMyMatchingView1 = (MyMatchingView_Small) findViewById(R.id.matching_myMatching_View1);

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
		setContentView(R.layout.match_matching);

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
		userid = UserInfoDao.getInstance(this).getUserInfo().id;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			matchId = extras.getString(Match_ID);
			groupId = extras.getString("groupId");
			isStarter = extras.getBoolean("isStarter", false);
		}

		// Three broadcast actions are registered: bracket changes from others, match end, and
		// group unread count.
		CommonReceiver.getInstance().setOnReceiverListener(new CommonReceiver.ICommonReceiver() {

			@Override
			public void doAfterReceived(Intent intent) {
				LogUtil.log("----------->接收到进退级的消息");
				getMatchInfo();
			}
		}, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHING);
		CommonReceiver.getInstance().setOnReceiverListener(new CommonReceiver.ICommonReceiver() {

			@Override
			public void doAfterReceived(Intent intent) {
				LogUtil.log("----------->接收到比赛结束的消息");
				Bundle bundle = new Bundle();
				bundle.putString("matchId", matchId);
				bundle.putString("groupId", groupId);
				// The match-list refresh is broadcast before finish() so the list screen is
				// current when this screen closes.
				CommonUtil.skip(MatchingActivity.this, MatchDetailFinishActivity.class, bundle);
				CommonReceiver.sendBroadCastReceiver(MatchingActivity.this, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
				MatchingActivity.this.finish();
			}
		}, CommonReceiver.RECEIVER_ACTION_FRESH_MATCH_END);
		
		CommonReceiver.getInstance().setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			
			@Override
			public void doAfterReceived(Intent intent) {
				setMessage();
			}
		}, CommonReceiver.RECEIVER_ACTION_GROUP_MSG_COUNT_MATCHING);

	}

	@Override
	public void initView() {
		initTitle();
		// The match info request starts before the avatar bitmap is requested. roundBitmap is only
		// set in the RoundBitmap callback.
		getMatchInfo();

		setListener();

		getGroupMember();
		matchingMyMatchingView.setOnMatchingViewListener(im);
		matchingMyMatchingView.setAct(this);
		smallphoto = UserInfoDao.getInstance(this).getUserInfo().smallphoto;
		matchingCivMine.loadBitmap(smallphoto, R.id.matching_civ_mine);

		rb = new RoundBitmap();
		rb.getBitmap(smallphoto, new RoundBitmap.OnFinishListener() {

			@Override
			public void finished(Bitmap bitmap) {
				roundBitmap = bitmap;

			}
		});

	}

	private void initTitle() {
		matchingTitle.setTitle("比赛中");
		matchingTitle.setRightImage(R.drawable.icon_friends);
		matchingTitle.setOnClickRightImageListener(this);
	}

	private void setListener() {
	}

	public void startAnimation() {
		// An alpha of 1 to 1 with fillAfter keeps the small view fully visible while the user
		// touches the bracket.
		Animation localAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		localAlphaAnimation.setDuration(100L);
		localAlphaAnimation.setFillAfter(true);
		matchingMyMatchingView1.setAnimation(localAlphaAnimation);
	}

	public void stopAnimation() {
		// After release the small view fades out over 2000 ms and stays hidden because of
		// fillAfter.
		Animation localAlphaAnimation = new AlphaAnimation(1f, 0f);
		localAlphaAnimation.setDuration(2000L);
		localAlphaAnimation.setFillAfter(true);
		matchingMyMatchingView1.setAnimation(localAlphaAnimation);
	}

	/**
	 * 退级的请求
	 * 
	 * @param mt
	 *            当前选手的信息
	 * @param direction
	 *            1 晋级 2 退级
	 * */
	protected void doBackRequest(MyTvIvView mt, int direction) {
		// Level 0 is the entry row and has nothing to undo. A filled slot above must be undone
		// first so the bracket never holds a player above an empty parent.
		if (mt.level == 0) {
			showToast("该位置不允许撤销");
			return;
		} else if (mt.beanTo != null && !TextUtils.isEmpty(mt.beanTo.number)) {
			showToast("请先撤销上层选手");
			return;
		}
		// The default rank is one above the player's level. Prize slots replace it with the
		// FirstRank or ThirdRank constants.
		int mRank = mt.level + 1;
		String chang = "";
		/** 如果 是冠军 的话 */
		if (mt.isprize == 1) {
			mRank = FirstRank;
			chang = "1";
		}
		// The runner-up (isprize 2) is only cleared by undoing the champion, which is why this
		// check comes after the champion case.
		if (mt.isprize == 2) {
			showToast("请先撤销冠军");
			return;
		}
		if (mt.isprize == 3) {
			mRank = ThirdRank;
		}
		// Third-place holders are not undone from below. The toast tells the user to undo the
		// player competing for the title instead.
		if (mt.beanTo != null && mt.beanTo.isprize == 3) {
			showToast("请直接撤销争夺冠军的选手");
			return;
		} else if (mt.beanTo != null && mt.beanTo.isprize == 1) {
			// 已产生季军时须先撤销季军
			if (mHasThird && matchList != null && matchList.get(0).seat.size() > 3) {
				// matchList.get(0) assumes the refreshed list is non-empty whenever mHasThird is
				// set. A third place only exists once more than three seats are shown.
				showToast("先撤销季军,才能进行此操作");
				return;
			}
			// A "2" marks an undo of a player whose upper slot is the champion slot. Reaching this
			// line means no third-place result blocks it.
			chang = "2";
		}

		showPro();
		Request request = RequestMaker.getInstance().getMatchControlRequest(mt.userid, matchId, mRank, mt.levelNum + 1, mt.isprize, direction, "",
				userid, chang);
		getNetWorkDate(request, matchControlOnCompleteListener);
	}

	/**
	 * 进级的请求
	 * 
	 * @param mt
	 *            当前选手的信息
	 * @param direction
	 *            1 晋级 2 退级
	 * */
	protected void doFrowardRequest(MyTvIvView mt, int direction) {
		// Players already holding a prize slot (isprize 1, 2 or 3) cannot move further. A player
		// whose bean has no number has no opponent yet, so a direct advance is refused.
		if (mt.isprize == 1 || mt.isprize == 2 || mt.isprize == 3) {
			showToast("获奖选手,不能晋级");
			return;
		} else if (mt.beanThis != null && TextUtils.isEmpty(mt.beanThis.number)) {
			showToast("暂无对位选手,不能直接晋级");
			return;
		}
		// The rank is taken from the target slot, not the player's own slot. For example, a beanTo
		// at level 2 sends rank 3. A champion or third-place target sends FirstRank or ThirdRank
		// instead.
		int mRank = mt.beanTo.level + 1;
		/** 如果 是冠军 的话 */
		if (mt.beanTo.isprize == 1) {
			mRank = FirstRank;
		}
		/** 如果 是季军 */
		if (mt.beanTo.isprize == 3) {
			mRank = ThirdRank;
		}
		String chang = "";

		// The order matters: the check below runs last, so when beanTo is itself the champion slot
		// "1" replaces "2".
		if (mt.beanTo.beanTo != null && mt.beanTo.beanTo.isprize == 1)
			chang = "2";
		if (mt.beanTo != null && mt.beanTo.isprize == 1)
			chang = "1";
		showPro();
		// The opponent's userid is sent so the server knows who the advance was won against.
		// mt.beanThis is dereferenced here, so it must not be null on this path.
		Request request = RequestMaker.getInstance().getMatchControlRequest(mt.userid, matchId, mRank, mt.beanTo.levelNum + 1, mt.beanTo.isprize,
				direction, mt.beanThis.userid, userid, chang);
		getNetWorkDate(request, matchControlOnCompleteListener);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	private void getMatchInfo() {

		showPro();
		Request request = RequestMaker.getInstance().getMatchInfoRequest(userid, matchId);
		getNetWorkDate(request, matchInfoOnCompleteListener);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.matching_btn_player:
			if (isStarter && isOver) {
				showOverDialog();

			} else {
				Bundle bundle = new Bundle();
				bundle.putString(PlayerListActivity.Match_ID, matchId);
				// Type "0" is the player-list mode opened from this screen.
				bundle.putString(PlayerListActivity.TYPE, 0 + "");
				CommonUtil.skip(this, PlayerListActivity.class, bundle);
			}

			break;
		case R.id.matching_tv_add:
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

	private void showOverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定要结束比赛吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doFinishMatch();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showPro() {
		matchingRlPro.setVisibility(View.VISIBLE);
		// The ImageView in match_matching must hold an animation drawable, or this cast fails.
		ad = (AnimationDrawable) matchingIvAnim.getDrawable();
		ad.start();
	}

	private void dismissPro() {
		matchingRlPro.setVisibility(View.GONE);
		// ad stays null until showPro has run at least once.
		if (ad != null)
			ad.stop();
	}

	private void doFinishMatch() {
		showPro();
		Request request = RequestMaker.getInstance().getFinishMatchRequest(userid, matchId);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissPro();
				if (result != null) {
					if (result.code == 0) {
						LogUtil.log("比赛结束");

						Bundle bundle = new Bundle();
						bundle.putString("matchId", matchId);
						bundle.putString("groupId", groupId);
						CommonUtil.skip(MatchingActivity.this, MatchDetailFinishActivity.class, bundle);
						CommonReceiver.sendBroadCastReceiver(MatchingActivity.this, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
						MatchingActivity.this.finish();

					} else {
						showToast(result.msg);
						// On failure both this screen's overlay and the base class progress dialog
						// are dismissed.
						dismissProgressDialog();
					}
				} else {
					dismissProgressDialog();
					showToast(getString(R.string.server_error));
				}
			}
		});
	}

	@Override
	public void onClickRightImage() {
		Bundle bundle = new Bundle();
		bundle.putInt("chatType", 2);
		bundle.putString("groupId", groupId);
		CommonUtil.skip(this, ChatActivity.class, bundle);
	}

	private void getGroupMember() {
		// 获取群成员列表
		HuanXinUtil.getInstance(this).getGroupInfo(groupId, new HuanXinUtil.OnGetGroupInfoListener() {

			@Override
			public void ongetGroupInfo(EMGroup group) {
				if (group != null) {
					// The member accounts are joined as "a,b,c". The trailing comma is removed,
					// and an empty member list sends no request.
					StringBuffer sb = new StringBuffer();
					List<String> members = group.getMembers();
					if (members != null && !members.isEmpty()) {
						for (String account : members) {
							sb.append(account + ",");
						}
					}
					if (sb.length() > 0) {
						getGroupContracts(sb.deleteCharAt(sb.length() - 1).toString());
					}
				}
			}
		}, false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		setMessage();
	}

	private void setMessage() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(groupId, true);
		if (conversation.getUnreadMsgCount() > 0) {
			matchingTitle.setMessage(conversation.getUnreadMsgCount());
		} else {
			matchingTitle.setMessageGone();
		}
	}

	private void getGroupContracts(String accouts) {
		Request request = RequestMaker.getInstance().getFriendListRequest(accouts);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {
			@Override
			public void onComplete(FriendResponse result, String resultString) {
				doDealWithResult(new IOnDealResult() {

					@Override
					public void doResult() {
						friendBeans = result.list;
						if (friendBeans == null || friendBeans.isEmpty())
							return;
						else {
							if (groupMap == null) {
								groupMap = new HashMap<String, FriendBean>();
							}
							// The map is rebuilt on every load and keyed by userid, so a repeated
							// userid keeps the last bean.
							groupMap.clear();
							for (FriendBean friendBean : friendBeans) {
								groupMap.put(friendBean.userid, friendBean);
							}

							LogUtil.log("获取群组成员");
							softApplication.setGroupMap(groupMap);
						}
					}
				}, result);
			}
		});
	}
}
