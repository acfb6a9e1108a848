/*
 * Shows a ball friend's profile fetched from the server for the userId in the launching intent,
 * and lets the viewer open statistics pages, report the user, start a chat or delete the friend.
 * The base activity's hooks run in order: view injection, then reading the intent and wiring
 * clicks, then sizing the header and top bar, then the fetch. A successful fetch stores the
 * FriendBean in bean, which fillData renders and which the avatar, statistics and report handlers
 * check before acting. The first load and the reload button both go through getPersonInfo.
 */
package com.brameria.snooker.ballfriend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.view.BigImagePopWindow;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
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
 * 球友详细信息
 *
 */
public class PersonInfoActivity extends BaseActivity implements CommonTopBar.OnClickRightTxtListener,CommonBackView.OnClickReloadListener {

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;

	@ViewInject(R.id.commonBackView)
	private CommonBackView commonBackView;
	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(R.id.ll_contianer)
	private LinearLayout ll_contianer;
	@ViewInject(R.id.ll_person)
	private RelativeLayout ll_person;

	@ViewInject(R.id.image_bg)
	private NetWorkImageView image_bg;
	@ViewInject(R.id.imageview)
	private NetWorkImageView imageview;

	@ViewInject(R.id.txt_name)
	private TextView txt_name;
	@ViewInject(R.id.iv_level)
	private ImageView iv_level;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.iv_type)
	private ImageView iv_type;
	@ViewInject(R.id.txt_signature)
    private TextView txt_signature;

	@ViewInject(R.id.view_integral)
	private ContainerView view_integral;
	@ViewInject(R.id.view_macth_time)
	private ContainerView view_macth_time;
	@ViewInject(R.id.view_champion_time)
	private ContainerView view_champion_time;
	@ViewInject(R.id.view_awards_time)
	private ContainerView view_awards_time;
	@ViewInject(R.id.view_start_game_time)
	private ContainerView view_start_game_time;
	@ViewInject(R.id.view_yue_time)
	private ContainerView view_yue_time;
	@ViewInject(R.id.view_ball_age)
	private ContainerView view_ball_age;
	@ViewInject(R.id.view_prefences)
	private ContainerView view_prefences;
	@ViewInject(R.id.view_winning)
	private ContainerView view_winning;
	@ViewInject(R.id.btn_delete_friend)
	private Button btn_delete_friend;
	@ViewInject(R.id.btn_send_msg)
	private Button btn_send_msg;


    /**
     * Set from the intent; when true the friend action bar is hidden, and a "2" visibility flag
     * still opens the statistics pages.
     */
    private boolean isMySelf;
	private String userId;
	/**
	 * Null until a fetch returns code 0; a failed reload keeps the previous value, so the page
	 * keeps showing the last good data.
	 */
	private FriendBean bean;
	private LinearLayout.LayoutParams params;
	private BigImagePopWindow pop;
	/**
	 * Labels indexed by the numbers in bean.hobby, so "1" maps to the second entry.
	 */
	String[] hobbys = new String[] { "黑八", "斯诺克", "九球", "开伦"};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.person_info);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Missing extras leave userId null and isMySelf false, so the page is treated as someone
		// else's profile.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			isMySelf = bundle.getBoolean("isMySelf");
		}
		commonBackView.setOnClickReloadListener(this);
		// These views all share one listener, and their cases are handled in onClickEvent.
		btn_delete_friend.setOnClickListener(this);
		btn_send_msg.setOnClickListener(this);
		view_macth_time.setOnClickListener(this);
		view_champion_time.setOnClickListener(this);
		view_awards_time.setOnClickListener(this);
		view_start_game_time.setOnClickListener(this);
		view_yue_time.setOnClickListener(this);
		imageview.setOnClickListener(this);
		// One full-screen popup is created up front and reused for every tap on the avatar.
		pop = new BigImagePopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, true);
		common_top_bar.setTitle(getString(R.string.detail_info));
		common_top_bar.setOnClickRightTxtListener(this);
		common_top_bar.setHeaderRightText("举报");
		common_top_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
		// The header height is three fifths of the screen width; for example, a 1080-pixel-wide
		// screen gives a 648-pixel header.
		int height = getScreenWidth()*3/5;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		ll_person.setLayoutParams(params);
		if(isMySelf){
			ll_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		getPersonInfo();
	}

	@Override
	public void onClickEvent(View v) {
		// A new bundle is made for each click, and only the branches that launch a screen fill it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.imageview:
         if(bean!=null){
        	 pop.setImagePath(bean.photo);
        	 pop.showAsDropDown(common_top_bar, 0, 0);
         }
		break;
		case R.id.view_macth_time:
            // A statistics page opens when islook is "0" or "1", or when it is "2" and the profile
            // is the viewer's own; any other value, or a profile that has not loaded, ignores the
            // tap. Each row passes its own tag to MatchCountFragment: 10 here, then 11, 12, 14 and
            // 13 for the rows below.
            if(bean != null && (("2".equals(bean.islook) && isMySelf) || "1".equals(bean.islook) || "0".equals(bean.islook))){
               bundle.putInt("tag", 10);
              startManagerActivity(MatchCountFragment.class.getName(), bundle);
             }
		break;
		case R.id.view_champion_time:
              if(bean != null && (("2".equals(bean.islook) && isMySelf) || "1".equals(bean.islook) || "0".equals(bean.islook))){
                 bundle.putInt("tag", 11);
               startManagerActivity(MatchCountFragment.class.getName(), bundle);
              }
		break;
		case R.id.view_awards_time:
            if(bean != null && (("2".equals(bean.islook) && isMySelf) || "1".equals(bean.islook) || "0".equals(bean.islook))){
               bundle.putInt("tag", 12);
               startManagerActivity(MatchCountFragment.class.getName(), bundle);
              }
		break;
		case R.id.view_start_game_time:
            if(bean != null && (("2".equals(bean.islook) && isMySelf) || "1".equals(bean.islook) || "0".equals(bean.islook))){
               bundle.putInt("tag", 14);
               startManagerActivity(MatchCountFragment.class.getName(), bundle);
              }
		break;
		case R.id.view_yue_time:
            if(bean != null && (("2".equals(bean.islook) && isMySelf) || "1".equals(bean.islook) || "0".equals(bean.islook))){
               bundle.putInt("tag", 13);
              startManagerActivity(MatchCountFragment.class.getName(), bundle);
             }
		break;
			// The chat screen gets the userId, the bean (null if loading has not finished) and
			// chat type 1.
			case R.id.btn_send_msg:
				bundle.putString("userId", userId);
				bundle.putSerializable("friend",bean);
				bundle.putInt("chatType", 1);
				CommonUtil.skip(this, ChatActivity.class, bundle);
			break;
			case R.id.btn_delete_friend:
				// After the contact is deleted, the friend-refresh broadcast is sent before this
				// page closes.
				HuanXinUtil.getInstance(this).deleteContact(userId, new HuanXinUtil.OnDeleteContactListener() {
					@Override
					public void onDelete(String username) {
						CommonReceiver.sendBroadCastReceiver(PersonInfoActivity.this, CommonReceiver.RECEIVER_ACTION_FRIEND_FRESH_FRIEND);
						finish();
					}
				});
				break;
		}
	}

	/**
	 * 好友资料
	 */
	private void getPersonInfo() {
		// With no network, the reload view is shown; tapping it calls onClickReload, which runs
		// this method again.
		if (!NetUtil.isNetDeviceAvailable(this)) {// 无网络连接
			showToast(getString(R.string.network_is_not_available));
			commonBackView.showReload();
		} else {
			// A logged-out user is sent to login, and this page stays on the back stack.
			if (PreferenceUtils.getInstance(this).getLoginState()) {
				UserInfoDao.getInstance(this).getUserInfo();
				Request request = RequestMaker.getInstance().getFriendInfoRequest2(userId);
				commonBackView.showCenterProcess();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendBean>() {
					@Override
					public void onComplete(FriendBean result, String resultString) {
                        // The spinner is dismissed first, so it goes away whatever the outcome.
                        commonBackView.dismissCenterProcess();
						// A null result means the response could not be used and shows the generic
						// server error; a nonzero code shows the server's own message.
						if (result != null) {
							if (result.code == 0) {
								LogUtil.log(result.toString());
								bean = result;
								if (bean != null) {
									// The content container only becomes visible after a
									// successful load.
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
			} else {
				CommonUtil.skip(PersonInfoActivity.this, LoginActivity.class);
			}
		}
	}

	public void fillData() {
		// Both images fall back to bundled drawables while loading or when no URL is given.
		imageview.loadBitmap(bean.smallphoto, R.drawable.img_default, true);
		image_bg.loadBitmap(bean.backimg, R.drawable.person_info_bg, true);
		txt_name.setText(bean.name);
		int icon = CommonUtil.getLevelIcon(bean.integral);
		// A level icon of 0 means no icon matched, so the current image is kept.
		if(icon!=0){
			iv_level.setImageResource(icon);
		}
		// Only sex "0" shows the male icon; any other value, null included, shows the female icon.
		if("0".equals(bean.sex)){
			 iv_gender.setImageResource(R.drawable.man_icon);
		}else{
			 iv_gender.setImageResource(R.drawable.woman_icon);
		}
		txt_signature.setText(bean.sign);
		view_integral.SetTextRight(bean.integral, R.color.text_3D3D3D);
		view_macth_time.SetTextRight(bean.matchnum, R.color.text_3D3D3D);
		view_champion_time.SetTextRight(bean.championnum, R.color.text_3D3D3D);
		view_awards_time.SetTextRight(bean.winsessionnum, R.color.text_3D3D3D);
		view_start_game_time.SetTextRight(bean.makematchnum, R.color.text_3D3D3D);
		view_winning.SetTextRight(bean.winsessionnum, R.color.text_3D3D3D);
		view_yue_time.SetTextRight(bean.breakpromisenum, R.color.text_3D3D3D);
		view_ball_age.SetTextRight(bean.ballage+"年", R.color.text_3D3D3D);
		view_prefences.SetTextRight(getHobby(), R.color.text_3D3D3D);
		iv_type.setImageResource(CommonUtil.getMemberType(bean.type));
	}
	/**
	 * Turns a comma list of numbers into labels. A value with no comma is looked up the same way,
	 * and shown as received if it is not a valid index.
	 */
	private String getHobby(){
		// An empty or null hobby value returns an empty string.
		StringBuffer hobby = new StringBuffer();
		if(StringUtil.isNotNull(bean.hobby)){
			if(bean.hobby.contains(",")){
				String[] prefences = bean.hobby.split(",");
				// Entries that fail to parse or fall outside the four labels are skipped; for
				// example, "0,7,2" gives the first and third labels joined by a comma.
				for(int x = 0;x<prefences.length;x++){
					try {
						hobby.append(hobbys[Integer.parseInt(prefences[x])]+",");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Removes the trailing comma; if every entry was skipped the buffer is already
				// empty and is left alone.
				if(hobby.length()>0){
					hobby.deleteCharAt(hobby.length()-1);
				}
			}else{
				try {
					hobby.append(hobbys[Integer.parseInt(bean.hobby)]);
				} catch (Exception e) {
					hobby.append(bean.hobby);
				}
			}
		}
		return hobby.toString();
	}
	@Override
	public void onClickRightTxt() {
		// Reporting is disabled until the profile has loaded, because the target id comes from the
		// fetched bean.
		if (bean == null) {
			return;
		}
		Bundle bundle = new Bundle();
        bundle.putString("type","0");
        // The report targets the server-supplied userid, with type "0".
        bundle.putString("touserid",bean.userid);
		CommonUtil.skip(PersonInfoActivity.this,ActivityReport.class,bundle);
	}

	/**
	 * ManageActivity is given the fragment class name to host and the bundle as a separate extra.
	 */
	private void startManagerActivity(String fragName, Bundle bundle) {
		Intent intent = new Intent(PersonInfoActivity.this, ManageActivity.class);
		intent.putExtra(ManageActivity.EXTRA_FNAMA, fragName);
		intent.putExtra(ManageActivity.EXTRA_BUNDLE, bundle);
		startActivity(intent);
	}

	@Override
	public void onClickReload() {
        getPersonInfo();
	}
}
