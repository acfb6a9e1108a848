/*
 * Shows another user's profile, fetched by the "account" string passed in the launching intent's
 * extras. dealLogicBeforeInitView wires the listeners, sizes the header and starts getPersonInfo,
 * whose callback stores the returned FriendBean in bean and calls fillData to populate the views.
 * Until that response arrives bean is null, and every click that needs it does nothing. The
 * add-friend button sends a request through HuanXinUtil and marks the button as pending; a
 * CommonReceiver broadcast later either resets the button or replaces this screen with
 * PersonInfoActivity.
 */
package com.brameria.snooker.ballfriend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.view.BigImagePopWindow;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.manage.fragment.child.MatchCountFragment;
import com.brameria.snooker.match.activity.ActivityReport;
import com.brameria.snooker.match.view.ContainerView;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonBackView;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Each of the three implemented callbacks has one job here: the top-bar right text opens a report
 * screen, the receiver handles the friend-invite result, and the back view's reload repeats the
 * fetch.
 */
public class AroundInfoActivity extends BaseActivity implements CommonTopBar.OnClickRightTxtListener,CommonReceiver.ICommonReceiver,CommonBackView.OnClickReloadListener{

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.btn_add_friend)
	private Button btn_add_friend;
	@ViewInject(R.id.imageview)
	private NetWorkImageView imageview;
	@ViewInject(R.id.txt_name)
	private TextView txt_name;
	@ViewInject(R.id.iv_level)
	private ImageView iv_level;
	@ViewInject(R.id.iv_type)
	private ImageView iv_type;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.txt_signature)
	private TextView txt_signature;

	@ViewInject(R.id.ll_person)
	private RelativeLayout ll_person;
	@ViewInject(R.id.ll_contianer)
	private LinearLayout ll_contianer;

	@ViewInject(R.id.image_bg)
	private NetWorkImageView image_bg;
	/**
	 * Stays null until a response arrives with code 0; onClickEvent and onClickRightTxt check it
	 * before using any field.
	 */
	private FriendBean bean;
	/**
	 * Read from the intent extras; if the activity starts without extras it stays null, no fetch
	 * runs, and a later reload passes null.
	 */
	private String account;
	private CommonReceiver commonReceiver;
	private BigImagePopWindow pop;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(R.id.commonBackView)
	private CommonBackView commonBackView;
	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;
	@ViewInject(R.id.view_winner)
	private ContainerView view_winner;
	@ViewInject(R.id.view_macth_time)
	private ContainerView view_macth_time;
	@ViewInject(R.id.view_champion_time)
	private ContainerView view_champion_time;
	@ViewInject(R.id.view_ball_age)
	private ContainerView view_ball_age;
	@ViewInject(R.id.view_integral)
	private ContainerView view_integral;
	@ViewInject(R.id.view_awards_time)
	private ContainerView view_awards_time;
	@ViewInject(R.id.view_prefences)
	private ContainerView view_prefences;
	@ViewInject(R.id.view_start_game_time)
	private ContainerView view_start_game_time;
	@ViewInject(R.id.view_yue_time)
	private ContainerView view_yue_time;
	
	private LinearLayout.LayoutParams params;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.around_info);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		btn_add_friend.setOnClickListener(this);
		imageview.setOnClickListener(this);
		commonBackView.setOnClickReloadListener(this);
		// Built once at full-screen size and reused for every tap on the avatar; only its image
		// path changes.
		pop=new BigImagePopWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			account = bundle.getString("account");
			// Bundle.getBoolean returns false when the key is absent, so the bottom bar stays
			// visible unless the caller asks to hide it.
			boolean flag = bundle.getBoolean("addFriendGone");
			if (flag) {
				ll_bottom.setVisibility(View.GONE);
			}
			getPersonInfo(account);
		}
		// header area is 3/5 of the screen width high
		int height = (getScreenWidth() * 3) / 5;
		// Integer division floors the height, e.g. a 1080 px wide screen gives 1080*3/5 = 648 px.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		ll_person.setLayoutParams(params);
		commonReceiver = CommonReceiver.getInstance();
		// Subscribes this activity to the friend-invite action; matching broadcasts arrive in
		// doAfterReceived.
		commonReceiver.setOnReceiverListener(this, CommonReceiver.RECEIVER_ACTION_FRIEND_INVITE_AGGREE);
		
		view_macth_time.setOnClickListener(this);
		view_champion_time.setOnClickListener(this);
		view_awards_time.setOnClickListener(this);
		view_start_game_time.setOnClickListener(this);
		view_yue_time.setOnClickListener(this);
		
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, true);
		common_top_bar.setOnClickRightTxtListener(this);
		common_top_bar.setHeaderRightText("\u4e3e\u62a5");
		common_top_bar.setTitle(getString(R.string.detail_info));
		common_top_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		// A new bundle per click; only the statistic rows put anything in it.
		Bundle bundle=new Bundle();
		switch (view.getId()) {
		case R.id.imageview:
			if (bean!=null) {
				pop.setImagePath(bean.photo);
				pop.showAsDropDown(common_top_bar, 0, 0);
			}
			break;
		case R.id.view_macth_time:
			// Stat rows open details only when islook equals "0"; any other value or a null islook
			// makes the tap do nothing, and the constant-first equals avoids a null dereference.
			if (bean != null && "0".equals(bean.islook)) {
				// Each row passes its own tag to MatchCountFragment; the start-game row uses 14
				// and the yue row 13, so tags do not follow row order.
				bundle.putInt("tag", 10);
				startManagerActivity(MatchCountFragment.class.getName(), bundle);
			}
			break;
		case R.id.view_champion_time:
			if (bean != null && "0".equals(bean.islook)) {
				bundle.putInt("tag", 11);
				startManagerActivity(MatchCountFragment.class.getName(), bundle);
			}
			break;
		case R.id.view_awards_time:
			if (bean != null && "0".equals(bean.islook)) {
				bundle.putInt("tag", 12);
				startManagerActivity(MatchCountFragment.class.getName(), bundle);
			}
			break;
		case R.id.view_start_game_time:
			if (bean != null && "0".equals(bean.islook)) {
				bundle.putInt("tag", 14);
				startManagerActivity(MatchCountFragment.class.getName(), bundle);
			}
			break;
		case R.id.view_yue_time:
			if (bean != null && "0".equals(bean.islook)) {
				bundle.putInt("tag", 13);
				startManagerActivity(MatchCountFragment.class.getName(), bundle);
			}
			break;
		case R.id.btn_add_friend:
			// Three cases in order: the viewer's own account, an account already in the contact
			// list, and only then a real friend request.
			if (SoftApplication.getInstance().getUserName().equals(account)) {
				showToast("\u4e0d\u80fd\u6dfb\u52a0\u81ea\u5df1");
			} else {
				if (SoftApplication.getInstance().getContactList().containsKey(account)) {
					showToast("\u6b64\u7528\u6237\u5df2\u662f\u4f60\u7684\u597d\u53cb");
				} else {
					// The pending look is set before the request goes out and is undone only by a
					// broadcast with isAgree false.
					btn_add_friend.setBackgroundResource(R.drawable.btn_del_friend);
					btn_add_friend.setText("\u7b49\u5f85\u9a8c\u8bc1");
					
					HuanXinUtil.getInstance(this).addFriend(account, "\u52a0\u4e2a\u597d\u53cb\u5457");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The fragment's class name and its arguments travel as two extras; ManageActivity reads them
	 * under its EXTRA_FNAMA and EXTRA_BUNDLE keys.
	 */
	private void startManagerActivity(String fName,Bundle bundle){
		Intent it = new Intent(this,ManageActivity.class);
		it.putExtra(ManageActivity.EXTRA_FNAMA, fName);
		it.putExtra(ManageActivity.EXTRA_BUNDLE, bundle);
        startActivity(it);
	}

	private void fillData() {
		imageview.loadBitmap(bean.smallphoto, R.drawable.img_default,true);
		image_bg.loadBitmap(bean.backimg, R.drawable.person_info_bg,true);
		txt_name.setText(bean.name);
		// A zero result means no level icon, so iv_level keeps whatever image the layout gave it.
		int levelIcon = CommonUtil.getLevelIcon(bean.integral);
		if (levelIcon != 0) {
			iv_level.setImageResource(levelIcon);
		}
		// Only "0" selects the male icon; any other value, null included, shows the female icon.
		if ("0".equals(bean.sex)) {
			iv_gender.setImageResource(R.drawable.man_icon);
		} else {
			iv_gender.setImageResource(R.drawable.woman_icon);
		}
		txt_signature.setText(bean.sign);
		view_integral.SetTextRight(bean.integral,R.color.text_3D3D3D);
		view_macth_time.SetTextRight(bean.matchnum,R.color.text_3D3D3D);
		view_winner.SetTextRight(bean.winsessionnum,R.color.text_3D3D3D);
		
		view_integral.SetTextRight(bean.integral,R.color.text_3D3D3D);
		view_champion_time.SetTextRight(bean.championnum,R.color.text_3D3D3D);
		view_awards_time.SetTextRight(bean.winsessionnum,R.color.text_3D3D3D);
		view_start_game_time.SetTextRight(bean.makematchnum,R.color.text_3D3D3D);
		view_yue_time.SetTextRight(bean.breakpromisenum,R.color.text_3D3D3D);
		// The ball age is shown with a fixed text suffix appended after the number.
		view_ball_age.SetTextRight(bean.ballage + "\u5e74", R.color.text_3D3D3D);

		// The member-type icon is set unconditionally, unlike the level icon, so getMemberType's
		// result is used as is.
		iv_type.setImageResource(CommonUtil.getMemberType(bean.type));

	}

	private void getPersonInfo(String uid) {
		// Without a network the method only shows a toast and leaves the loading view untouched;
		// the user can retry through onClickReload.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			// A logged-out user is sent to LoginActivity and no request is made.
			if (PreferenceUtils.getInstance(this).getLoginState()){
				UserInfoDao.getInstance(this).getUserInfo();
				Request request = RequestMaker.getInstance().getFriendInfoRequest2(uid);
				// The spinner is shown before the request and dismissed as the first step of the
				// callback, whatever the outcome.
				commonBackView.showCenterProcess();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendBean>() {
					@Override
					public void onComplete(FriendBean result, String resultString) {
						commonBackView.dismissCenterProcess();
						if (result != null) {
							// Code 0 is success; any other code shows the server's msg, and a null
							// result shows the generic server error.
							if (result.code == 0) {
								bean = result;
								if (bean != null) {
									// The stats container is revealed only after a successful
									// response, so failed loads keep it in its layout state.
									ll_container.setVisibility(View.VISIBLE);
									fillData();
								}
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}
				});
			}else{
				CommonUtil.skip(this, LoginActivity.class);
			}
		}
	}

	@Override
	public void onClickRightTxt() {
		Bundle bundle=new Bundle();
		// The report always carries type "0"; the target user id comes from the loaded profile, so
		// nothing opens before the fetch succeeds.
		bundle.putString("type", "0");
		if (bean!=null) {
			bundle.putString("touserid", bean.userid);
			CommonUtil.skip(this, ActivityReport.class, bundle);
		}
	}

	@Override
	public void doAfterReceived(Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			// An absent isAgree extra reads as false, which resets the button to its add-friend
			// state.
			boolean isAgree = b.getBoolean("isAgree");
			if (!isAgree) {
				btn_add_friend.setBackgroundResource(R.drawable.btn_sendmsg);
				btn_add_friend.setText("\u52a0\u4e3a\u597d\u53cb");
			} else {
				btn_add_friend.setBackgroundResource(R.drawable.btn_sendmsg);
				// On agreement this screen finishes and PersonInfoActivity opens with the
				// broadcast's own extras, so what it shows depends on that broadcast rather than
				// on account.
				finish();
				CommonUtil.skip(this, PersonInfoActivity.class, intent.getExtras());
			}
		}
	}

	@Override
	public void onClickReload() {
		// Repeats the fetch with the stored account, going through the same network and login
		// checks again.
		getPersonInfo(account);
	}

}
