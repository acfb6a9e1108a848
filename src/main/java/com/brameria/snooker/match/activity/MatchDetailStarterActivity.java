/*
 * Shows one match's details to the player who started it and lets them edit its theme or rule,
 * delete it, open sign-in, start it, open its group chat or share a screenshot. onResume fetches
 * the match each time and hands the reply to fillData, which fills every row and starts a
 * once-per-second countdown on the main-thread handler. Separately, initTitle loads the chat
 * group's member accounts, turns them into friend beans and stores a userid map on
 * softApplication. Broadcasts from the shared CommonReceiver update the apply and sign-in counts
 * and the unread badge. Starting, deleting or editing the match broadcasts a match-list refresh
 * and closes the screen.
 */
package com.brameria.snooker.match.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.DateUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.ImageUtil;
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
 * The activity is the listener for the top bar's share image, right image and right text and for
 * the reload view; view clicks arrive in onClickEvent.
 */
public class MatchDetailStarterActivity extends BaseActivity implements
		CommonTopBar.OnClickSelectImageListener, CommonTopBar.OnClickRightImageListener,CommonBackView.OnClickReloadListener,CommonTopBar.OnClickRightTxtListener{
	/**
	 * fillData turns the numeric string fields pricetype, format and playball into indexes into
	 * expense, match_type and start_ball_type; a value that is not a number or is out of range
	 * leaves that row unset.
	 */
	public String[] expense = { "负方买单", "发起人买单", "AA制" };
	public String[] isJoin = { "参加", "不参加" };
	public String[] match_type = { "抢一（单局）", "抢二（三局两胜）", "抢三（五局三胜）", "抢四（七局四胜）",
			"抢五（九局五胜）", "抢六（十一局六胜）", "抢七（十三局七胜）" };
	public String[] lady_first = { "如让球", "让一局", "付报名费" };
	public String[] start_ball_type = { "轮流开球", "负方开球", "胜方开球", };
	public String[] other_rule = { "规则一", "规则二", "规则三", };
	private TextView txt_apply,txt_time;
	/**
	 * True only until the first onResume; that first fetch shows the spinner and error toasts, and
	 * later refetches are silent.
	 */
	private boolean isFirst= true;
	private NetWorkImageView matchDetailIvHead;
	private SharePop sharePop;
	/**
	 * Written by getScreenShot just before sharing; its path is passed to the share popup.
	 */
	private File screenPic;
	private Dialog mDialog;
	private InputMethodManager imm;
	private TextView matchDetailTvNum,matchDetailTvSingInNum,txt_delete_match;
	private ContainerView matchMyMatchItemViewAddress,
			matchMyContainerViewTime, matchMyContainerViewTheme,
			matchMyContainerViewNumlimit, matchMyContainerViewPremium,
			matchMyContainerViewNum, matchMyContainerViewFee,
			match_myMatchItemView_type, matchMyContainerViewGirl,
			matchMyContainerViewWrite, match_myContainerView_rule,match_myContainerView_pwd;
	private LinearLayout ll_content, ll_time,ll_sginin,ll_bottom,ll_quit_match;
	private CommonTopBar match_title;
	private CommonBackView commonBackView;
	private String matchId,groupId;
	private TextView txt_quit_match,matchMyContainerViewTimeback;
	private ImageView iv_start_match,iv_sgin;
	private TextView txt_sgin;
	public static final int HOST_CHECKIN = 2;// 已签到
	public static final int HOST_NOT_CHECKIN = 3;// 没有签到
	private MatchBean matchBean;
	private CommonReceiver commonReceiver;
	/**
	 * Keyed by userid and rebuilt from each successful friend-list reply; a duplicate userid keeps
	 * the last bean.
	 */
	private Map<String,FriendBean> groupMap;
	private List<FriendBean> friendBeans;
	private boolean isGetMember;
	/**
	 * Match start in milliseconds; 0 means not yet loaded, and setTime fills it on the first tick.
	 * serverTime below is the server clock, advanced 1000 ms per tick.
	 */
	private long macthTime;
	private long serverTime;
	
	/**
	 * Must run after setContentView. It binds the layout views, forces the countdown row and the
	 * delete button visible, and registers this activity for the ids that onClickEvent switches
	 * on.
	 */
	private void findViews() {
		matchDetailIvHead = (NetWorkImageView) findViewById(R.id.match_detail_iv_head);
		matchDetailTvNum = (TextView) findViewById(R.id.match_detail_tv_num);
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
		match_myContainerView_rule = (ContainerView) findViewById(R.id.match_myContainerView_rule);
		match_myContainerView_pwd = (ContainerView) findViewById(R.id.match_myContainerView_pwd);
		
		commonBackView = (CommonBackView) findViewById(R.id.commonBackView);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		commonBackView.setOnClickReloadListener(this);
		txt_time = (TextView) findViewById(R.id.txt_time);
		match_title = (CommonTopBar) findViewById(R.id.match_title);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_quit_match = (LinearLayout) findViewById(R.id.ll_quit_match);
		
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setVisibility(View.VISIBLE);
		ll_sginin = (LinearLayout) findViewById(R.id.ll_sginin);
		
		txt_apply = (TextView) findViewById(R.id.txt_apply);
		txt_delete_match = (TextView) findViewById(R.id.txt_delete_match);
		txt_delete_match.setVisibility(View.VISIBLE);
		txt_quit_match = (TextView) findViewById(R.id.txt_quit_match);
		txt_sgin = (TextView) findViewById(R.id.txt_sgin);
		iv_start_match = (ImageView) findViewById(R.id.iv_start_match);
		iv_sgin = (ImageView) findViewById(R.id.iv_sgin);
		
		txt_apply.setOnClickListener(this);
		matchMyMatchItemViewAddress.setOnClickListener(this);
		matchDetailIvHead.setOnClickListener(this);
		txt_delete_match.setOnClickListener(this);
		matchMyContainerViewTheme.setOnClickListener(this);
		match_myContainerView_rule.setOnClickListener(this);
	}

	/**
	 * Registers two listeners on the shared CommonReceiver: one copies apply and sign-in counts
	 * from the broadcast extras, the other refreshes the unread badge. ll_quit_match and ll_sginin
	 * must already be bound by findViews, or these calls throw NullPointerException.
	 */
	@Override
	public void dealLogicBeforeInitView() {
		getIntent().getSerializableExtra(SERIA);
		
		ll_quit_match.setOnClickListener(this);
		ll_sginin.setOnClickListener(this);
		
		commonReceiver = CommonReceiver.getInstance();
		commonReceiver.setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			@Override
			public void doAfterReceived(Intent intent) {
				Bundle extras = intent.getExtras();
				if(extras != null){
					String applynum= extras.getString("applynum");
					String signnum= extras.getString("signnum");
					// Each count is set only when its extra is non-empty, so a broadcast carrying
					// just one of them leaves the other label as it was.
					if(!StringUtil.isNull(applynum)){
						matchDetailTvNum.setText("报名人数："+applynum);
					}
					if(!StringUtil.isNull(signnum)){
						matchDetailTvSingInNum.setText("签到人数："+signnum);
					}
				}
			}
		}, CommonReceiver.RECEIVER_ACTION_FRIEND_INVITE_APPLY);
		commonReceiver.setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			@Override
			public void doAfterReceived(Intent intent) {
				setMessage();
			}
		}, CommonReceiver.RECEIVER_ACTION_GROUP_MSG_COUNT_STATER);
	}

	/**
	 * Order matters: inflate the layout, inject, bind views, then initTitle, which reads the
	 * intent ids and may start the member load.
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.match_detail);
		ViewUtils.inject(this);
		findViews();
		initTitle();
	}

	private void initTitle() {
		match_title.setTitle("比赛详情");
		match_title.setRightImage(R.drawable.icon_friends);
		match_title.setOnClickRightImageListener(this);
		txt_apply.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.VISIBLE);
		match_title.setRightToGone(true, false);
		match_title.setSelectImage(R.drawable.share);
		match_title.setOnClickSelectImageListener(this);
		
		txt_sgin.setText("接受签到");
		txt_quit_match.setText("开始比赛");

		iv_start_match.setImageResource(R.drawable.start_match);
		iv_sgin.setImageResource(R.drawable.receive_sgin);
		
		// With no extras, matchId and groupId stay null. An empty groupId skips the member load,
		// so groupMap is never built.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			 matchId = bundle.getString("matchId");
		 	 groupId = bundle.getString("groupId");
		}
		if (!StringUtil.isNull(groupId)) {
			getGroupMember();
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * The avatar, address, sign-in and start cases do nothing until a fetch has set matchBean.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.match_detail_iv_head:
			if (matchBean != null) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", matchBean.userid);
				bundle.putBoolean("isMySelf", true);
				CommonUtil.skip(this, PersonInfoActivity.class, bundle);
			}
			break;
		case R.id.match_myMatchItemView_address:
			if (matchBean != null) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("latitude", matchBean.lat);
				bundle1.putString("longitude", matchBean.lon);
				bundle1.putString("totalAddress", matchBean.address);
				bundle1.putBoolean("isShow", true);
				CommonUtil.skip(this, ActivityShowAddress.class, bundle1);
			}
			break;
		case R.id.match_myContainerView_theme:
			// Mode "0" edits the theme and any other mode edits the rule; showAlertDialog sends
			// the change.
			showAlertDialog(matchMyContainerViewTheme, "0");
			break;
		case R.id.match_myContainerView_rule:
			showAlertDialog(match_myContainerView_rule, "1");
			break;
		case R.id.txt_delete_match:
			deleteMatch();
			break;
		case R.id.ll_quit_match:
			// Starting the match needs its details and at least two signed-in players.
			if(matchBean!=null){
				// signnum is parsed with Integer.valueOf, so a non-numeric value throws
				// NumberFormatException. For example, "1" shows the toast and returns, while "2"
				// calls stratMatch.
				if(Integer.valueOf(matchBean.signnum)<2){
					showToast("签到人数不够2人");
					return;
				}
				stratMatch();
			}
			break;
		case R.id.ll_sginin:
			//进入接受签到比赛
			if(matchBean!=null){
				// The radar screen gets isStart true, the match id and the current sign-in count.
				Bundle bundlesgin = new Bundle();
				bundlesgin.putBoolean("isStart", true);
				bundlesgin.putString("matchId", matchId);
				bundlesgin.putString("signnum", matchBean.signnum);
				CommonUtil.skip(this, RadarActivity.class, bundlesgin);
			}
			break;
		}
	}

	@Override
	public void onClickRightImage() {
		//进入群组聊天  群组id
		HuanXinUtil.getInstance(this).openGroupChat(groupId);
	}
	
	/**
	 * 获取群成员
	 */
	private void getGroupMember() {
		// Joins the member accounts with commas. For example, ["a","b","c"] builds "a,b,c," and
		// the trailing comma is removed, giving "a,b,c". A null or empty list builds nothing, and
		// no friend request is sent.
		HuanXinUtil.getInstance(this).getGroupInfo(groupId,
				new HuanXinUtil.OnGetGroupInfoListener() {

					@Override
					public void ongetGroupInfo(EMGroup group) {
						// 获取群详情成功
						if (group != null) {
							StringBuffer sb = new StringBuffer();
							List<String> list = group.getMembers();
							if (list != null && !list.isEmpty()) {
								for (String account : list) {
									sb.append(account + ",");
								}
							}
							if (sb.length() > 0) {
								sb.deleteCharAt(sb.length() - 1);
								getGroupContracts(sb.toString());
							}
						}
					}
				}, false);
	}
	
	/**
	 * 获取群好联系人数据
	 */
	private void getGroupContracts(String accouts) {
		// Checks the network before the request. On code 0 it replaces friendBeans and rebuilds
		// groupMap. An empty list returns early, leaving any earlier map and isGetMember
		// unchanged; another code shows the server message.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this,
					getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance()
					.getFriendListRequest(accouts);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

						@Override
						public void onComplete(FriendResponse result,
								String resultString) {
							if (result != null) {
								if (result.code == 0) {
									friendBeans = result.list;
									if (friendBeans == null
											|| friendBeans.isEmpty()) {
										return;
									}
									// An existing map is cleared and refilled rather than
									// replaced.
									if (groupMap == null) {
										groupMap = new HashMap<String, FriendBean>();
									} else {
										groupMap.clear();
									}
									for (FriendBean bean : friendBeans) {
										groupMap.put(bean.userid, bean);
									}
									isGetMember = true;
									softApplication.setGroupMap(groupMap);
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
	
	@Override
	public void onClickRightTxt() {
		// This click only shows a toast; no data is loaded.
		showToast("已报名人数");
	}
	
	/**
	 * 获取比赛详情
	 */
	private void getMatchDetail(final boolean isShowProgress) {
		// isShowProgress true shows the spinner and toasts failures; false refreshes silently.
		// Without network the reload view appears. When not logged in, the login screen opens
		// instead of sending a request.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this,
					getString(R.string.network_is_not_available));
			commonBackView.showReload();
		} else {
			if (isShowProgress) {
				commonBackView.showCenterProcess();
			}
			PreferenceUtils pu = PreferenceUtils.getInstance(this);
			if (pu.getLoginState()) {
				
				// Reads the stored user's id, so a logged-in state needs a saved UserInfo.
				Request request = RequestMaker.getInstance().getMacthDetailRequest(
						matchId, UserInfoDao.getInstance(this).getUserInfo().id);
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<MatchBean>() {

							@Override
							public void onComplete(MatchBean result,
									String resultString) {
								commonBackView.dismissCenterProcess();
								// The content is made visible on any reply, including errors, so
								// earlier data stays on screen.
								ll_content.setVisibility(View.VISIBLE);
								if (result != null) {
									if (result.code == 0) {
										// matchBean is replaced only on code 0; a failed refetch
										// keeps the previous bean.
										matchBean = result;
										if(matchBean!=null){
											fillData();
										}
									} else {
										if (isShowProgress) {
											showToast(result.msg);
										}
									}
								} else {
									if (isShowProgress) {
										showToast(getString(R.string.server_error));
									}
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
	 * 填充数据
	 */
	private void fillData() {
		// Writes every row from matchBean and decides between the timeout dialog and the
		// countdown. It runs after each successful fetch, so each resume repaints the screen.
		matchDetailIvHead.loadBitmap(matchBean.photo, R.drawable.img_default,true);
		matchDetailTvNum.setText("报名人数："+matchBean.applynum);
		matchDetailTvSingInNum.setText("签到人数："+matchBean.signnum);
		//地址只显示第一个逗号前的部分
		if(StringUtil.isNotNull(matchBean.address) && matchBean.address.contains(",")){
			// Example: "Main St 1,City" shows "Main St 1". A null or comma-free address is shown
			// whole.
			String address = matchBean.address.split(",")[0];
			matchMyMatchItemViewAddress.SetTextRight(address,R.color.text_gray);
		}else{
			matchMyMatchItemViewAddress.SetTextRight(matchBean.address,R.color.text_gray);
		}
		//比赛时间
		if(StringUtil.isNotNull(matchBean.matchtime)){
			matchMyContainerViewTime.SetTextRight(DateUtil.getNewTime(matchBean.matchtime),R.color.text_gray);
		}
		matchMyContainerViewTheme.SetTextRight(matchBean.title,R.color.text_gray);
		matchMyContainerViewNumlimit.SetTextRight(matchBean.peoplenum,R.color.text_gray);
		matchMyContainerViewPremium.SetTextRight(matchBean.bonus,R.color.text_gray);
		matchMyContainerViewNum.SetTextRight(matchBean.applynum,R.color.text_gray);
		// The password row appears only when type is "1"; any other type hides it.
		if("1".equals(matchBean.type) && StringUtil.isNotNull(matchBean.type)){
			match_myContainerView_pwd.setVisibility(View.VISIBLE);
			match_myContainerView_pwd.SetTextRight(matchBean.password,R.color.text_gray);
		}else{
			match_myContainerView_pwd.setVisibility(View.GONE);
		}
		// Uses server time, not the device clock. Example: matchtime 10:00:00 and servertime
		// 09:59:55 differ by 5000 ms, so the countdown starts. A difference of 0 or less shows
		// 00:00:00 and the timeout dialog.
		if(DateUtil.getTimeValue(matchBean.matchtime) - DateUtil.getTimeValue(matchBean.servertime)<=0){
			txt_time.setText("00:00:00");
			showTimeOut();
		}else{
			//开始走倒计时  
			serverTime = DateUtil.getTimeValue(matchBean.servertime);
			// Posting runs the first tick right away; each tick then schedules the next.
			handler.post(runnable);
		}
		
		//费用
		try {
			// Each lookup has its own try, so one bad field leaves only its own row unset. For
			// example, pricetype "2" picks index 2, while "5" throws
			// ArrayIndexOutOfBoundsException, which is swallowed.
			matchMyContainerViewFee.SetTextRight(expense[Integer.parseInt(matchBean.pricetype)],R.color.text_gray);
		} catch (Exception e) {
		}
		//比赛类型
		try {
			match_myMatchItemView_type.SetTextRight(match_type[Integer.parseInt(matchBean.format)],R.color.text_gray);
		} catch (Exception e) {
		}
		//巾帼优先
		try {
			// letball is shown as sent, not looked up in lady_first.
			matchMyContainerViewGirl.SetTextRight(matchBean.letball,R.color.text_gray);
		} catch (Exception e) {
		}
		//开球说明
		try {
			matchMyContainerViewWrite.SetTextRight(start_ball_type[Integer.parseInt(matchBean.playball)],R.color.text_gray);
		} catch (Exception e) {
		}
		//其他规则
		match_myContainerView_rule.SetTextRight(matchBean.rule,R.color.text_gray);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The badge and the match details are refreshed on every resume, which also restarts the
		// countdown that onPause stopped.
		setMessage();
		if (isFirst) {
			getMatchDetail(isFirst);
			isFirst = false;
		} else {
			getMatchDetail(isFirst);
		}
	}
	
	private void setMessage() {
		// Gets the group's conversation by groupId. The badge shows its unread count when above
		// zero and is hidden otherwise.
		EMConversation emConversation = EMChatManager.getInstance().getConversation(groupId,true);
		if (emConversation.getUnreadMsgCount() > 0) {
			match_title.setMessage(emConversation.getUnreadMsgCount());
		} else {
			match_title.setMessageGone();
		}
	}	
	
	/**
	 * Created with the activity, so ticks run on the main thread and may touch views.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Removing any pending tick first keeps at most one scheduled, even when fillData
			// posts again after a refetch.
			handler.removeCallbacks(runnable);
			setTime();
			// Advancing by 1000 per tick moves the copied server clock on locally. Example:
			// 09:59:55 against a 10:00:00 start shows 5 s left, then 4 s on the next tick.
			serverTime += 1000;
			handler.postDelayed(runnable, 1000);
		}
	};
	
	private void setTime() {
		// macthTime 0 marks the first tick, which loads both times from matchBean. Later ticks
		// keep the cached match time, while fillData resets serverTime on each refetch.
		if(macthTime == 0){
			macthTime = DateUtil.getTimeValue(matchBean.matchtime);
			serverTime = DateUtil.getTimeValue(matchBean.servertime);
		}
		//开始走倒计时  
		txt_time.setText(DateUtil.getTimeFromDate(serverTime,macthTime));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so the runnable cannot fire after the activity is gone.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The countdown stops while the screen is hidden; the onResume refetch posts it again
		// through fillData.
		handler.removeCallbacks(runnable);
	}

	/**
	 * 开始比赛
	 */
	private void stratMatch() {
		// Shows the spinner, checks login and sends the start request. On code 0 it broadcasts a
		// match-list refresh, finishes this screen and opens MatchingActivity with the match id,
		// group id and isStarter true.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this,
					getString(R.string.network_is_not_available));
		} else {
			commonBackView.showCenterProcess();
			PreferenceUtils pu = PreferenceUtils.getInstance(this);
			if (pu.getLoginState()) {
				UserInfo userInfo = UserInfoDao.getInstance(this).getUserInfo();
				Request request = RequestMaker.getInstance()
						.getStartMatchRequest(userInfo.id, matchId);
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

							@Override
							public void onComplete(SubBaseResponse result,
									String resultString) {
								commonBackView.dismissCenterProcess();
								if (result != null) {
									if (result.code == 0) {
										showToast("开启比赛成功");
										CommonReceiver.sendBroadCastReceiver(
												MatchDetailStarterActivity.this,
												CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
										finish();
										//跳到比赛中页面
										Bundle bundle = new Bundle();
										bundle.putString(MatchingActivity.Match_ID, matchId);
										bundle.putString("groupId", groupId);
										bundle.putBoolean("isStarter", true);
										CommonUtil.skip(MatchDetailStarterActivity.this, MatchingActivity.class,bundle);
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
	 * 删除比赛
	 */
	private void deleteMatch() {
		// Same flow as stratMatch with the delete request; success broadcasts the list refresh and
		// closes the screen.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this,
					getString(R.string.network_is_not_available));
		} else {
			commonBackView.showCenterProcess();
			PreferenceUtils pu = PreferenceUtils.getInstance(this);
			if (pu.getLoginState()) {
				Request request = RequestMaker.getInstance().getDeleteMatchRequest(
						matchId);
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

							@Override
							public void onComplete(SubBaseResponse result,
									String resultString) {
								commonBackView.dismissCenterProcess();
								if (result != null) {
									if (result.code == 0) {
										showToast("删除比赛成功");
										CommonReceiver.sendBroadCastReceiver(
												MatchDetailStarterActivity.this,
												CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
										finish();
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
	 * 修改比赛
	 */
	private void alertMatch(final String rule,final String message) {
		// Exactly one of rule and message is non-empty, depending on which row was edited. Success
		// broadcasts the list refresh and closes this screen rather than refetching.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this,
					getString(R.string.network_is_not_available));
		} else {
			commonBackView.showCenterProcess();
			PreferenceUtils pu = PreferenceUtils.getInstance(this);
			if (pu.getLoginState()) {
				Request request = RequestMaker.getInstance().getUpdateMatchRequest(
						matchId, rule, message);
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

							@Override
							public void onComplete(SubBaseResponse result,
									String resultString) {
								commonBackView.dismissCenterProcess();
								if (result != null) {
									if (result.code == 0) {
										showToast("修改比赛成功");
										CommonReceiver.sendBroadCastReceiver(
												MatchDetailStarterActivity.this,
												CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
										finish();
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

	@Override
	public void onClickReload() {
		// Retries the fetch with the spinner and error toasts shown.
		getMatchDetail(true);
	}
	
	/**
	 * 提示用户修改
	 */
	private void showAlertDialog(final ContainerView containerView, final String mode) {
		// Builds a one-field edit dialog titled from the row's left label and prefilled with its
		// right text. OK with an empty value after trimming does nothing and leaves the dialog
		// open.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mDialog = new Dialog(this, R.style.MyDialogStyle);
		View view = View.inflate(this, R.layout.manage_dialog, null);
		mDialog.setContentView(view);
		TextView tv_title = (TextView) view
				.findViewById(R.id.manage_dialog_title);
		final EditText et_value = (EditText) view
				.findViewById(R.id.manage_dialog_etValue);
		tv_title.setText("修改"+containerView.getLeftValue());
		et_value.setText(containerView.getRightTxt());
		// Toggles the soft keyboard 200 ms after the dialog is built.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
		View mCancel = view
				.findViewById(R.id.manage_dialog_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imm != null && imm.isActive()) {
					imm.hideSoftInputFromWindow(et_value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				mDialog.dismiss();
			}
		});
		View mOk = view.findViewById(R.id.manage_dialog_ok);
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is trimmed, so input of only spaces counts as empty.
				String value = et_value.getText().toString().trim();
				if (!StringUtil.isNullOrEmpty(value)) {
					if (imm != null && imm.isActive()) {
						imm.hideSoftInputFromWindow(et_value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					mDialog.dismiss();
					// Mode "0" sends the value as the theme message with an empty rule; any other
					// mode sends it as the rule with an empty message.
					if("0".equals(mode)){
						//主题
						alertMatch("", value);
					}else{
						//规则
						alertMatch(value, "");
					}
				}
			}
		});
		mDialog.show();
	}

	@Override
	public void onClickSelectImage(ImageView iv_select) {
		// The popup is created once and reused. The screenshot is taken before setData so that
		// screenPic has a path to pass.
		if (sharePop == null) {
			sharePop = new SharePop(this, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
		getScreenShot();
		String content;
		// Before the first successful fetch, the text leaves out the theme.
		if(matchBean!=null){
			content = "我发起了一个主题为"+matchBean.title+"的比赛，你也来参加吧";
		}else{
			content = "我发起了一个比赛，你也来参加吧";
		}
		sharePop.setData(getString(R.string.app_name), content, 
				"http://www.app.example/billiards//appBack_install?id=7",
				"",
				screenPic.getPath());
		sharePop.showAsDropDown(match_title, 0, 0);
	}

	/**
	 * 获取截屏数据
	 */
	private void getScreenShot() {
		// Creates the photo directory if needed and overwrites the same file name on every share.
		SelectImageUtils.PHOTO_DIR.mkdirs();
		screenPic = new File(SelectImageUtils.PHOTO_DIR, "matchdeatilstart.png");
		ImageUtil.saveImageToSD(screenPic.getPath(),
				CommonUtil.takeScreenShot(this));
	}
	
	private void showTimeOut() {
		// Shown when fillData finds the match time reached. Both buttons pass null listeners, so
		// they only close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		builder.setPositiveButton("确定", null).setNegativeButton("取消", null);
		builder.setTitle("提示");
		builder.setMessage("2小时内不开始比赛，则自动关闭比赛，并扣除300积分");
		dialog.getWindow().setWindowAnimations(R.style.exitStyle);
		builder.show();
	}
	
}
