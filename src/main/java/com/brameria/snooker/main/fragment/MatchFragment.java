/*
 * Shows a pull-to-refresh list of snooker matches. The signed-in user's own matches come first,
 * followed by a list requested ten per page with the saved city, and a text box can swap in search
 * results. Each load runs in a fixed order: getMyMatchList resets paging and fetches the own list,
 * dealMyMatchList rebuilds mList from it and then calls getAllMatchList, and dealAllMatch appends
 * the page and rebinds the adapter. Without a network, each of these steps and the search read the
 * MatchDao cache instead, and network results are written back to it on background threads.
 * Tapping a row opens a screen chosen by the match state, asking for a password first on other
 * users' matches of type "1".
 */
package com.brameria.snooker.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.db.MatchDao;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.adapter.MatchAdapter2;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.bean.MatchResponse;
import com.brameria.snooker.main.bean.PwdResponse;
import com.brameria.snooker.main.view.PwdDialog;
import com.brameria.snooker.match.activity.MatchDetailActivity;
import com.brameria.snooker.match.activity.MatchDetailFinishActivity;
import com.brameria.snooker.match.activity.MatchDetailStarterActivity;
import com.brameria.snooker.match.activity.MatchingActivity;
import com.brameria.snooker.match.activity.StartMatchActivity;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonBackView;
import com.brameria.snooker.widget.DisplayUtil;
import com.brameria.snooker.widget.XListView;
import com.brameria.snooker.widget.myview.MyPwdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list, item-click, text and broadcast listener, so all these callbacks share the
 * fields below.
 */
