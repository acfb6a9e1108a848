/*
 * Shows one match's details and lets the current user apply to it, quit it, sign in to it, open
 * its group chat, view its applicants and share it. The match and chat group ids come from the
 * intent extras. Each onResume calls getMatchDetail, which stores the response in matchBean and
 * renders it through fillData; setContent then chooses which controls are visible from the issign
 * value. A successful apply runs joinGroup, then getGroupMember, then getGroupContracts, which
 * caches the members in groupMap, hands them to the application and refetches the details; a
 * successful quit also refetches. For issign "0" or "1" a Handler ticks a countdown to the match
 * time once per second, while broadcast listeners update counts, the unread badge, or replace this
 * screen.
 */
package com.brameria.snooker.match.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.DateUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.ImageUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.SelectImageUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.view.ContainerView;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonBackView;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.SharePop;
import com.lidroid.xutils.ViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 比赛详情页
 *
 */
public class MatchDetailActivity extends BaseActivity implements CommonTopBar.OnClickRightImageListener,
		CommonTopBar.OnClickSelectImageListener, CommonBackView.OnClickReloadListener,
		CommonReceiver.ICommonReceiver, CommonTopBar.OnClickRightTxtListener {
	private MatchBean matchBean;
	private NetWorkImageView matchDetailIvHead;
	private TextView matchDetailTvNum;
	private LinearLayout ll_content;
	private TextView matchDetailTvSingInNum;
	private ContainerView matchMyMatchItemViewAddress;
	private ContainerView matchMyContainerViewTime;
	private ContainerView matchMyContainerViewTheme;
	private ContainerView matchMyContainerViewNumlimit;
	private ContainerView matchMyContainerViewPremium;
	private ContainerView matchMyContainerViewNum;
	private ContainerView matchMyContainerViewFee;
	private ContainerView match_myMatchItemView_type;
	private ContainerView matchMyContainerViewGirl;
	private ContainerView matchMyContainerViewWrite;
	private ContainerView matchMyContainerViewRule;
	private CommonBackView commonBackView;
	private TextView txt_time;
	private CommonTopBar match_title;
	private LinearLayout ll_bottom;
	/**
	 * Static reference to the most recently created screen, assigned in dealLogicBeforeInitView
	 * and never cleared in the code shown here.
	 */
	public static MatchDetailActivity instance;
	private String matchId;
	private LinearLayout ll_quit_match;
	private LinearLayout ll_time;
	private LinearLayout ll_sginin;
	private String groupId;
	private TextView txt_apply;
	private TextView txt_quit;
	private List<FriendBean> friendBeans;
	/**
	 * Group members keyed by userid, rebuilt by getGroupContracts and passed to the application
	 * with setGroupMap.
	 */
	private Map<String, FriendBean> groupMap;
	/**
	 * Becomes true once member info has loaded, so setContent does not re-query the group on every
	 * detail refresh; stays false if the member list comes back empty, letting the next refresh
	 * retry.
	 */
	private boolean isGetMember;
	private CommonReceiver commonReceiver;
	/**
	 * Indexed by matchBean.pricetype parsed as an int, for example "2" gives the third label.
	 */
	public String[] expense = { "负方买单", "发起人买单", "AA制" };
	public String[] isJoin = { "参加", "不参加" };
	/**
	 * Indexed by matchBean.format; index 0 is a single frame and index n is best of 2n+1 frames,
	 * for example "2" gives five frames, first to three.
	 */
	public String[] match_type = { "抢一（单局）", "抢二（三局两胜）", "抢三（五局三胜）", "抢四（七局四胜）", "抢五（九局五胜）",
			"抢六（十一局六胜）", "抢七（十三局七胜）" };
	public String[] lady_first = { "如让球", "让一局", "付报名费" };
	/**
	 * Indexed by matchBean.playball in fillData.
	 */
	public String[] start_ball_type = { "轮流开球", "负方开球", "胜方开球" };
	public String[] other_rule = { "规则一", "规则二", "规则三" };
	/**
	 * Last issign value passed to setContent; fillData reads it to decide whether to run the
	 * countdown.
	 */
	private String type;
	private SharePop sharePop;
	/**
	 * Screenshot file written by getScreenShot; its path is handed to the share popup.
	 */
	private File screenPic;

	/**
	 * Binds every view field and wires click listeners; the other methods assume these fields are
	 * non-null, so this must run before any data is rendered.
	 */
	private void findViews() {
		matchDetailIvHead = (NetWorkImageView) findViewById(R.id.match_detail_iv_head);
		matchDetailTvNum = (TextView) findViewById(R.id.match_detail_tv_num);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		matchDetailTvSingInNum = (TextView) findViewById(R.id.match_detail_tv_singInNum);

		matchMyMatchItemViewAddress = (ContainerView) findViewById(R.id.match_myMatchItemView_address);
		matchMyContainerViewTime = (ContainerView) findViewById(R.id.match_myContainerView_time);
		matchMyContainerViewTheme = (ContainerView) findViewById(R.id.match_myContainerView_theme);
		matchMyContainerViewNumlimit = (ContainerView) findViewById(R.id.match_myContainerView_numlimit);
		matchMyContainerViewPremium = (ContainerView) findViewById(R.id.match_myContainerView_premium);
		matchMyContainerViewNum = (ContainerView) findViewById(R.id.match_myContainerView_num);
		matchMyContainerViewFee = (ContainerView) findViewById(R.id.match_myContainerView_fee);
		match_myMatchItemView_type = (ContainerView) findViewById(R.id.match_myMatchItemView_type);
		matchMyContainerViewGirl = (ContainerView) findViewById(R.id.match_myContainerView_girl);
		matchMyContainerViewWrite = (ContainerView) findViewById(R.id.match_myContainerView_write);
		matchMyContainerViewRule = (ContainerView) findViewById(R.id.match_myContainerView_rule);
		matchMyContainerViewRule.setGravityLeft();
		commonBackView = (CommonBackView) findViewById(R.id.commonBackView);
		commonBackView.setOnClickReloadListener(this);
		txt_time = (TextView) findViewById(R.id.txt_time);
		match_title = (CommonTopBar) findViewById(R.id.match_title);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_quit_match = (LinearLayout) findViewById(R.id.ll_quit_match);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_sginin = (LinearLayout) findViewById(R.id.ll_sginin);
		txt_apply = (TextView) findViewById(R.id.txt_apply);
		txt_quit = (TextView) findViewById(R.id.txt_quit);
		txt_apply.setOnClickListener(this);
		matchMyMatchItemViewAddress.setOnClickListener(this);
		matchDetailIvHead.setOnClickListener(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Uses ll_quit_match and ll_sginin, so it relies on findViews having already assigned
		// them.
		ll_quit_match.setOnClickListener(this);
		ll_sginin.setOnClickListener(this);
		instance = this;
		commonReceiver = CommonReceiver.getInstance();
		// The activity's own doAfterReceived handles this action by closing this screen and
		// opening MatchingActivity.
		commonReceiver.setOnReceiverListener(this, CommonReceiver.RECEIVER_ACTION_FRESH_MATCH_ENTER);
		// Live update from a friend-invite/apply broadcast: type "1" carrying the current user's
		// id marks the match as signed, so a later tap on sign-in shows the already-signed toast
		// instead of opening the radar.
		commonReceiver.setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			@Override
			public void doAfterReceived(Intent intent) {
				Bundle bundle = intent.getExtras();
				String applynum = bundle.getString("applynum");
				String signnum = bundle.getString("signnum");
				String type = bundle.getString("type");
				String userid = bundle.getString("userid");
				if (bundle != null) {
					if ("1".equals(type)) {
						UserInfo userInfo = UserInfoDao.getInstance(MatchDetailActivity.this).getUserInfo();
						if (userInfo != null) {
							if (!StringUtil.isNull(userid) && userid.equals(userInfo.id) && matchBean != null) {
								matchBean.issign = "1";
							}
						}
					}
					// Counts are overwritten only when the broadcast carries a value, so a partial
					// update keeps the other count as it was.
					if (!StringUtil.isNull(applynum)) {
						matchDetailTvNum.setText("报名人数：" + applynum);
					}
					if (!StringUtil.isNull(signnum)) {
						matchDetailTvSingInNum.setText("签到人数：" + (StringUtil.isNullOrEmpty(signnum) ? 0 : signnum));
					}
				}
			}
		}, CommonReceiver.RECEIVER_ACTION_FRIEND_INVITE_APPLY);
		// Unread group-message broadcast refreshes the badge on the title bar.
		commonReceiver.setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			@Override
			public void doAfterReceived(Intent intent) {
				setMessage();
			}
		}, CommonReceiver.RECEIVER_ACTION_GROUP_MSG_COUNT_NUMBER);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.match_detail);
		ViewUtils.inject(this);
		findViews();
		initTitle();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		match_title.setTitle("比赛详情");
		match_title.setRightImage(R.drawable.icon_friends);
		match_title.setOnClickRightImageListener(this);
		match_title.setOnClickRightTxtListener(this);
		match_title.setOnClickSelectImageListener(this);
		match_title.setRightToGone(false, false);
		// If the extras are missing, matchId and groupId stay null and every request below is
		// built with null ids.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			matchId = bundle.getString("matchId");
			groupId = bundle.getString("groupId");
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {
	}

	/**
	 * Dispatches taps by view id; every branch except sign-in and apply first checks that details
	 * have loaded.
	 */
	@Override
	public void onClickEvent(View v) {
		Bundle bundle;
		switch (v.getId()) {
		// 头像
		case R.id.match_detail_iv_head:
			if (matchBean != null) {
				Bundle bundle4 = new Bundle();
				Map<String, User> map = SoftApplication.getInstance().getContactList();
				// A contact in the local contact list opens their profile under "userId"; anyone
				// else opens the nearby-user page, with the same id passed under "account".
				if (map.containsKey(matchBean.userid))
				{
					bundle4.putString("userId", matchBean.userid);
					CommonUtil.skip(this, PersonInfoActivity.class, bundle4);
				} else
				{
					bundle4.putString("account", matchBean.userid);	
					CommonUtil.skip(MatchDetailActivity.this, AroundInfoActivity.class, bundle4);
				}
			}
			break;
		// 地址
		case R.id.match_myMatchItemView_address:
			if (matchBean != null) {
				// Passes the full address string, whereas fillData displays only the part before
				// the first comma.
				bundle = new Bundle();
				bundle.putString("latitude", matchBean.lat);
				bundle.putString("longitude", matchBean.lon);
				bundle.putString("totalAddress", matchBean.address);
				bundle.putBoolean("isShow", true);
				CommonUtil.skip(this, ActivityShowAddress.class, bundle);
			}
			break;
		case R.id.ll_quit_match:
			showQuitMatchDislog();
			break;
		case R.id.ll_sginin:
			// Issign "1" means already signed in; otherwise RadarActivity opens with isStart false
			// plus the starter's photo and name and the current sign-in count.
			if ("1".equals(matchBean.issign)) {
				showToast("您已经签过到了");
			} else {
				bundle = new Bundle();
				bundle.putBoolean("isStart", false);
				bundle.putString("matchId", matchId);
				bundle.putString("starterPhoto", matchBean.photo);
				bundle.putString("starterName", matchBean.name);
				bundle.putString("signnum", matchBean.signnum);
				CommonUtil.skip(MatchDetailActivity.this, RadarActivity.class, bundle);
			}
			break;
		case R.id.txt_apply:
			applyMatch();
			break;
		}
	}

	@Override
	public void onClickRightImage() {
		// Opens the chat for this match's group id.
		HuanXinUtil.getInstance(this).openGroupChat(groupId);
	}

	@Override
	public void onClickRightTxt() {
		// Type "1" opens the player list in its applicants mode for this match.
		Bundle bundle = new Bundle();
		bundle.putString("matchId", matchId);
		bundle.putString("type", "1");
		CommonUtil.skip(MatchDetailActivity.this, PlayerListActivity.class, bundle);
	}

	/**
	 * Checks the network, then the login state (sending the user to LoginActivity if logged out),
	 * then posts the apply request with the current user's id. A zero code means success; any
	 * other code shows the server's message.
	 */
	private void applyMatch() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			if (PreferenceUtils.getInstance(this).getLoginState()) {
				String userid = UserInfoDao.getInstance(this).getUserInfo().id;
				Request request = RequestMaker.getInstance().getApplyMacthRequest(matchId, userid);
				commonBackView.showCenterProcess();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						commonBackView.dismissCenterProcess();
						if (result != null) {
							if (result.code == 0) {
								LogUtil.log("报名成功");
								// After applying, the title's select image becomes the share icon,
								// matching what setContent shows for joined users.
								match_title.setSelectImage(R.drawable.share);
								// Tells the match list to refresh so it reflects the new
								// application.
								CommonReceiver.sendBroadCastReceiver(MatchDetailActivity.this,
										CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
								// The applicant joins the match's chat group; joinGroup ends in
								// getGroupMember
								joinGroup(groupId);
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}
				});
			} else {
				CommonUtil.skip(this, LoginActivity.class);
			}
		}
	}

	/**
	 * 加入群组
	 */
	private void joinGroup(String groupId) {
		// Looks up the group first because joinInGroup takes the group object rather than its id;
		// membership is loaded only after the join callback.
		HuanXinUtil.getInstance(this).getGroupInfo(groupId, new HuanXinUtil.OnGetGroupInfoListener() {
			@Override
			public void ongetGroupInfo(EMGroup group) {
				HuanXinUtil.getInstance(MatchDetailActivity.this).joinInGroup(group, new HuanXinUtil.OnJoinGroup() {
					@Override
					public void onJoinGoup(EMGroup emGroup) {
						LogUtil.log("加入群组成功");
						getGroupMember();
					}
				});
			}
		}, true);
	}

	/**
	 * 获取群组成员
	 */
	private void getGroupMember() {
		// Builds a comma-separated list of member accounts, for example members [a, b] give "a,b,"
		// and then "a,b" once the trailing comma is removed. A null group or empty member list
		// sends no request.
		HuanXinUtil.getInstance(this).getGroupInfo(groupId, new HuanXinUtil.OnGetGroupInfoListener() {
			@Override
			public void ongetGroupInfo(EMGroup group) {
				if (group != null) {
					StringBuffer result = new StringBuffer();
					List<String> list = group.getMembers();
					if (list != null && !list.isEmpty()) {
						for (String account : list) {
							result.append(account + ",");
						}
					}
					if (result.length() > 0) {
						getGroupContracts(result.deleteCharAt(result.length() - 1).toString());
					}
				}
			}
		}, false);
	}

	/**
	 * 根据用户帐号获取用户信息
	 * 
	 */
	private void getGroupContracts(String accouts) {
		// Fetches profile info for the given accounts. A non-empty result rebuilds groupMap from
		// scratch, so departed members drop out, and then refreshes the details without a spinner.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this, getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance().getFriendListRequest(accouts);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

				@Override
				public void onComplete(FriendResponse result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							friendBeans = result.list;
							if (friendBeans != null && !friendBeans.isEmpty()) {
								if (groupMap == null) {
									groupMap = new HashMap<String, FriendBean>();
								}
								// Cleared before refilling so that only the latest member list
								// remains.
								groupMap.clear();
								for (FriendBean friendBean : friendBeans) {
									groupMap.put(friendBean.userid, friendBean);
								}
								LogUtil.log("获取群组成员");
								isGetMember = true;
								softApplication.setGroupMap(groupMap);
								getMatchDetail(false);
							}
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(getString(R.string.server_error));
					}
				}
			});
		}
	}

	/**
	 * 获取比赛详情
	 * 
	 * @param isShowProgress
	 */
	private void getMatchDetail(final boolean isShowProgress) {
		// IsShowProgress controls both the spinner and the error toasts: background refreshes fail
		// silently, while the first load and reload show errors. Offline it shows the reload view,
		// whose button calls back here with true.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this, getString(R.string.network_is_not_available));
			commonBackView.showReload();
		} else {
			if (isShowProgress) {
				commonBackView.showCenterProcess();
			}
			if (PreferenceUtils.getInstance(MatchDetailActivity.this).getLoginState()) {
				Request request = RequestMaker.getInstance().getMacthDetailRequest(matchId,
						UserInfoDao.getInstance(this).getUserInfo().id);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MatchBean>() {
					@Override
					public void onComplete(MatchBean result, String resultString) {
						commonBackView.dismissCenterProcess();
						// The content is revealed once any reply arrives, even a failed one, so
						// stale or empty fields may be visible.
						ll_content.setVisibility(View.VISIBLE);
						if (result != null) {
							// MatchBean is replaced only on code 0; a failed refresh leaves the
							// previous data on screen.
							if (result.code == 0) {
								matchBean = result;
								if (matchBean != null) {
									fillData();
								}
							} else if (isShowProgress) {
								showToast(result.msg);
							}
						} else if (isShowProgress) {
							showToast(getString(R.string.server_error));
						}
					}
				});
			} else {
				commonBackView.dismissCenterProcess();
				CommonUtil.skip(this, LoginActivity.class);
			}
		}
	}

	/**
	 * 退出比赛
	 */
	private void quitMatch() {
		// Needs both network and login; on success the details are refetched so setContent
		// switches the controls to the non-participant layout.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this, getString(R.string.network_is_not_available));
		} else {
			commonBackView.showCenterProcess();
			if (PreferenceUtils.getInstance(this).getLoginState()) {
				UserInfo userInfo = UserInfoDao.getInstance(this).getUserInfo();
				Request request = RequestMaker.getInstance().getQuitMatchRequest(userInfo.id, matchId);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						commonBackView.dismissCenterProcess();
						if (result != null) {
							if (result.code == 0) {
								showToast("退出比赛比赛成功");
								getMatchDetail(false);
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}
				});
			} else {
				commonBackView.dismissCenterProcess();
				CommonUtil.skip(this, LoginActivity.class);
			}
		}
	}

	/**
	 * Renders matchBean into the views. Missing applicant or sign-in counts are shown as 0.
	 */
	private void fillData() {
		setContent(matchBean.issign);
		matchDetailIvHead.loadBitmap(matchBean.photo, R.drawable.img_default, true);
		matchDetailTvNum.setText("报名人数：" + (StringUtil.isNullOrEmpty(matchBean.applynum) ? 0 : matchBean.applynum));

		matchDetailTvSingInNum
				.setText("签到人数：" + (StringUtil.isNullOrEmpty(matchBean.signnum) ? 0 : matchBean.signnum));

		// For an address such as "Hall A,Room 3" only "Hall A" is displayed; an address without a
		// comma is shown unchanged.
		if (StringUtil.isNotNull(matchBean.address) && matchBean.address.contains(",")) {
			matchMyMatchItemViewAddress.SetTextRight(matchBean.address.split(",")[0], R.color.text_gray);
		} else {
			matchMyMatchItemViewAddress.SetTextRight(matchBean.address, R.color.text_gray);
		}
		if (StringUtil.isNotNull(matchBean.matchtime)) {
			matchMyContainerViewTime.SetTextRight(DateUtil.getNewTime(matchBean.matchtime), R.color.text_gray);
		}
		matchMyContainerViewTheme.SetTextRight(matchBean.title, R.color.text_gray);
		matchMyContainerViewNumlimit.SetTextRight(matchBean.peoplenum, R.color.text_gray);
		matchMyContainerViewPremium.SetTextRight(matchBean.bonus, R.color.text_gray);
		matchMyContainerViewRule.SetTextRight(matchBean.rule, R.color.text_gray);
		// Only joined users see the countdown; a match time at or before the server time shows
		// 00:00:00 without starting the ticker.
		if ("0".equals(type) || "1".equals(type)) {
			if (DateUtil.getTimeValue(matchBean.matchtime) - DateUtil.getTimeValue(matchBean.servertime) <= 0) {
				txt_time.setText("00:00:00");
			} else {
				serverTime = DateUtil.getTimeValue(matchBean.servertime);
				// Removing pending ticks first keeps repeated refreshes from stacking several
				// runnables, each of which would advance serverTime.
				handler.removeCallbacks(runnable);
				handler.post(runnable);
			}
		}
		matchMyContainerViewNum.SetTextRight(matchBean.applynum, R.color.text_gray);
		// A non-numeric or out-of-range code, for example pricetype "5", throws inside the try and
		// leaves the field's previous text; the same applies to the blocks below.
		try {
			matchMyContainerViewFee.SetTextRight(expense[Integer.parseInt(matchBean.pricetype)], R.color.text_gray);
		} catch (Exception e) {
		}
		try {
			match_myMatchItemView_type.SetTextRight(match_type[Integer.parseInt(matchBean.format)], R.color.text_gray);
		} catch (Exception e) {
		}
		try {
			matchMyContainerViewGirl.SetTextRight(matchBean.letball, R.color.text_gray);
		} catch (Exception e) {
		}
		try {
			matchMyContainerViewWrite.SetTextRight(start_ball_type[Integer.parseInt(matchBean.playball)],
					R.color.text_gray);
		} catch (Exception e) {
		}
	}

	public static final int GUEST_CHECKIN = 0;// 客人已签到
	public static final int GUEST_NOT_CHECKIN = 1;// 客人未签到
	public static final int HOST_CHECKIN = 2;// 主人已签到
	public static final int HOST_NOT_CHECKIN = 3;// 主人未签到

	/**
	 * Issign "0" or "1" is the joined layout: apply and quit hidden, bottom bar, share icon,
	 * countdown and sign-in count shown, and members loaded once. "2" shows only the quit text.
	 * Any other value, null included, shows the apply button and the header text that opens the
	 * applicant list.
	 */
	private void setContent(String type) {
		this.type = type;
		if ("0".equals(type) || "1".equals(type)) {
			txt_apply.setVisibility(View.GONE);
			txt_quit.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
			match_title.setRightToGone(true, false);
			match_title.setSelectImage(R.drawable.share);
			ll_time.setVisibility(View.VISIBLE);
			matchDetailTvSingInNum.setVisibility(View.VISIBLE);
			if (!isGetMember) {
				getGroupMember();
			}
		} else if ("2".equals(type)) {
			txt_apply.setVisibility(View.GONE);
			txt_quit.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.GONE);
			match_title.setRightToGone(false, false);
			ll_time.setVisibility(View.GONE);
			matchDetailTvSingInNum.setVisibility(View.GONE);
		} else {
			ll_time.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			txt_apply.setVisibility(View.VISIBLE);
			match_title.setRightToGone(false, true);
			ll_time.setVisibility(View.GONE);
			matchDetailTvSingInNum.setVisibility(View.GONE);
			match_title.setHeaderRightText("已报名人数");
		}
	}

	/**
	 * True only until the first onResume, so only the first load shows a spinner and error toasts.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is refreshed on every return to the screen, since messages may have been read
		// in the chat.
		setMessage();
		if (isFirst) {
			// IsFirst is passed before it is reset, so the first call gets true and later calls
			// get false.
			getMatchDetail(isFirst);
			isFirst = false;
		} else {
			getMatchDetail(isFirst);
		}
	}

	@SuppressWarnings("deprecation")
	private void setMessage() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(groupId, true);
		// Shows the group conversation's unread count, or hides the badge at zero.
		if (conversation.getUnreadMsgCount() > 0) {
			match_title.setMessage(conversation.getUnreadMsgCount());
		} else {
			match_title.setMessageGone();
		}
	}

	private long macthTime;
	private long serverTime;
	private Handler handler = new Handler();
	/**
	 * Each tick cancels any queued copy of itself, redraws, then advances serverTime by one second
	 * and schedules the next tick, so the countdown runs from the server's clock snapshot rather
	 * than the device clock.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			handler.removeCallbacks(this);
			setTime();
			serverTime += 1000;
			LogUtil.log("serverTime:" + serverTime);
			handler.postDelayed(this, 1000);
		}

	};

	private void setTime() {
		// The match time is read from matchBean only while still 0; after that both fields are
		// driven by the ticker, with serverTime re-seeded in fillData.
		if (macthTime == 0) {
			macthTime = DateUtil.getTimeValue(matchBean.matchtime);
			serverTime = DateUtil.getTimeValue(matchBean.servertime);
		}
		txt_time.setText(DateUtil.getTimeFromDate(serverTime, macthTime));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops ticking while the screen is hidden; the refetch in onResume restarts it through
		// fillData.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}

	/**
	 * 退出比赛弹出框
	 */
	private void showQuitMatchDislog() {
		// Asks for confirmation before quitMatch; cancelling does nothing.
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				quitMatch();
			}
		}).setNegativeButton("取消", null);
		builder.setTitle("友情提示");
		builder.setMessage("您确定要退出此比赛吗？退出后将不能再次参加");
		dialog.getWindow().setWindowAnimations(R.style.exitStyle);
		builder.show();
	}

	@Override
	public void doAfterReceived(Intent intent) { // 报名适配
		Bundle bundle = new Bundle();
		bundle.putString("matchId", matchId);
		bundle.putString("groupId", groupId);
		finish();
		CommonUtil.skip(this, MatchingActivity.class, bundle);
	}

	@Override
	public void onClickReload() {
		// Reload is user-initiated, so it shows the spinner and error toasts.
		getMatchDetail(true);
	}

	@Override
	public void onClickSelectImage(ImageView iv_select) {
		// The popup is created once and reused, but the screenshot is retaken on every tap, so the
		// shared image matches the current screen.
		if (sharePop == null) {
			sharePop = new SharePop(this, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}
		getScreenShot();
		String content;
		// The share text names the match title only when details have loaded.
		if (matchBean != null) {
			content = "我参加了一个主题为" + matchBean.title + "的比赛，你也来参加吧";
		} else {
			content = "我参加了一个比赛，你也来参加吧";
		}
		sharePop.setData(getString(R.string.app_name), content,
				"http://www.snooker-share.example/billiards//appBack_install?id=7",
				"", screenPic.getPath());
		sharePop.showAsDropDown(match_title, 0, 0);
	}

	private void getScreenShot() {
		// Creates the photo directory if needed; each screenshot overwrites the same fixed file
		// name.
		SelectImageUtils.PHOTO_DIR.mkdirs();
		screenPic = new File(SelectImageUtils.PHOTO_DIR, "matchdeatil.png");
		ImageUtil.saveImageToSD(screenPic.getPath(), CommonUtil.takeScreenShot(this));
	}
}
