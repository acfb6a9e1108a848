/*
 * Lists the players of one match and lets the user sign a player in. The match id arrives in the
 * "matchId" extra, and the player list is fetched once the views are ready. Tapping an unsigned
 * player sends a sign-in request; on success that row is updated locally rather than refetched.
 * Both requests stop with a toast when no network is available.
 */
package com.brameria.snooker.match.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.match.adapter.SginInAdapter;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SignInActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;

	@ViewInject(R.id.listview)
	private ListView listview;

	private SginInAdapter mAdapter;

	private String matchId;

	private List<FriendBean> beans;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_sgin);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		listview.setOnItemClickListener(this);
		// getExtras() is used directly, so this activity must be started with extras that contain
		// matchId.
		matchId = getIntent().getExtras().getString("matchId");
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.sgin_self));
		mAdapter = new SginInAdapter(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getPalyerList();
	}

	@Override
	public void onClickEvent(View v) {

	}

	/**
	 * position is final so the callback can mark the same row in beans once the server replies.
	 */
	private void sginIn(String userid, final int position) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
			return;
		}
		Request request = RequestMaker.getInstance().getMatchSignRequest(userid, matchId);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(final SubBaseResponse result, String msg) {
				doDealWithResult(new BaseActivity.IOnDealResult() {
					@Override
					public void doResult() {
						showToast("签到成功");
						// 进行数据刷新
						beans.get(position).issign = "1";
						mAdapter.setItemList(beans);
						mAdapter.notifyDataSetChanged();
					}
				}, result);
			}
		});
	}

	private void getPalyerList() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(getString(R.string.network_is_not_available));
			return;
		}
		Request request = RequestMaker.getInstance().getPlayerListRequest(matchId);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {
			@Override
			public void onComplete(final FriendResponse result, String msg) {
				doDealWithResult(new BaseActivity.IOnDealResult() {
					@Override
					public void doResult() {
						beans = result.list;
						// With a null or empty list the adapter is never attached and the list
						// stays blank.
						if (beans != null && !beans.isEmpty()) {
							mAdapter.setItemList(beans);
							listview.setAdapter(mAdapter);
						}
					}
				}, result);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (beans != null && !beans.isEmpty()) {
			// Rows map one to one onto beans because the adapter was given this same list.
			FriendBean bean = beans.get(position);
			// Only issign "0" triggers a request; any other value, null included, is treated as
			// already signed.
			if ("0".equals(bean.issign)) {
				sginIn(bean.userid, position);
			} else {
				showToast("已经签过到了");
			}
		}
	}
}
