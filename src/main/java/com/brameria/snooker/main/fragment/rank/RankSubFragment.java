/*
 * Shows a paged ranking list in two modes: a general list paged forward from page 1, and a "my
 * ranking" list that opens on the current user's page and pages both up and down. The general list
 * loads from the server when a network is available and caches each page through RankDao by state,
 * a flag for whether leftSelected is empty, and page index; offline it reads the same cache. On
 * the first page, the first row is shown in RankView when it is the user's own row, is handed to
 * the parent RankFragment, and is removed from the list. When it is the user's row, its rank
 * decides which page the second list opens on. RankView toggles which list is visible, and
 * re-showing the fragment after the parent's selection changed reloads from page 1.
 */
package com.brameria.snooker.main.fragment.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.db.RankDao;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.adapter.RankAdapter;
import com.brameria.snooker.main.bean.RankBean;
import com.brameria.snooker.main.bean.RankResponse;
import com.brameria.snooker.main.fragment.RankFragment;
import com.brameria.snooker.main.view.RankView;
import com.brameria.snooker.widget.MListView;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 排名二级Fragment
 */
public class RankSubFragment extends BaseFragment implements AdapterView.OnItemClickListener, RankView.OnClickChangeShowModeListener {
	@ViewInject(R.id.rank_xlistView)
	private XListView rank_xlistView;
	@ViewInject(R.id.rank_xlistView2)
	private MListView rank_xlistView2;
	@ViewInject(R.id.rankView)
	private RankView rankView;
	/**
	 * Holds the last page received by either list, so each loader overwrites it before use.
	 */
	private List<RankBean> mRankItemList;
	private RankAdapter rankAdapter1;
	private int pageIndex = 1;// 当前页数
	private int pageSize = 10;// 每页显示10条
	/**
	 * An empty value selects cache flag 0 and any other value flag 1; onHiddenChanged copies it
	 * from the parent.
	 */
	public String leftSelected = "";// 左侧列表选择
	public int state = 1;
	private IXListViewListener1 listener1;
	private IXListViewListener2 listener2;
	private RankFragment rankFragment;
	private RankBean mRankBean;// 自己


