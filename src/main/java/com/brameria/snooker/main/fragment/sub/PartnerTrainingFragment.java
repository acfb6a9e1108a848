/*
 * Shows a paged list of partner-training entries, with the signed-in user's own entry pinned at
 * the top. It also handles gender and login-time filters, pull-to-refresh and load-more. Every
 * reload starts in getMyPartnerTrainBean, which fetches the own entry, then dealMyPartnerTrain,
 * getData (which may wait for a location fix), getPartnerTrainList and dealAllPatinerTrain in that
 * order. Each step shares partner_list, pageIndex, isLoadMore and the sex and time filters.
 * Without a network, both the own entry and each page are read back from PatinerTrainDao instead
 * of the server.
 */
package com.brameria.snooker.main.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.ballfriend.activity.UpdatePartnerTrainActivity;
import com.brameria.snooker.ballfriend.view.SwitchBar;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.db.PatinerTrainDao;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.DateUtil;
import com.brameria.snooker.framework.util.LocationUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.adapter.PartnerTrainAdapter;
import com.brameria.snooker.main.bean.PartnerTrainBean;
import com.brameria.snooker.main.bean.PartnerTrainResponse;
import com.brameria.snooker.rank.view.RankSelectWindow;
import com.brameria.snooker.widget.CommonBackView;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for row taps, popup selections, location fixes and switch-bar taps, so each
 * of those events calls back into this fragment.
 */
public class PartnerTrainingFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		RankSelectWindow.OnSelectListener, LocationUtil.OnLocationListener, SwitchBar.OnSwitchListener {
	private GenderComparator genderComparator;
	private TimeDownComparator timeDownComparator;
	/**
	 * Request code used when the user's own entry is opened for editing; onActivityResult reloads
	 * the list whatever code comes back.
	 */
	public static final int UPDATEPARTNERTRAINCODE = 10076;
	private PartnerTrainAdapter mAdapter;
	private boolean isSelect;

	private boolean dataLoadEnd;