public class MatchFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, TextWatcher, CommonReceiver.ICommonReceiver {
	/**
	 * Request code for StartMatchActivity; its result reloads the whole list.
	 */
	public static final int START_MATCH_CODE = 3859;
	/**
	 * Request code for MatchDetailFinishActivity; its result reloads the list and, during a
	 * search, reapplies the query.
	 */
	public static final int FINISH_MATCH_CODE = 3860;
	private XListView match_xlistView;
	private UserInfo userInfo;
	/**
	 * Replaced wholesale by the server or cache reply, so it may become null; onItemClick and
	 * dealMyMatchList both check for that.
	 */
	private List<MatchBean> mlist_mine = new ArrayList<MatchBean>();// 创建的比赛
	/**
	 * Reused buffer for search hits; the adapter points at it while isSearch is true.
	 */
	private List<MatchBean> searchList = new ArrayList<MatchBean>();
	private MatchAdapter2 mAdapter;
	/**
	 * Display list: own matches followed by every page loaded so far; it is cleared only in
	 * dealMyMatchList.
	 */
	private List<MatchBean> mList = new ArrayList<MatchBean>();
	/**
	 * True while the pending paged request came from onLoadMore, telling dealAllMatch and
	 * stopAllMatchLoading which spinner to stop and whether to roll pageIndex back.
	 */
	private boolean isLoadMore;
	/**
	 * 1-based page of the paged list.
	 */
	private int pageIndex = 1;
	private MatchDao matchDao;
	/**
	 * Set when a finished match returns during a search, so the next dealAllMatch reruns the query
	 * instead of showing mList.
	 */
	private boolean isSearch2;
	/**
	 * Boxed so that null means no load has started; true once a page came back short or empty,
	 * which keeps pull-to-load off when a search is cleared.
	 */
	private Boolean dataLoadEnd;
	private boolean isSearch;
	private CommonReceiver commonReceiver;
	private PwdDialog pwdDialog;
	private CommonBackView commonBackView;
	/**
	 * Count of own matches at the head of mList, passed to the adapter; 0 while search results are
	 * shown.
	 */
	private int devidePosition;
	private EditText et_query;
	/**
	 * Makes only the first dealMyMatchList read the paged list from the cache.
	 */
	private boolean isFirst=true;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.match, null);
		match_xlistView = (XListView) view.findViewById(R.id.match_xlistView);
		commonBackView = (CommonBackView) view
				.findViewById(R.id.commonBackView);
		et_query = (EditText) view.findViewById(R.id.et_query);
		return view;
	}

	/**
	 * Order matters: the adapter and user must exist before getDataFirst fills the list from the
	 * cache, and the network reload follows only when a connection is present.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		match_xlistView.setXListViewListener(this);
		match_xlistView.setPullLoadEnable(true);
		match_xlistView.setOnItemClickListener(this);
		et_query.addTextChangedListener(this);
		mAdapter = new MatchAdapter2(getActivity());
		// Registers for the refresh-list broadcast, which doAfterReceived answers.
		commonReceiver = CommonReceiver.getInstance();
		commonReceiver.setOnReceiverListener(this,
				CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
		userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
		match_xlistView.setAdapter(mAdapter);
		getDataFirst();
		if (NetUtil.isNetDeviceAvailable(getActivity())) {
			getMyMatchList(true);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(ct, "game_my_list_item");
		MobclickAgent.onEvent(ct, "game_list_item");
		// The item is fetched through parent's adapter with the raw position; a null result ends
		// the tap with no action.
		final MatchBean mBean = (MatchBean) parent.getAdapter().getItem(
				position);
		if (mBean != null) {
			// mList holds the user's own matches first, so outside a search positions up to
			// mlist_mine.size() go straight to skipAct and only later positions from the paged
			// list can ask for a password.
			if (isSearch || mlist_mine == null || position > mlist_mine.size()) {
				// other users' password-protected matches need the password first
				if ("1".equals(mBean.type)
						&& !mBean.userid.equals(userInfo.id)) {
					showPwdDialog(mBean);
				} else {
					skipAct(mBean);
				}

			} else {
				skipAct(mBean);
			}

		}

	}

	/**
	 * Routes by mBean.state: "2" opens the finished view for a result, "0" opens the starter or
	 * participant detail depending on whether the current user created the match, "1" opens
	 * MatchingActivity, and any other value only shows a toast.
	 */
	private void skipAct(final MatchBean mBean) {
		Bundle bundel = new Bundle();
		bundel.putString("matchId", mBean.id);
		bundel.putString("groupId", mBean.groupid);
		// A missing state is written back into the bean as "0", so the bean takes that branch here
		// and on later taps.
		if (StringUtil.isNullOrEmpty(mBean.state)) {
			mBean.state = "0";
		}

		if ("2".equals(mBean.state)) {
			CommonUtil.skipForResult(getActivity(), this,
					MatchDetailFinishActivity.class, bundel, FINISH_MATCH_CODE);
		} else if ("0".equals(mBean.state)) {
			if (mBean.userid.equals(userInfo.id)) {
				CommonUtil.skip(getActivity(),
						MatchDetailStarterActivity.class, bundel);
			} else {
				CommonUtil.skip(getActivity(), MatchDetailActivity.class,
						bundel);
			}

		} else if ("1".equals(mBean.state)) {
			// isStarter tells MatchingActivity whether the current user created the match.
			boolean isStarter = false;
			if (mBean.userid.equals(userInfo.id)) {
				isStarter = true;
			}
			bundel.putBoolean("isStarter", isStarter);
			CommonUtil.skip(getActivity(), MatchingActivity.class, bundel);
		} else {  
		showToast("已经放弃比赛");
		}
	}

	/**
	 * Builds a new dialog on each tap and stores it in pwdDialog, which the check callbacks later
	 * drive; each entered password goes to doCheckPwd with the tapped bean.
	 */
	private void showPwdDialog(final MatchBean mBean) {
		pwdDialog = new PwdDialog(ct);
		pwdDialog.show();
		pwdDialog.setOnEtResultListener(new MyPwdView.IEtResultListener() {

			@Override
			public void doResult(final String result) {
				doCheckPwd(mBean, result);
			}
		});
	}

	/**
	 * Sends the MD5 of the typed text and reports progress through setChecking: 0 while checking,
	 * 2 on a match, 1 on a mismatch, and 4 on a server error code or a missing reply.
	 */
	protected void doCheckPwd(final MatchBean mBean, String result) {
		if (mBean != null) {
			pwdDialog.setChecking(0);
			String pwd = null;
			try {
				// If hashing throws, pwd stays null and the request is still sent.
				pwd = CrcUtil.MD5(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Request request = RequestMaker.getInstance().getCheckPwd(mBean.id,
					pwd);
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<PwdResponse>() {

				@Override
				public void onComplete(PwdResponse result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							if (result.result) {
								pwdDialog
										.setChecking(2);
								// The one-second delay keeps the dialog's success state on screen
								// before it closes and the match opens.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										pwdDialog.dismiss();
										skipAct(mBean);
									}
								}, 1000);
							} else {
								pwdDialog
										.setChecking(1);
							}
						} else {
							pwdDialog.setChecking(4);
							showToast(result.msg);
						}
					} else {
						pwdDialog.setChecking(4);
						showToast(getString(R.string.server_error));

					}
				}
			});

		}
	}

	@Override
	public void onRefresh() {
		et_query.setText("");
		getMyMatchList(NetUtil.isNetDeviceAvailable(getActivity()));
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// pageIndex moves forward before the request; getMyMatchList resets it to 1 and reloads
		// from the own list down.
		pageIndex++;
		getAllMatchList(NetUtil.isNetDeviceAvailable(getActivity()));
	}

	@Override
	protected void onclickEvent(View view) {
		// Only the title button built in addRightView carries match_add; its result comes back
		// with START_MATCH_CODE.
		switch (view.getId()) {
		case R.id.match_add:
			MobclickAgent.onEvent(ct, "game_add_btn");
			Intent stratMatch = new Intent(getActivity(),
					StartMatchActivity.class);
			startActivityForResult(stratMatch, START_MATCH_CODE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.log("赛" + hidden);
		if (!hidden) {// 显示
			addRightView();
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a 60dp-wide, full-height clickable area with a centred label; -1 and -2 are
	 * MATCH_PARENT and WRAP_CONTENT, and -1 in addRule means true.
	 */
	private void addRightView() {
		RelativeLayout view = new RelativeLayout(mainAct);
		int width = DisplayUtil.dip2px(mainAct, 60);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		view.setLayoutParams(params);
		view.setBackgroundResource(R.drawable.rank_selector);
		RelativeLayout.LayoutParams params_txt = new RelativeLayout.LayoutParams(-2, -2);
		params_txt.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		TextView txt = new TextView(mainAct);
		txt.setLayoutParams(params_txt);
		txt.setText(getString(R.string.start));
		txt.setTextColor(getResources().getColor(R.color.white));
		view.addView(txt);
		// The id lets onclickEvent recognise the tap.
		view.setId(R.id.match_add);
		view.setOnClickListener(this);
		mainAct.setTitle("赛", null, view);
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		addRightView();

	}

	/**
	 * 获取我的比赛
	 */
	public void getMyMatchList(boolean isNetWork) {
		// The own list is followed by the paged list from its first page again.
		pageIndex = 1;
		// The flags are reset before either path, so a refresh after a load-more or a search
		// starts from a plain list that can load more.
		isLoadMore = false;
		match_xlistView.setPullLoadEnable(true);
		dataLoadEnd = false;
		isSearch = false;
		// Offline, the own list comes from the cache by user id; with no signed-in user the login
		// screen opens instead.
		if (!isNetWork) {
			if (matchDao == null) {
				matchDao = new MatchDao(getActivity());
			}
			if (userInfo != null) {
				mlist_mine = matchDao.getMyBeans(userInfo.id);
				dealMyMatchList(false);
			} else {
				CommonUtil.skip(getActivity(), LoginActivity.class);
			}

		} else if (userInfo != null) {
			Request request = RequestMaker.getInstance()
					.getMyMacthListRequest(userInfo.id);
			// The centre spinner covers only this request and is dismissed on every outcome.
			commonBackView.showCenterProcess();
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<MatchResponse>() {

				@Override
				public void onComplete(MatchResponse result, String resultString) {
					commonBackView.dismissCenterProcess();
					commonBackView.setIsLoading(false);
					if (result != null) {
						if (result.code == 0) {
							mlist_mine = result.beans;
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(getString(R.string.server_error));
					}
					// dealMyMatchList runs on every outcome, so after an error the previous own
					// list is shown and re-cached, then followed by the first page.
					dealMyMatchList(true);
				}
			});
		} else {
			CommonUtil.skip(getActivity(), LoginActivity.class);
		}
	}

	/**
	 * 获取所有的比赛
	 */
	private void getAllMatchList(boolean isNetWork) {
		// Loads page pageIndex either from the cache or from the server, with a page size of 10
		// and the saved city; that 10 must match the short-page test in dealAllMatch.
		if (!isNetWork) {
			// Relies on matchDao already existing, created by an earlier offline getMyMatchList or
			// by a cache write.
			List<MatchBean> currBeans = matchDao.getAllBeans(pageIndex);
			dealAllMatch(currBeans, false);
		} else {
			final String city = PreferenceUtils.getInstance(getActivity())
					.getCity();
			Request request = RequestMaker.getInstance()
					.getAllMacthListRequest(String.valueOf(10),
							String.valueOf(pageIndex), city);
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<MatchResponse>() {

				@Override
				public void onComplete(MatchResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							dealAllMatch(result.beans, true);
						} else {
							// On failure the spinner stops and a load-more page number is rolled
							// back, leaving mList unchanged.
							stopAllMatchLoading();
							showToast(result.msg);
						}
					} else {
						stopAllMatchLoading();
						showToast(getString(R.string.server_error));
					}
				}
			});
		}
	}

	/**
	 * Undoing onLoadMore's increment lets the next pull ask for the same page: a failed page 3
	 * sets pageIndex back to 2, and the next onLoadMore requests 3 again.
	 */
	private void stopAllMatchLoading() {
		if (isLoadMore) {
			match_xlistView.stopLoadMore();
			pageIndex--;
		} else {
			match_xlistView.stopRefresh();
		}
	}

	/**
	 * 搜索比赛
	 * 
	 * @param matchName
	 */
	private void getSearchMatchList(String matchName) {

		// Offline, the name is looked up in the cached matches; online, the request carries the
		// name and the user id read afresh from UserInfoDao.
		if (!NetUtil.isNetDeviceAvailable(getActivity())) {
			if (matchDao == null) {
				matchDao = new MatchDao(getActivity());
			}
			List<MatchBean> searchBeans = matchDao.getSearchBeans(matchName);
			dealSearchMatch(searchBeans);
		} else {
			UserInfo userInfo = UserInfoDao.getInstance(getActivity())
					.getUserInfo();
			Request request = RequestMaker.getInstance()
					.getSearchMatchRequest(matchName, userInfo.id);
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<MatchResponse>() {

				@Override
				public void onComplete(final MatchResponse result,
						String resultString) {
					dismissProgressDialog();
					// Checking the result is left to doDealWithResult; the callback only hands the
					// beans to dealSearchMatch.
					doDealWithResult(new BaseFragment.IOnDealResult() {

						@Override
						public void doResult() {
							dealSearchMatch(result.beans);
						}
					}, result);

				}

			});

		}
	}

	/**
	 * Rebuilds mList from scratch with the own matches at its head and records their count, so
	 * dealAllMatch can append pages after them.
	 */
	private void dealMyMatchList(boolean isNetWork) {
		mList.clear();
		if (mlist_mine != null && !mlist_mine.isEmpty()) {
			devidePosition = mlist_mine.size();
			if (isNetWork) {
				if (matchDao == null) {
					matchDao = new MatchDao(getActivity());
				}
				// Only a non-empty network reply calls deleteBeans and saves the own list with
				// flag "0"; pages are saved with "1" in dealAllMatch.
				matchDao.deleteBeans();
				insertMatch(mlist_mine, "0");
			}
			mList.addAll(mlist_mine);
		} else {
			devidePosition = 0;
		}
		mAdapter.setDevidePosition(devidePosition);
		mAdapter.setUserId(userInfo.id);
		// The first call, from getDataFirst, reads the first page from the cache so rows show
		// before the network reload; later calls follow connectivity.
		if (isFirst) {
			isFirst = false;
			getAllMatchList(false);
		} else {
			getAllMatchList(NetUtil.isNetDeviceAvailable(getActivity()));
		}

	}

	/**
	 * A page shorter than 10 rows, or an empty one, marks the end and turns pull-to-load off; for
	 * example, 7 rows returned for page 3 are appended and dataLoadEnd becomes true.
	 */
	private void dealAllMatch(List<MatchBean> currBeans, boolean isNetWork) {
		if (isLoadMore) {
			match_xlistView.stopLoadMore();
		} else {
			match_xlistView.stopRefresh();
		}
		if (currBeans != null && !currBeans.isEmpty()) {
			mList.addAll(currBeans);
			// Only network pages are written back to the cache.
			if (isNetWork) {
				insertMatch(currBeans, "1");
			}
			if (currBeans.size() < 10) {
				match_xlistView.setPullLoadEnable(false);
				dataLoadEnd = true;
			}
		} else {
			match_xlistView.setPullLoadEnable(false);
			dataLoadEnd = true;
		}
		// When a finished match returned during a search, the list is rebuilt but the previous
		// query is rerun instead of showing mList.
		if (isSearch2) {
			isSearch2 = false;
			if (!StringUtil.isNull(et_query.getText().toString())) {
				doSearch(et_query.getText().toString());
			}
		} else {
			if (!mList.isEmpty()) {
				mAdapter.setItemList(mList);
				match_xlistView.setAdapter(mAdapter);
				// Rebinding the adapter resets the scroll, so after a load-more the selection
				// moves back near the new rows: with getCount() at 32, row 21 is selected; with 9,
				// the last row is.
				if (isLoadMore) {
					if (match_xlistView.getCount() > 11) {
						match_xlistView.setSelection(match_xlistView.getCount() - 10 - 1);
					} else {
						match_xlistView.setSelection(match_xlistView.getCount() - 1);
					}

				}
			}
		}
	}

	/**
	 * Hits replace the shown rows with searchList and no own-section split, and isSearch then
	 * makes onItemClick check every row for a password; no hits leave the current rows and show a
	 * toast.
	 */
	private void dealSearchMatch(List<MatchBean> searchBeans) {
		if (searchBeans != null && !searchBeans.isEmpty()) {
			isSearch = true;
			searchList.clear();
			searchList.addAll(searchBeans);
			mAdapter.setItemList(this.searchList);
			mAdapter.setIsSearch(isSearch);
			mAdapter.setDevidePosition(0);
			match_xlistView.setAdapter(mAdapter);

		} else {
			showToast("没有搜索到相关比赛");
		}

	}

	/**
	 * Creates the DAO on first use and saves on a new thread for each call, so the caller
	 * continues at once and the writes may finish in any order.
	 */
	private void insertMatch(final List<MatchBean> matchBeans, final String isAll) {
		if (matchDao == null) {
			matchDao = new MatchDao(getActivity());
		}

		new Thread() {
			@Override
			public void run() {
				matchDao.saveMatchBeans(matchBeans, isAll);

			}
		}.start();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke, so each edit starts a new search or restores the list.
		doSearch(s);
	}

	/**
	 * An empty query restores mList and its own-section split, and pull-to-load returns only if
	 * dataLoadEnd is false; any text turns pull-to-load off and searches.
	 */
	private void doSearch(CharSequence s) {
		if (s == null || s.length() == 0) {
			isSearch = false;
			mAdapter.setItemList(mList);
			mAdapter.setIsSearch(isSearch);
			match_xlistView.setAdapter(mAdapter);
			mAdapter.setDevidePosition(devidePosition);
			if (dataLoadEnd != null && !dataLoadEnd) {
				match_xlistView.setPullLoadEnable(true);
			}

		} else {
			match_xlistView.setPullLoadEnable(false);
			getSearchMatchList(s.toString());

		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == START_MATCH_CODE) {
			getMyMatchList(NetUtil.isNetDeviceAvailable(getActivity()));
		} else if (requestCode == FINISH_MATCH_CODE) {
			// Keeps the search visible across the reload by way of isSearch2.
			if (isSearch) {
				isSearch2 = true;
			}
			getMyMatchList(NetUtil.isNetDeviceAvailable(getActivity()));
		}
	}

	@Override
	public void doAfterReceived(Intent intent) {
		getMyMatchList(NetUtil.isNetDeviceAvailable(getActivity()));
	}
	/**
	 * Cache-only load used at startup.
	 */
	private void getDataFirst(){
		getMyMatchList(false);
	}

}