	private RankAdapter rankAdapter2;
	/**
	 * The user's rank, parsed from the first row's bank; it picks the second list's opening page
	 * and the row to scroll to.
	 */
	private int mBank;
	/**
	 * Page sent by requestRankList2, copied from mPageIndexUp or mPageIndexDown before each
	 * request.
	 */
	private int mPageIndex;
	private int mPageSize = 10;
	/**
	 * Responses for this page replace the second list's contents, while other pages are added to
	 * it.
	 */
	private int pageIndexFirst;// 页数
	/**
	 * Independent counters for the nearest page loaded above and below the opening page.
	 */
	private int mPageIndexUp;// 加载上一页
	private int mPageIndexDown;// 加载下一页
	private RankDao rankDao;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.sub_rank, null);
		// Fills the @ViewInject fields from the inflated layout, so they stay null until this
		// runs.
		ViewUtils.inject(this, view);
		rankDao = new RankDao(getActivity());
		return view;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		listener1 = new IXListViewListener1();
		listener2 = new IXListViewListener2();
		rank_xlistView.setOnItemClickListener(this);
		rank_xlistView2.setOnItemClickListener(this);
		rank_xlistView.setXListViewListener(listener1);
		rank_xlistView2.setXListViewListener(listener2);
		rankAdapter1 = new RankAdapter(getActivity());
		rankAdapter2 = new RankAdapter(getActivity());
		// The parent must be a RankFragment or the cast throws; the fragment writes mRankBean into
		// it and reads leftSelected from it.
		rankFragment = (RankFragment) getParentFragment();
		rankView.setOnClickChangeShowModeListener(this); // 接受排名切换监听
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 友盟统计排行榜按钮事件
		MobclickAgent.onEvent(ct, "sort_list_item");
		// Works for both lists because each list's own adapter resolves the position.
		RankBean bean = (RankBean) ((Adapter) parent.getAdapter()).getItem(position);
		if (bean != null) {
			Map<String, User> users = SoftApplication.getInstance().getContactList();
			Bundle bundle = new Bundle();
			// Users in the contact list open the friend profile; anyone else opens the stranger
			// page, with the add-friend button hidden when the row is the logged-in user.
			if (users.containsKey(bean.userid)) {
				bundle.putString("userId", bean.userid);
				CommonUtil.skip(getActivity(), PersonInfoActivity.class, bundle);
			} else {
				UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
				if (userInfo != null) {
					if (bean.userid.equals(userInfo.id)) {
						bundle.putBoolean("addFriendGone", true);// 加好友按钮是否显示
					}
				}
				bundle.putString("account", bean.userid);
				CommonUtil.skip(getActivity(), AroundInfoActivity.class, bundle);
			}
		}
	}

	@Override
	protected void onclickEvent(View view) {

	}

	@Override
	public void dealLogicAfterInitView(View view) {
		requestRankList();
	}

	/**
	 * 请求排名列表数据
	 */
	public void requestRankList() {
		rank_xlistView.setVisibility(View.VISIBLE);
		rank_xlistView2.setVisibility(View.GONE);
		// Offline, the cached page for the same state, flag and page index is shown instead.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			getDataFromDB();
		} else {
			getDateFromServer();
		}
	}

	/**
	 * 从第一页重新请求排名列表
	 */
	public void refreshRankList() {
		listener1.onRefresh();
	}

	private void getDateFromServer() {
		final UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
		// Requires a stored UserInfo, since its id is read directly.
		Request request = RequestMaker.getInstance().getRankingRequest(userInfo.id, leftSelected, state, pageIndex, pageSize);
		getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<RankResponse>() {
			@Override
			public void onComplete(final RankResponse result, String json) {
				doDealWithResult(new BaseFragment.IOnDealResult() {
					@Override
					public void doResult() {
						rank_xlistView.stopRefresh();
						mRankItemList = result.beans;
						// The full server page is cached before the first row is removed, so the
						// offline path finds the same leading row and removes it the same way.
						if (!CommonUtil.isListEmpty(mRankItemList)) {
							if (StringUtil.isNull(leftSelected)) {
								rankDao.saveMatchBeans(mRankItemList, state, 0, pageIndex);
							} else {
								rankDao.saveMatchBeans(mRankItemList, state, 1, pageIndex);
							}
						}
						if (pageIndex == 1) {
							if (!mRankItemList.isEmpty()) {
								mRankBean = mRankItemList.get(0);
								rankFragment.mRankBean = mRankBean;
								if (mRankBean != null && userInfo.id.equals(mRankBean.userid)) {
									rankView.setData(mRankBean);

									try {
										// Rank to page with 10 rows per page: bank "23" gives 23 %
										// 10 = 3, so page 23 / 10 + 1 = 3; bank "30" gives page 3
										// exactly. A bank that is not an integer is caught here,
										// and the second list is then not loaded.
										mBank = Integer.parseInt(mRankBean.bank);
										//当前页数
										if (mBank % 10 == 0) {
											mPageIndex = mBank / 10;
										} else {
											mPageIndex = mBank / 10 + 1;
										}

										pageIndexFirst = mPageIndex;
										rank_xlistView2.setPullRefreshEnable(true);
										// Both counters start at the opening page and move away
										// from it separately.
										mPageIndexUp = mPageIndex;
										mPageIndexDown = mPageIndex;
										requestRankList2();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// The first row is removed on page 1 whether or not it matched the
								// user.
								mRankItemList.remove(0);
							}
							rankAdapter1.setItemList(mRankItemList);
							rank_xlistView.setAdapter(rankAdapter1);
						} else {
							// Later pages are appended to what is already shown.
							rankAdapter1.addItemList(mRankItemList);
							rankAdapter1.notifyDataSetChanged();
						}
					}
				}, result, result == null ? null : result.beans, rank_xlistView, pageIndex);
			}
		});

	}

	/**
	 * 从本地获取数据
	 */
	private void getDataFromDB() {
		if (StringUtil.isNull(leftSelected)) {
			mRankItemList = rankDao.getAllBeans(pageIndex, state, 0);
		} else {
			mRankItemList = rankDao.getAllBeans(pageIndex, state, 1);
		}
		
		if (pageIndex == 1) {
			if (!mRankItemList.isEmpty()) {
				mRankBean = mRankItemList.get(0);
				UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
				if (mRankBean != null && userInfo.id.equals(mRankBean.userid)) {
					rankView.setData(mRankBean);
				}
				mRankItemList.remove(0);
			}
			rank_xlistView.stopRefresh();
			rankAdapter1.setItemList(mRankItemList);
			rank_xlistView.setAdapter(rankAdapter1);
		} else {
			rank_xlistView.stopLoadMore();
			rankAdapter1.addItemList(mRankItemList);
			rankAdapter1.notifyDataSetChanged();
		}
		
		// An empty page, or one with fewer than 10 rows, turns off load-more for the general list.
		if (CommonUtil.isListEmpty(mRankItemList)) {
			rank_xlistView.setPullLoadEnable(false);
		} else {
			if (mRankItemList.size() < 10) {
				rank_xlistView.setPullLoadEnable(false);
			}
		}
	}

	@Override
	public void onClickChangeMode(boolean isSetToMe) {
		// 友盟统计我的排名按钮事件
		MobclickAgent.onEvent(ct, "sort_my_sort");
		if (!isSetToMe) {
			rank_xlistView.setVisibility(View.VISIBLE);
			rank_xlistView2.setVisibility(View.GONE);
		} else {
			// Scrolls the second list to the row whose bank equals the user's rank, if that row is
			// already loaded.
			if (!CommonUtil.isListEmpty(rankAdapter2.getItemList())) {
				for (int x = 0; x < rankAdapter2.getItemList().size(); x++) {
					if (String.valueOf(mBank).equals(((RankBean) rankAdapter2.getItemList().get(x)).bank)) {
						rank_xlistView2.setSelection(x);
						break;
					}
				}
			}
			rank_xlistView2.setVisibility(View.VISIBLE);
			rank_xlistView.setVisibility(View.GONE);
		}
	}

	private class IXListViewListener1 implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			rank_xlistView.setPullLoadEnable(true);
			requestRankList();
		}

		@Override
		public void onLoadMore() {
			pageIndex++;
			requestRankList();
		}


	}

	/**
	 * Offline, it only stops both pull indicators, so a pending refresh or load-more ends without
	 * new data.
	 */
	public void requestRankList2() {
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			rank_xlistView2.stopRefresh();
			rank_xlistView2.stopLoadMore();
		} else {
			final UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
			Request request = RequestMaker.getInstance().getRankingRequest(userInfo.id, leftSelected, state, mPageIndex, mPageSize);
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<RankResponse>() {
				@Override
				public void onComplete(RankResponse result, String json) {
					rank_xlistView2.stopRefresh();
					if (result != null) {
						if (result.code == 0) {
							if (result.beans == null) {
								// A null list on the opening page means no data at all; on other
								// pages it means the end was reached.
								if (mPageIndex == pageIndexFirst) {
									showToast("暂时没有" + "相关信息！");
								} else {
									showToast("数据加载完毕");
								}
								rank_xlistView2.setPullLoadEnable(false);
							} else {
								// Fewer than 10 rows marks the last page and turns off load-more;
								// the "finished" toast is shown only when this is not the opening
								// page.
								if (result.beans.size() < 10) {
									if (mPageIndex == pageIndexFirst) {
										rank_xlistView2.setPullLoadEnable(false);
									} else {
										showToast("数据加载完毕");
										rank_xlistView2.setPullLoadEnable(false);
									}
								} else {
									rank_xlistView2.setPullLoadEnable(true);
								}

								mRankItemList = result.beans;
								// Page 1's first row is the user's own row; after it is removed,
								// pull-refresh is also turned off because no page lies above.
								if (mPageIndex == 1) {// 第一页的首条不在列表中显示
									if (!mRankItemList.isEmpty()) {
										mRankItemList.remove(0);
										rank_xlistView2.setPullRefreshEnable(false);
									}
								}
								if (mPageIndex == pageIndexFirst) {
									rankAdapter2.setItemList(mRankItemList);
									rank_xlistView2.setAdapter(rankAdapter2);
									// Position of the user's row within its page: rank 23 gives 3,
									// so index 2; rank 30 gives 0, so the last row.
									int selection = mBank % 10;
									if (selection == 0) {
										rank_xlistView2.setSelection(mRankItemList.size() - 1);
									} else {
										rank_xlistView2.setSelection(selection - 1);
									}
								} else {
									// isUp is true after a pull-refresh, which requests an earlier
									// page, and false after a load-more, which requests a later
									// one.
									rankAdapter2.addItemList(mRankItemList, isUp);
									rankAdapter2.notifyDataSetChanged();
								}
							}
						} else {
							showToast(result.msg);
							rank_xlistView2.setPullLoadEnable(false);
						}
					} else {
						showToast(getString(R.string.server_error));
						rank_xlistView2.setPullLoadEnable(false);
					}
				}
			});
		}
	}

	/**
	 * Direction of the most recent request from the second list, read when that page's response
	 * arrives.
	 */
	private boolean isUp;

	private class IXListViewListener2 implements MListView.IXListViewListener {
		@Override
		public void onRefresh() {
			if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
				rank_xlistView2.stopRefresh();
				return;
			}
			// Example: opening on page 3, pulls request page 2 and then page 1; once mPageIndexUp
			// is 1, further pulls only show a toast.
			if (mPageIndexUp >= 2) {
				isUp = true;
				mPageIndexUp--;
				mPageIndex = mPageIndexUp;
				requestRankList2();
			} else {
				showToast("没有更多数据了");
				rank_xlistView2.stopRefresh();
			}
		}

		@Override
		public void onLoadMore() {
			if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
				rank_xlistView2.stopLoadMore();
				return;
			}
			isUp = false;
			// Each load-more goes one page past the lowest page requested so far, whatever
			// pull-refresh has loaded.
			mPageIndexDown++;
			mPageIndex = mPageIndexDown;
			requestRankList2();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.log("排名" + hidden);
		if (!hidden) {
			// Reloads from page 1 only when the parent's left-side selection changed while this
			// fragment was hidden.
			if (!leftSelected.equals(rankFragment.leftSelected)) {
				leftSelected = rankFragment.leftSelected;
				refreshRankList();
			}
		}
		// The parent is notified after the reload check, on both show and hide.
		super.onHiddenChanged(hidden);
	}
}
