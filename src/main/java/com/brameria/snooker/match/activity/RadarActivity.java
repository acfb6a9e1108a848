/*
 * Runs a radar sign-in screen for a match. After login is confirmed it gets the device location,
 * opens the radar on the server, and then branches on the isStart extra. The starter polls the
 * server every 5 seconds for nearby people, shows up to six of them as tappable avatars, and signs
 * in whoever is tapped. Others see only the starter's avatar and wait for a broadcast saying they
 * were signed in, after which the screen closes. Leaving by back or the top-bar left button closes
 * the radar on the server before finishing. onDestroy stops all posted callbacks and nulls handler
 * so late callbacks don't restart polling.
 */
package com.brameria.snooker.match.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.AnimationUtil;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LocationUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.view.RadarHeadView;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RadarActivity extends BaseActivity implements LocationUtil.OnLocationListener,CommonTopBar.OnClickLeftImageListener,RadarHeadView.OnClickHeaderListener {
	@ViewInject(R.id.rl_container)
	private RelativeLayout rl_container;
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.txt_sgin_num)
	private TextView txt_sgin_num;
	@ViewInject(R.id.txt_sgin_self)
	private TextView txt_sgin_self;
	@ViewInject(R.id.avatar1)
	private RadarHeadView avatar1;
	@ViewInject(R.id.avatar2)
	private RadarHeadView avatar2;
	@ViewInject(R.id.avatar3)
	private RadarHeadView avatar3;
	@ViewInject(R.id.avatar4)
	private RadarHeadView avatar4;
	@ViewInject(R.id.avatar5)
	private RadarHeadView avatar5;
	@ViewInject(R.id.avatar6)
	private RadarHeadView avatar6;
	@ViewInject(R.id.avatar_starter)
	private NetWorkImageView avatar_starter;
	/**
	 * The six avatar slots in layout order; slot i shows friend_lists.get(i), so the slot index
	 * also indexes the people list.
	 */
	private List<RadarHeadView> avatar_list;
	private AnimationDrawable animationDrawable;
	private String matchId;
	private List<FriendBean> friend_lists;
	private boolean isStart;
	private String userid;
	/**
	 * User ids already animated; it is never cleared, so each person gets the scale animation only
	 * the first time they appear.
	 */
	private Set<String> set = new HashSet<String>();
	private Handler handler = new Handler();
	/**
	 * Polling loop used only by the starter: it fetches nearby people and then reposts itself 5000
	 * ms later.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Removing any pending copy first keeps a single loop running even if the runnable is
			// posted again while one is waiting.
			handler.removeCallbacks(this);
			RadarActivity.this.getRadarPeople();
			handler.postDelayed(this, 1000 * 5);
		}
	};
	private boolean isBack;
	private String signnum;
	private String starterPhoto;
	private String starterName;
	private Handler handler2 = new Handler();
	private Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// isBack is still false on this path, so closeRadar does not call finish a second
			// time.
			finish();
			closeRadar(userid);
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_radar);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			matchId = mBundle.getString("matchId");
			isStart = mBundle.getBoolean("isStart");
			signnum = mBundle.getString("signnum");
			starterPhoto = mBundle.getString("starterPhoto");
			starterName = mBundle.getString("starterName");
		}
		txt_sgin_num.setOnClickListener(this);
		txt_sgin_self.setOnClickListener(this);
		commonReceiver = CommonReceiver.getInstance();
		// Handles the sign broadcast: it updates the signed-in count and, when the signed user is
		// the current user, closes the screen one second later through runnable2.
		commonReceiver.setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			
			@Override
			public void doAfterReceived(Intent intent) {
				Bundle bundle = intent.getExtras();
				if(null != bundle){
					String userid = bundle.getString("userid");
					String signnum = bundle.getString("signnum");
					UserInfo userInfo = UserInfoDao.getInstance(RadarActivity.this).getUserInfo();
					txt_sgin_num.setText("已签到人数("+signnum+")");
					if(userInfo != null){
						// Compares the broadcast userid with the logged-in user, so other people's
						// sign-ins only update the count.
						if (userid.equals(userInfo.id)) {
							showToast("签到成功");
							handler2.postDelayed(runnable2, 1000);
						}
					}
					
				}				
			}
		}, CommonReceiver.RECEIVER_ACTION_FRIEND_INVITE_SGIN);
	
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setLeftText("签到");
		common_top_bar.setTitleTextSize(16);
		common_top_bar.setBackGround(android.R.color.transparent);
		common_top_bar.setIsBack(false);
		common_top_bar.setOnClickLeftImageListener(this);
		AnimationUtil.getInstance(RadarActivity.this).loadRadarRoate(rl_container);
		initAvaterList();
		// A waiting participant cannot sign in themselves, so the self-sign button is hidden and
		// the title says they are waiting for the starter.
		if(!isStart){
			txt_sgin_self.setVisibility(View.GONE);
			common_top_bar.setTitle("等待发起者确认签到中...");
		}else{
			common_top_bar.setTitle("点击头像确认签到");	
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		// The user id set here is used by every later request, so without a login the activity
		// goes to LoginActivity and never starts locating.
		if (PreferenceUtils.getInstance(this).getLoginState()) {
			UserInfo userInfo = UserInfoDao.getInstance(this).getUserInfo();
			userid = userInfo.id;
			avatar_starter.loadBitmap(userInfo.smallphoto, R.drawable.img_default, true);
			getLocation();
		} else {
			CommonUtil.skip(this, LoginActivity.class);
		}

	}

	@Override
	public void onClickEvent(View v) {
		Bundle mBundle = new Bundle();
		mBundle.putString("matchId", matchId);
		switch (v.getId()) {
		// Type "1" makes PlayerListActivity show the sign-in detail mode for this match.
		case R.id.txt_sgin_num:
			mBundle.putString("type", "1");
			CommonUtil.skip(RadarActivity.this, PlayerListActivity.class, mBundle);
			break;
		case R.id.txt_sgin_self:
			CommonUtil.skip(RadarActivity.this, SignInActivity.class, mBundle);
			break;
		}
	}

	/**
	 * 开启雷达请求服务器
	 */
	private void openRadar(final String latitude, final String longitude) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance().getOpenRadarRequest(userid, longitude, latitude);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(final SubBaseResponse result, String resultString) {
					doDealWithResult(new IOnDealResult() {
						
						@Override
						public void doResult() {
							LogUtil.log("开启雷达成功");
							// handler is null once onDestroy has run, which stops a late server
							// reply from starting the polling loop.
							if (isStart && handler != null) {
								handler.post(runnable);
							}else{
								// A participant sees the starter from the extras in slot 0, built
								// as a FriendBean with only photo and name set.
								FriendBean bean = new FriendBean();
								bean.smallphoto = starterPhoto;
								bean.name = starterName;
								avatar_list.get(0).setVisibility(View.VISIBLE);
								avatar_list.get(0).setData(bean);
								AnimationUtil.getInstance(RadarActivity.this).loadRadarScale(avatar_list.get(0));
							}
							
						}
					}, result);
				}
			});
		}
	}

	/**
	 * 获取附近选手
	 */
	private void getRadarPeople() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance().getRadarPeopleRequest(userid, matchId);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

				@Override
				public void onComplete(final FriendResponse result, String resultString) {
					dismissMyProgressDialog();
					doDealWithResult(new IOnDealResult() {

						@Override
						public void doResult() {
							friend_lists = result.list;
							if (friend_lists != null && !friend_lists.isEmpty()) {
								// Every slot is hidden first, so slots left over from a longer
								// earlier result don't stay visible; fillData then shows only the
								// current ones.
								for (int i = 0; i < avatar_list.size(); i++) {
									avatar_list.get(i).setVisibility(View.GONE);
								}
								fillData();
							} else {
								LogUtil.log("没有扫描到附近的人");
								for (int i = 0; i < avatar_list.size(); i++) {
									avatar_list.get(i).setVisibility(View.GONE);
								}
							}
						}
					}, result);
				}
			});
		}
	}

	/**
	 * 获取定位信息
	 */
	private void getLocation() {
		LocationUtil.getInstance(RadarActivity.this).requestLocClick(this);

	}

	@Override
	public void onLocated(String cityName, double latitude, double longitude) {
		// A location that arrives after onDestroy finds handler null and does not open the radar.
		if (handler != null) {
			openRadar(String.valueOf(latitude), String.valueOf(longitude));
		}
	}

	/**
	 * 初始化用户头像列表
	 */
	private void initAvaterList() {
		avatar_list = new ArrayList<RadarHeadView>();
		avatar_list.add(avatar1);
		avatar_list.add(avatar2);
		avatar_list.add(avatar3);
		avatar_list.add(avatar4);
		avatar_list.add(avatar5);
		avatar_list.add(avatar6);
		for (int i = 0; i < avatar_list.size(); i++) {
			avatar_list.get(i).setTag(i);
			avatar_list.get(i).setOnClickHeaderListener(this);
		}

	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// Caps the shown count at six slots: 8 people show 6, and 4 people show 4 with slots 4 and
		// 5 left hidden.
		int size = 6;
		if (friend_lists.size() <= 6) {
			size = friend_lists.size();
		}
		for (int i = 0; i < size; i++) {
			avatar_list.get(i).setVisibility(View.VISIBLE);
			avatar_list.get(i).setData(friend_lists.get(i));
			// Set.add would report the same thing, but this check keeps the animation only for
			// newly seen ids.
			if (!set.contains(friend_lists.get(i).userid)) {
				set.add(friend_lists.get(i).userid);
				AnimationUtil.getInstance(RadarActivity.this).loadRadarScale(avatar_list.get(i));
			}
		}

	}

	/**
	 * 释放
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both runnables stops polling and the delayed close; nulling handler acts as the
		// destroyed flag tested in openRadar and onLocated.
		handler.removeCallbacks(runnable);
		handler2.removeCallbacks(runnable2);
		handler = null;
	}

	@Override
	public void onClickLeftImage() {
		// isBack makes closeRadar finish the activity, whatever the result.
		isBack = true;
		closeRadar(userid);
	}

	/**
	 * 关闭雷达
	 */
	private void closeRadar(String userId) {
		// When offline the server is not told, but a back-triggered close still finishes so the
		// user is not stuck on the screen.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
			if (isBack) {
				finish();
			}
		} else {
			if (PreferenceUtils.getInstance(this).getLoginState()) {
				Request request = RequestMaker.getInstance().getCloseRadarRequest(userId);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						if (result != null) {
							if (result.code == 0) {
								LogUtil.log("关闭雷达成功"); 
							} else {
								LogUtil.log(result.msg);
							}
						} else {
							LogUtil.log(getString(R.string.server_error));
						}
						// Runs whether or not the close request succeeded, so leaving never
						// depends on the server reply.
						if (isBack) {
							finish();
						}
						
					}
				});
			} else {
				CommonUtil.skip(RadarActivity.this, LoginActivity.class);
				if (isBack) {
					finish();
				}
			}
		}
	}

	@Override
	public void OnClickHeader(int position) {
		// 此处请求服务器签到
		if (isStart) {
			if (friend_lists != null && !friend_lists.isEmpty()) {
				if (isStart) {
					// position indexes friend_lists directly, matching the order in which fillData
					// filled the slots.
					FriendBean bean = friend_lists.get(position);
					if (bean != null) {
						sginIn(bean.userid);
					}
				} 
			}
		}

	}

	private void sginIn(final String id) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance().getMatchSignRequest(id, matchId);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(final SubBaseResponse result, String resultString) {
					doDealWithResult(new IOnDealResult() {
						
						@Override
						public void doResult() {
							showToast("签到成功");
							// The count is fetched again from the match detail instead of being
							// incremented locally.
							setSginNum();
						}
					}, result);
					
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume also picks up sign-ins made while PlayerListActivity or
		// SignInActivity was in front.
		setSginNum();
	}
	
	private void setSginNum() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this, getString(R.string.network_is_not_available));
		} else {
			// Reads signnum from the match detail response; a non-zero code shows the server
			// message and leaves the count unchanged.
			Request request=RequestMaker.getInstance().getMacthDetailRequest(matchId, userid);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MatchBean>() {
				
				@Override
				public void onComplete(MatchBean result, String resultString) {
					if(result!=null){
						if(result.code==0){
							txt_sgin_num.setText("已签到人数("+result.signnum+")");
						}else{
							showToast(result.msg);
						}
					}else{
						showToast(getString(R.string.server_error));
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through closeRadar instead of super.onBackPressed, so closing the radar on the
		// server comes before finishing.
		isBack = true;
		closeRadar(userid);
	}

	/**
	 * 接收到有人签到提示消息
	 */
	private CommonReceiver commonReceiver;

}
