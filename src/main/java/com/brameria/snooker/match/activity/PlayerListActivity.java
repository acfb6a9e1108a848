/*
 * Shows the people entered in a match, in one of two modes chosen by the "type" extra: "0" lists
 * only those who have signed in, and any other value lists everyone with a divider between signed
 * and unsigned entries. initView reads the extras and picks the adapter. dealLogicAfterInitView
 * fetches the list. getPalyerList sorts the response with SginComparator, fills the chosen adapter
 * and attaches it. Tapping a row opens a person screen for contacts and an around-info screen for
 * everyone else.
 */
package com.brameria.snooker.match.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.match.adapter.PlayerAdapter;
import com.brameria.snooker.match.adapter.SginListAdapter;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选手列表
 * 
 */
public class PlayerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Extra keys read in initView; callers such as RadarActivity pass TYPE "1" to get the sign-in
	 * detail mode.
	 */
	public static String Match_ID = "matchId";
	public static String TYPE = "type";

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.listview)
	private ListView listview;
	private String matchId;
	private String type;
	private PlayerAdapter mAdapter;
	private List<FriendBean> beans;
	private SginComparator sginComparator;
	/**
	 * Holds each issign value at the index where the sorted list first switches to it; for example
	 * "0" maps to the first unsigned entry, which places the divider.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	private SginListAdapter sginAdapter;

	@Override
	public void dealLogicBeforeInitView() {
		// listview is dereferenced here, so the injection done in setContentLayout has to have run
		// before this method.
		listview.setOnItemClickListener(this);
		sginComparator = new SginComparator();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.member_list);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			matchId = bundle.getString(Match_ID);
			type = bundle.getString(TYPE);
			// Only one of mAdapter and sginAdapter is created, and getPalyerList later branches on
			// the same type test to use the matching one.
			if ("0".equals(type)) {
				common_top_bar.setTitle("选手列表");
				mAdapter = new PlayerAdapter(PlayerListActivity.this);
			} else {
				common_top_bar.setTitle("签到详情");
				sginAdapter = new SginListAdapter(PlayerListActivity.this);
			}
		}

		common_top_bar.setRightToGone(false, false);
	}

	@Override
	public void dealLogicAfterInitView() {
		getPalyerList();
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used as an index into beans, the full sorted response list.
		if (beans != null && !beans.isEmpty()) {
			FriendBean bean = beans.get(position);
			if (bean != null) {
				Bundle bundle = new Bundle();
				UserInfo userInfo = UserInfoDao.getInstance(this).getUserInfo();
				Map<String, User> mFriendList = SoftApplication.getInstance().getContactList();
				// People in the contact list get the person info screen, with isMySelf added when
				// the row is the logged-in user; anyone else gets the around-info screen, keyed by
				// "account".
				if (mFriendList.containsKey(bean.userid)) {
					if (userInfo.id.equals(bean.userid)) {
						bundle.putBoolean("isMySelf", true);
					}
					bundle.putString("userId", bean.userid);
					CommonUtil.skip(PlayerListActivity.this, PersonInfoActivity.class, bundle);
				} else {
					bundle.putString("account", bean.userid);
					CommonUtil.skip(PlayerListActivity.this, AroundInfoActivity.class, bundle);
				}
			}
		}
	}

	private void getPalyerList() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance().getPlayerListRequest(matchId);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

				@Override
				public void onComplete(final FriendResponse result, String resultString) {
					doDealWithResult(new IOnDealResult() {

						@Override
						public void doResult() {
							beans = result.list;
							if (beans != null && !beans.isEmpty()) {
								// Sorting first puts signed entries ("1") ahead of unsigned ones
								// ("0"), so the signed group and the divider index below are
								// contiguous.
								Collections.sort(beans, sginComparator);
								List<FriendBean> playerList = new ArrayList<FriendBean>();
								for (FriendBean bean : beans) {
									if ("1".equals(bean.issign)) {
										playerList.add(bean);
									}
								}
								if ("0".equals(type)) {
									mAdapter.setItemList(playerList);
									listview.setAdapter(mAdapter);
								} else {
									sginAdapter.setItemList(beans);
									// A single entry cannot change value, so the divider goes at 0
									// and carries that entry's own issign.
									if (beans.size() == 1) {
										sginAdapter.setDividePoistion(0, beans.get(0).issign);
									} else {
										// Records each index where issign differs from the
										// previous entry; for sorted values "1","1","0","0" the
										// change is at i = 2, giving {"0": 2}.
										for (int i = 1; i < beans.size(); i++) {
											FriendBean preBean = beans.get(i-1);
											FriendBean currBean = beans.get(i);
											if (!preBean.issign.equals(currBean.issign)) {
												map.put(currBean.issign, i);
											}
										}
										// No change means every entry has the same issign, so the
										// divider goes at 0 and is labelled with that shared
										// value.
										if (map.isEmpty()) {
											sginAdapter.setDividePoistion(0, beans.get(0).issign);
										} else {
											sginAdapter.setDividePoistion(map.get("0"), "");
										}
									}

									listview.setAdapter(sginAdapter);
								}

							}
						}
					}, result);
				}
			});
		}
	}

	class SginComparator implements Comparator<FriendBean> {

		@Override
		public int compare(FriendBean bean1, FriendBean bean2) {
			// The arguments are reversed, which gives descending string order, so "1" sorts before
			// "0".
			return bean2.issign.compareTo(bean1.issign);
		}
	}
}