	@ViewInject(R.id.commonBackView)
	private CommonBackView commonBackView;
	@ViewInject(R.id.listview)
	private XListView listview;
	/**
	 * Number of leading rows that hold the user's own entry, 1 or 0, passed to the adapter.
	 */
	public int dividePosition;
	/**
	 * Holds the own entry, if any, followed by each fetched page appended in order; it is cleared
	 * only when a reload starts from page 1.
	 */
	private List<PartnerTrainBean> partner_list = new ArrayList<PartnerTrainBean>();
	/**
	 * One-based page number sent with each list request; load-more raises it and a failed
	 * load-more lowers it again.
	 */
	private int pageIndex = 1;
	private boolean isLoadMore;
	private PatinerTrainDao patinerTrainDao;
	private PartnerTrainBean mPartnerTrainBean;
	private RankSelectWindow popGender;
	private RankSelectWindow popTime;
	/**
	 * Labels shown in the popups; a selection stores the chosen index, not the label, into sex or
	 * time.
	 */
	private static String[] GENDER = { "全部", "男", "女" };
	private static String[] LOGIN_TIME = { "全部", "5分钟", "30分钟", "1小时", "3小时" };
	@ViewInject(R.id.switchBar)
	private SwitchBar switchBar;
	private static String TAGGENDER = "tagGender";
	private static String TAGTIME = "tagTime";
	private String sex;
	private String time;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.partner_training, null);
		return view;
	}

	@Override
	protected void onclickEvent(View view) {
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		ViewUtils.inject(this, view);
		// Load-more starts enabled and is switched off once a page comes back short or empty.
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		patinerTrainDao = new PatinerTrainDao(ct);
		switchBar.setOnSwitchListener(this);
		mAdapter = new PartnerTrainAdapter(ct);
		genderComparator = new GenderComparator();
		timeDownComparator = new TimeDownComparator();
		initPopWindow();
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh resets both filters to the first entry of each array before reloading
				// from page 1.
				sex = GENDER[0];
				time = LOGIN_TIME[0];
				isSelect = false;
				pageIndex = 1;
				isLoadMore = false;
				listview.setPullLoadEnable(true);
				getMyPartnerTrainBean();
			}

			@Override
			public void onLoadMore() {
				// pageIndex is raised before the request, so a failure must undo it (see
				// stopPartnerTrainLoading).
				isLoadMore = true;
				pageIndex++;
				getData();
			}
		});
		getMyPartnerTrainBean();
	}

	private void initPopWindow() {
		sex = GENDER[0];
		time = LOGIN_TIME[0];
		// Each popup is half the screen wide, so the time popup can sit under the right half of
		// the switch bar.
		popGender = new RankSelectWindow(getActivity(), getScreenWidth() / 2, LayoutParams.WRAP_CONTENT);
		popTime = new RankSelectWindow(getActivity(), getScreenWidth() / 2, LayoutParams.WRAP_CONTENT);
		popGender.setTag(TAGGENDER);
		popTime.setListValue(Arrays.asList(LOGIN_TIME));
		popGender.setListValue(Arrays.asList(GENDER));
		popTime.setTag(TAGTIME);
		popGender.setOnSelectListener(this);
		popTime.setOnSelectListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	/**
	 * 获得我的陪练对象
	 */
	public void getMyPartnerTrainBean() {
		// The list is rebuilt from page 1.
		pageIndex = 1;
		isLoadMore = false;
		listview.setPullLoadEnable(true);
		// 判断登录状态
		if (PreferenceUtils.getInstance(getActivity()).getLoginState()) {
			if (!NetUtil.isNetDeviceAvailable(getActivity())) {
				partner_list.clear();
				dealMyPartnerTrain(patinerTrainDao.getMyBean(), false);
			} else {
				// The cache is emptied once the own-entry request succeeds and refilled by saveBean
				// and saveBeans, so offline reads only see the latest fetch.
				UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
				Request request = RequestMaker.getInstance().getMyPartnerTrainRequest(userInfo.id);
				// This spinner is dismissed only in the list request's callback, once the
				// own-entry step has chained into it.
				commonBackView.showCenterProcess();
				getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<PartnerTrainBean>() {
					@Override
					public void onComplete(PartnerTrainBean result, String resultString) {
						if (result != null) {
							// A code of 0 means success; only then is the cached list wiped before
							// the fresh data is saved.
							if (result.code == 0) {
								patinerTrainDao.deleteBeans();
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
						// The list is cleared whatever the reply;
						// dealMyPartnerTrain still runs either way.
						partner_list.clear();
						dealMyPartnerTrain(result, true);
					}
				});
			}
		} else {
			CommonUtil.skip(getActivity(), LoginActivity.class);
		}

	}

	/**
	 * Puts the own entry first in partner_list when it has an id, and caches it only when it came
	 * from the network. It then continues to the nearby list via getData, whether or not an own
	 * entry was found.
	 */
	private void dealMyPartnerTrain(PartnerTrainBean result, boolean isNetWork) {
		mPartnerTrainBean = result;
		if (mPartnerTrainBean != null && !StringUtil.isNull(mPartnerTrainBean.id)) {
			if (isNetWork) {
				patinerTrainDao.saveBean(mPartnerTrainBean);
			}
			partner_list.add(mPartnerTrainBean);
			// The adapter is told one leading row belongs to the user, so it can separate it from
			// the rest.
			dividePosition = 1;
		} else {
			dividePosition = 0;

			LogUtil.log("您还没有陪练");
		}
		mAdapter.setDividePosition(dividePosition);
		getData();
	}

	/**
	 * 获得陪练列表
	 */
	private void getPartnerTrainList(String lat, String lon) {
		if (!NetUtil.isNetDeviceAvailable(getActivity())) {
			CommonUtil.showShortToast(getActivity(), getString(R.string.network_is_not_available));
			dealAllPatinerTrain(patinerTrainDao.getAllBeans(pageIndex), false);
		} else {
			if (PreferenceUtils.getInstance(getActivity()).getLoginState()) {
				UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
				// Asks for 10 rows per page; dealAllPatinerTrain treats any reply shorter than 10
				// as the last page.
				Request request = RequestMaker.getInstance().getPartnerTrainListRequest(String.valueOf(10),
						String.valueOf(pageIndex), userInfo.id, lat, lon, "1000", sex, time);

				getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<PartnerTrainResponse>() {
					@Override
					public void onComplete(PartnerTrainResponse result, String resultString) {
						commonBackView.dismissCenterProcess();
						commonBackView.setIsLoading(false);
						if (result != null) {
							if (result.code == 0) {
								dealAllPatinerTrain(result.list, true);
							} else {
								// On an error reply the list keeps what it already shows; only the
								// loading indicator is stopped.
								stopPartnerTrainLoading();
								showToast(result.msg);
							}
						} else {
							stopPartnerTrainLoading();
							showToast(getString(R.string.server_error));
						}
					}
				});
			} else {
				CommonUtil.skip(getActivity(), LoginActivity.class);
			}
		}

	}

	/**
	 * Stops whichever indicator is running after a failed request. For load-more it also steps
	 * pageIndex back, so a failure on page 3 leaves it at 2 and the next pull asks for page 3
	 * again.
	 */
	private void stopPartnerTrainLoading() {
		if (isLoadMore) {
			listview.stopLoadMore();
			pageIndex--;
		} else {
			listview.stopRefresh();
		}
	}

	/**
	 * Stops the active indicator, appends the page and caches it when it came from the network. It
	 * then rebinds the adapter to the whole partner_list.
	 */
	private void dealAllPatinerTrain(List<PartnerTrainBean> currBeans, boolean isNetWork) {
		if (isLoadMore) {
			listview.stopLoadMore();
		} else {
			listview.stopRefresh();
		}

		if (!CommonUtil.isListEmpty(currBeans)) {
			partner_list.addAll(currBeans);
			if (isNetWork) {
				patinerTrainDao.saveBeans(currBeans);
			}
			// For example, a page of 7 rows means no more pages, so pull-to-load is disabled.
			if (currBeans.size() < 10) {
				listview.setPullLoadEnable(false);
			}
		} else {
			// An empty or null page also ends paging, for both network and cached reads.
			listview.setPullLoadEnable(false);
		}
		if (!partner_list.isEmpty()) {
			mAdapter.setItemList(partner_list);
			// The adapter is set again on every page, which jumps the list back to the top. On
			// load-more the selection below scrolls it back near the newly added rows.
			listview.setAdapter(mAdapter);
			if (isLoadMore) {
				// With 25 rows counted, selection goes to 14, about ten rows above the end; with 8
				// it goes to 7, the last row.
				if (listview.getCount() > 11) {
					listview.setSelection(listview.getCount() - 11);
				} else {
					listview.setSelection(listview.getCount() - 1);
				}
			}
		} else {
			showToast("没有陪练信息");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Taps on an empty list do nothing, since there is no entry to open.
		if (partner_list == null || partner_list.isEmpty()) {
			return;
		}
		MobclickAgent.onEvent(ct, "partner_list_item");
		// Adapter positions are one ahead of partner_list, so position 1 maps to the first entry.
		PartnerTrainBean bean = partner_list.get(position - 1);
		Bundle extras = new Bundle();
		UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
		// Tapping the user's own entry opens it for editing; any other entry opens a profile.
		if (userInfo.id.equals(bean.userid)) {
			Intent it = new Intent(getActivity(), UpdatePartnerTrainActivity.class);
			extras.putSerializable("mPartnerTrainBean", bean);
			it.putExtras(extras);
			getParentFragment().startActivityForResult(it, UPDATEPARTNERTRAINCODE);
		} else {
			// Entries whose user id is a key in the contact map open the friend profile; all
			// others open the nearby-user profile under the "account" key.
			Map<String, User> map = SoftApplication.getInstance().getContactList();
			/* 已经是好友 */
			if (map.containsKey(bean.userid)) {
				extras.putString("userId", bean.userid);
				CommonUtil.skip(ct, PersonInfoActivity.class, extras);
			} else {
				/* 非好友 */
				extras.putString("account", bean.userid);
				CommonUtil.skip(ct, AroundInfoActivity.class, extras);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returned result triggers a full reload from page 1, so edits to the own entry show
		// up.
		getMyPartnerTrainBean();
	}

	/**
	 * Uses the stored city and coordinates when all three are set. If any is missing, it asks for
	 * a location fix and continues in onLocated.
	 */
	private void getData() {
		String city = PreferenceUtils.getInstance(getActivity()).getCity();
		String lat = PreferenceUtils.getInstance(getActivity()).getLatitude();
		String lon = PreferenceUtils.getInstance(getActivity()).getLongitude();
		if (StringUtil.isNull(city) || StringUtil.isNull(lat) || StringUtil.isNull(lon)) {
			LocationUtil.getInstance(getActivity()).requestLocClick(this);
		} else {
			getPartnerTrainList(lat, lon);
		}
	}

	@Override
	public void onLocated(String cityName, double lat, double lng) {
		getPartnerTrainList(String.valueOf(lat), String.valueOf(lng));
	}

	/**
	 * Orders entries by the numeric length field, nearest first. Ties, or a length that fails to
	 * parse, fall back to the gender order.
	 */
	class DistanceComparator implements Comparator<PartnerTrainBean> {
		@Override
		public int compare(PartnerTrainBean object1, PartnerTrainBean object2) {
			int i = 0;
			try {
				double length1 = Double.parseDouble(object1.length);
				double length2 = Double.parseDouble(object2.length);
				if (length1 > length2) {
					i = 1;
				} else if (length1 < length2) {
					i = -1;
				} else {
					// Equal distances are broken by sex in descending string order, as in
					// GenderComparator.
					i = object2.sex.compareTo(object1.sex);
				}
			} catch (Exception e) {
				e.printStackTrace();
				i = object2.sex.compareTo(object1.sex);
			}

			return i;
		}
	}

	class GenderComparator implements Comparator<PartnerTrainBean> {
		@Override
		public int compare(PartnerTrainBean object1, PartnerTrainBean object2) {
			// Arguments are swapped, which sorts sex values in descending string order.
			return object2.sex.compareTo(object1.sex);
		}
	}

	/**
	 * Orders entries by login time, most recent first, falling back to descending sex on ties or
	 * parse errors.
	 */
	class TimeDownComparator implements Comparator<PartnerTrainBean> {
		@Override
		public int compare(PartnerTrainBean object1, PartnerTrainBean object2) {
			int i = 0;
			try {
				long length1 = DateUtil.getTimeValue(object1.logintime);
				long length2 = DateUtil.getTimeValue(object2.logintime);
				// The smaller time sorts later, so for times 200 and 100 the entry with 200 comes
				// first.
				if (length1 < length2) {
					i = 1;
				} else if (length1 > length2) {
					i = -1;
				} else {
					i = object2.sex.compareTo(object1.sex);
				}
			} catch (Exception e) {
				e.printStackTrace();
				i = object2.sex.compareTo(object1.sex);
			}

			return i;
		}
	}

	@Override
	public void onSelectMainItem(int index) {
		if (index == 0) {
			MobclickAgent.onEvent(ct, "partner_sex_btn");
			popGender.showAsDropDown(switchBar, 0, 2);
		} else if (index == 1) {
			MobclickAgent.onEvent(ct, "partner_time_btn");
			// Offsetting by half the screen width places the time popup under the right-hand tab.
			popTime.showAsDropDown(switchBar, getScreenWidth() / 2, 2);
		}

	}

	@Override
	public void onSelect(String value, int index, String tag) {
		if (TAGGENDER.equals(tag)) {
			// Picking the third gender label stores "2", which is sent as the sex parameter.
			sex = String.valueOf(index);
		} else if (TAGTIME.equals(tag)) {
			time = String.valueOf(index);
		}
		isSelect = true;
		getMyPartnerTrainBean();

	}
}
