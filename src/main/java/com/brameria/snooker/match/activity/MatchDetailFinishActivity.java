/*
 * Shows the result page of a finished match: the signed-up and signed-in counts, a header photo
 * and a list of players, plus links to a player's profile, the match result screen and the match
 * group's chat. setContentLayout must run before dealLogicBeforeInitView, because the injected
 * views are null until ViewUtils.inject. initView reads matchId and groupId from the launching
 * intent. When a group id is given, it also fetches the group's member accounts, then their
 * profiles, and shares them as a map keyed by user id. dealLogicAfterInitView then requests the
 * match result, and fillData renders it.
 */
package com.brameria.snooker.match.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.match.adapter.MatchFinishAdapter;
import com.brameria.snooker.match.bean.MatchFinishBean;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own top-bar right-image listener, which opens the group chat; item clicks on the
 * list do nothing.
 */
public class MatchDetailFinishActivity extends BaseActivity implements CommonTopBar.OnClickRightImageListener, AdapterView.OnItemClickListener {
	/**
	 * Both come from the launching intent's extras and stay null when no extras are passed.
	 */
	private String matchId, groupId;
	private MatchFinishAdapter mAdapter;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.match_title)
	private CommonTopBar match_title;
	@ViewInject(R.id.match_detail_iv_head)
	private NetWorkImageView matchDetailIvHead;
	@ViewInject(R.id.match_detail_tv_num)
	private TextView match_detail_tv_num;
	@ViewInject(R.id.match_detail_tv_singInNum)
	private TextView match_detail_tv_singInNum;
	@ViewInject(R.id.btn_match_res)
	private Button btn_match_res;
	/**
	 * Null until the result request succeeds; the header-photo click is ignored until then.
	 */
	private MatchFinishBean matchFinishBean;
	/**
	 * Written by both the member lookup and fillData, so it holds whichever list arrived last.
	 */
	private List<FriendBean> friendBeans;
	/**
	 * 群成员账号和昵称的键值对dic
	 */
	private Map<String, FriendBean> groupMap;

	@Override
	public void dealLogicBeforeInitView() {
		// These fields are filled by ViewUtils.inject in setContentLayout, so calling this earlier
		// would throw a NullPointerException.
		matchDetailIvHead.setOnClickListener(this);
		btn_match_res.setOnClickListener(this);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.match_detail_finish);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		match_title.setTitle("比赛详情");
		match_title.setRightImage(R.drawable.icon_friends);
		match_title.setOnClickRightImageListener(this);
		match_title.setRightToGone(true, false);
		mAdapter = new MatchFinishAdapter(this);

		// The intent's extras are null when no extras were added, hence the check.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			matchId = bundle.getString("matchId");
			groupId = bundle.getString("groupId");
		}
		// The member lookup runs only for a non-empty group id; the match result request does not
		// depend on it.
		if (!StringUtil.isNull(groupId)) {
			getGroupMember();
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		getMatchFinishInfo();
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.match_detail_iv_head:
			if (matchFinishBean == null) {
				break;
			}
			bundle = new Bundle();
			// The profile opened is the match bean's userid, always flagged as the current user's
			// own profile.
			bundle.putString("userId", matchFinishBean.userid);
			bundle.putBoolean("isMySelf", true);
			CommonUtil.skip(MatchDetailFinishActivity.this, PersonInfoActivity.class, bundle);
			break;
		case R.id.btn_match_res:
			bundle = new Bundle();
			// Forwards the match id and group id that this screen received.
			bundle.putString(MatchingActivity.Match_ID, matchId);
			bundle.putString("groupId", groupId);
			CommonUtil.skip(MatchDetailFinishActivity.this, MatchOverActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClickRightImage() {
		// Only null is checked here, so an empty group id still reaches openGroupChat.
		if (groupId == null) {
			showToast("暂无群信息");
		} else {
			HuanXinUtil.getInstance(this).openGroupChat(groupId);
		}
	}

	/**
	 * 获取群组成员基本信息
	 */
	private void getGroupMember() {
		HuanXinUtil.getInstance(this).getGroupInfo(groupId, new HuanXinUtil.OnGetGroupInfoListener() {

			@Override
			public void ongetGroupInfo(EMGroup group) {
				if (group != null) {
					// The member accounts are joined into a comma-separated string; for members
					// "a" and "b" the builder holds "a,b,", and the trailing comma is removed to
					// give "a,b".
					StringBuffer sb = new StringBuffer();
					List<String> userName = group.getMembers();
					if (userName != null && !userName.isEmpty()) {
						for (String account : userName) {
							sb.append(account + ",");
						}
					}
					// A group with no members leaves the builder empty, so no profile request is
					// sent.
					if (sb.length() > 0) {
						getGroupContracts(sb.deleteCharAt(sb.length() - 1).toString());
					}
				}
			}
		}, false);
	}

	private void getGroupContracts(String accounts) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this, getString(R.string.network_is_not_available));
		} else {
			// Fetches profiles for all the joined accounts in one request.
			Request request = RequestMaker.getInstance().getFriendListRequest(accounts);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

				@Override
				public void onComplete(FriendResponse result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							friendBeans = result.list;
							// An empty or missing list leaves any earlier map and the
							// application's copy unchanged.
							if (friendBeans == null || friendBeans.isEmpty()) {
							} else {
								if (groupMap == null) {
									groupMap = new HashMap<String, FriendBean>();
								}
								// The map is reused and cleared, so members from an earlier
								// response do not linger.
								groupMap.clear();
								for (FriendBean friendBean : friendBeans) {
									groupMap.put(friendBean.userid, friendBean);// 群成员的状态和昵称字典
								}
								// Publishes the map to the application object so other screens can
								// look up members by user id.
								softApplication.setGroupMap(groupMap);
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
	 * 当有未读消息的时候显示消息数
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (groupId != null) {
			// Runs on every resume, so the unread badge is refreshed after returning from the
			// group chat.
			EMConversation conversation = EMChatManager.getInstance().getConversation(groupId, true);
			// A count above zero is shown on the top bar; otherwise the badge is hidden.
			if (conversation.getUnreadMsgCount() > 0) {
				match_title.setMessage(conversation.getUnreadMsgCount());
			} else {
				match_title.setMessageGone();
			}
		}
	}

	/**
	 * 获取竞赛结果
	 */
	private void getMatchFinishInfo() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this, getString(R.string.network_is_not_available));
		} else {
			// The progress dialog is shown before the login check, so both branches below dismiss
			// it.
			showProgressDialog();
			if (PreferenceUtils.getInstance(this).getLoginState()) {
				UserInfo userInfo = UserInfoDao.getInstance(this).getUserInfo();
				// The request is made for the logged-in user's id together with the match id.
				Request request = RequestMaker.getInstance().getMatchResultRequest(matchId, userInfo.id);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MatchFinishBean>() {

					@Override
					public void onComplete(MatchFinishBean result, String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								matchFinishBean = result;
								fillData();
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}
				});
			} else {
				dismissProgressDialog();
				CommonUtil.skip(MatchDetailFinishActivity.this, LoginActivity.class);
			}
		}
	}

	private void fillData() {
		if (matchFinishBean != null) {
			matchDetailIvHead.loadBitmap(matchFinishBean.photo, R.drawable.img_default, true);
			match_detail_tv_num.setText("报名人数:" + matchFinishBean.peoplenum);
			// Appending "" turns the value into text, so the CharSequence form of setText is used.
			match_detail_tv_singInNum.setText(matchFinishBean.signnum + "");
			friendBeans = matchFinishBean.list;
			// With no players, no adapter is set and the list stays as it was.
			if (friendBeans == null || friendBeans.isEmpty()) {
			} else {
				mAdapter.setItemList(friendBeans);
				listview.setAdapter(mAdapter);
			}
		} else {
			showToast("获取结果失败");
		}
	}

}
