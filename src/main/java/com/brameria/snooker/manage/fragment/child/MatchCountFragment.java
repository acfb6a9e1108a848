/*
 * Shows the logged-in user's matches for one count category, picked by the int tag argument, as a
 * list where each group has a title row followed by its match rows. After the view is built,
 * dealLogicAfterInitView sets the title in ManageActivity, shows progress and a second later calls
 * getIntegralList. The response goes through doDealWithResult into notifyChange, which flattens
 * the groups into a position map for MatchCountAdapter. Pull-to-refresh resets pageIndex to 1 and
 * repeats the request. Tapping a match row opens MatchDetailFinishActivity with FINISH_MATCH_CODE
 * as the request code.
 */
package com.brameria.snooker.manage.fragment.child;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.manage.adapter.MatchCountAdapter;
import com.brameria.snooker.manage.bean.MatchCountBeanLev1;
import com.brameria.snooker.manage.bean.MatchCountResponse;
import com.brameria.snooker.match.activity.MatchDetailFinishActivity;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

public class MatchCountFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "tag";
	@ViewInject(R.id.manage_personinfo_xlistView)
	private XListView xListview;
	private ManageActivity manageAct;
	private int tag;
	private MatchCountAdapter mAdapter;
	public static final int FINISH_MATCH_CODE = 3860;
	private List<MatchCountBeanLev1> mList;
	private UserInfo userInfo;
	private int pageIndex = 1;

	HashMap<Integer, MatchCountBeanLev1> hMap = new HashMap<Integer, MatchCountBeanLev1>();
	int count = 0; // 在hMap中下标位置
	int bTitleCount = -1;// 同一title则表示上一个title

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.manage_personinfo_matchcount, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Without a tag argument this is 0, which matches no case in showTitle, so the activity
		// title is left as it was.
		tag = getArguments().getInt(TAG, 0);

		manageAct = (ManageActivity) getActivity();
		xListview.setOnItemClickListener(this);
		xListview.setXListViewListener(this);
		xListview.setPullLoadEnable(false);
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
	}

	/** The title names the count this page lists, chosen by tag. */
	private void showTitle() {
		switch (tag) {
		case 10:
			manageAct.setTitle("参赛次数", false);
			break;
		case 11:
			manageAct.setTitle("冠军次数", false);
			break;
		case 12:
			manageAct.setTitle("获奖次数", false);
			break;
		case 13:
			manageAct.setTitle("爽约次数", false);
			break;
		case 14:
			manageAct.setTitle("发起比赛次数", false);
			break;

		default:
			break;
		}
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		showTitle();
		manageAct.showMyProgressDialog();
		manageAct.showProgressBar();
		// The Handler posts to the looper of the thread that calls this method, so the first
		// request is issued only after the progress indicators are up.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getIntegralList();

			}
		}, 1000); // 1秒后执行Runnable中的run方法

	}

	/**
	 * Flattens each group into one title row plus its matches, keyed in hMap by the title row's
	 * position. For example, groups of 2 and 3 matches give keys 0 and 3, count 7, beforeTitleNum
	 * -1 and 0, and beforeNum 3 and 7. Page 1 resets the map and counters and creates a new
	 * adapter. Later pages append after the current count and reuse mAdapter, so they need a page
	 * 1 load to have happened first.
	 */
	private void notifyChange(List<MatchCountBeanLev1> list) {
		if (pageIndex == 1) {
			hMap = new HashMap<Integer, MatchCountBeanLev1>();
			count = 0;
			bTitleCount = -1;
		}
		for (MatchCountBeanLev1 m : list) {
			m.beforeTitleNum = bTitleCount;
			hMap.put(count, m);
			bTitleCount = count;
			count += m.match.size() + 1;
			m.beforeNum = count;
		}
		if (pageIndex == 1) {
			mAdapter = new MatchCountAdapter(ct);
			mAdapter.setMap(hMap);
			mAdapter.setCount(count);
			xListview.setAdapter(mAdapter);
		} else {
			mAdapter.setMap(hMap);
			mAdapter.setCount(count);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getIntegralList();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getIntegralList();
	}

	private void getIntegralList() {

		UserInfo info = UserInfoDao.getInstance(ct).getUserInfo();
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// The request carries the user id, the current calendar year and tag.
		Request request = RequestMaker.getInstance().getMatchCountRequest(info.id, year, tag);
		manageAct.getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MatchCountResponse>() {
			@Override
			public void onComplete(final MatchCountResponse result, String resultString) {
				manageAct.dismissProgressBar();
				// The pull header is stopped for every response, before doDealWithResult decides
				// whether the list is used.
				xListview.stopRefresh();
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						mList = result.list;
						notifyChange(mList);
					}
				}, result, result == null ? null : result.list, xListview, pageIndex);
			}

		});
	}

	@Override
	protected void onclickEvent(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull header, title rows and the footer have no match and open nothing.
		MatchBean mBean = (MatchBean) parent.getAdapter().getItem(position);
		if (mBean != null) {
			Bundle bundel = new Bundle();
			bundel.putString("matchId", mBean.matchid);
			bundel.putString("groupId", mBean.groupid);
			// The chosen match's ids travel in the bundle, and FINISH_MATCH_CODE is passed as the
			// request code.
			CommonUtil.skipForResult(getActivity(), this, MatchDetailFinishActivity.class, bundel, FINISH_MATCH_CODE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// ManageActivity's title is shared with the other fragments, so it is set again whenever
		// this one is shown.
		if (!hidden) {
			showTitle();
		}

		super.onHiddenChanged(hidden);
	}

}
