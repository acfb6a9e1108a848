/*
 * Shows a list of nearby players for the signed-in user, fetched from the server by the last
 * cached location and filtered by gender and last-login time. dealLogicAfterInitView injects the
 * views, builds the two filter popups and calls getData. getData either asks LocationUtil for a
 * location fix, which is answered in onLocated, or goes straight to getAroundFriendList. That
 * method shows the cached AroundDao rows when offline, sends the request when logged in, or opens
 * the login screen otherwise, and results reach the list through dealAround. The shared fields
 * sex, time and isSelect carry the current filter into each request and into the empty-result
 * message.
 */
package com.brameria.snooker.main.fragment.sub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.ballfriend.view.SwitchBar;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.db.AroundDao;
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
import com.brameria.snooker.main.adapter.FriendAdapter;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.rank.view.RankSelectWindow;
import com.brameria.snooker.widget.CommonBackView;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AroundFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		RankSelectWindow.OnSelectListener, LocationUtil.OnLocationListener, SwitchBar.OnSwitchListener {
	@ViewInject(R.id.commonBackView)
	private CommonBackView commonBackView;

	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.switchBar)
	private SwitchBar switchBar;
	/**
	 * Both dropdowns are half the screen wide; onSelect tells them apart by the tag strings
	 * TAGGENDER and TAGTIME set in initPopWindow.
	 */
	private RankSelectWindow popGender;
	private RankSelectWindow popTime;
	private TimeDownComparator timeDownComparator;
	private GenderComparator genderComparator;
	/**
	 * Holds the last list handed to dealAround, whether from the server or the cache; onItemClick
	 * reads it by position.
	 */
	private List<FriendBean> friend_list;
	private FriendAdapter mAdapter;
	private static String TAGGENDER = "tagGender";
	private static String TAGTIME = "tagTime";
	private AroundDao aroundDao;
	/**
	 * Gender filter labels run all, male, female, so index 0 means no gender filter.
	 */
	private static String[] GENDER = { "全部", "男", "女" };
	/**
	 * Labels run all, 5 minutes, 30 minutes, 1 hour, 3 hours; onSelect sends the chosen index
	 * rather than the label.
	 */
	private static String[] LOGIN_TIME = { "全部", "5分钟", "30分钟", "1小时", "3小时" };// 登录时间
	/**
	 * These hold the current filter values put into each request. initPopWindow and onRefresh set
	 * them to the index-0 labels, and onSelect sets them to the chosen index as a string.
	 */
	private String sex;
	private String time;
	/**
	 * Set true after a filter choice and false after pull-to-refresh; it only decides which
	 * message dealAround shows for an empty result.
	 */
	private boolean isSelect;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.around, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void dealLogicAfterInitView(View container) {
		ViewUtils.inject(this, view);
		listview.setOnItemClickListener(this);
		aroundDao = new AroundDao(getActivity());
		// Only pull-to-refresh is used; onLoadMore does nothing.
		listview.setPullLoadEnable(false);
		mAdapter = new FriendAdapter(ct);
	
		switchBar.setOnSwitchListener(this);
		initPopWindow();
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh clears both filters before fetching again.
				sex = GENDER[0];
				time = LOGIN_TIME[0];
				isSelect = false;
				getData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		listview.setAdapter(mAdapter);
		getData();
	}

	@Override
	protected void onclickEvent(View v) {
	}

	private void initPopWindow() {
		sex = GENDER[0];
		time = LOGIN_TIME[0];
		// Each popup is half the screen wide, and onSelectMainItem drops the time popup at an x
		// offset of half the screen width, so the two sit side by side under the switch bar.
		popGender = new RankSelectWindow(getActivity(), getScreenWidth() / 2,
				LayoutParams.WRAP_CONTENT);
		popTime = new RankSelectWindow(getActivity(), getScreenWidth() / 2,
				LayoutParams.WRAP_CONTENT);
		popGender.setTag(TAGGENDER);
		popTime.setListValue(Arrays.asList(LOGIN_TIME));
		popGender.setListValue(Arrays.asList(GENDER));
		popTime.setTag(TAGTIME);
		popGender.setOnSelectListener(this);
		popTime.setOnSelectListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class GenderComparator implements Comparator<FriendBean> {

		@Override
		public int compare(FriendBean object1, FriendBean object2) {
			// Orders by the sex string descending, so "b" sorts before "a".
			return object2.sex.compareTo(object1.sex);
		}

	}

	class DistanceComparator implements Comparator<FriendBean> {

		@Override
		public int compare(FriendBean object1, FriendBean object2) {
			// Sorts by the numeric length field ascending, e.g. 0.5 before 2.3. Equal values, or
			// text that Double.parseDouble rejects, fall back to the descending sex order.
			int results = 0;
			try {
				double v1 = Double.parseDouble(object1.length);
				double v2 = Double.parseDouble(object2.length);
				if (v1 > v2)
					results = 1;
				else if (v1 < v2)
					results = -1;
				else
					results = object2.sex.compareTo(object1.sex);
			} catch (Exception e) {
				e.printStackTrace();
				results = object2.sex.compareTo(object1.sex);
			}
			return results;
		}

	}

	class TimeDownComparator implements Comparator<FriendBean> {

		@Override
		public int compare(FriendBean object1, FriendBean object2) {
			long v1,v2;
			int results = 0;
			try {
				// Larger time values come first, so 200 sorts before 100. Equal or unparseable
				// times fall back to the descending sex order.
				v1 = DateUtil.getTimeValue(object1.logintime);
				v2 = DateUtil.getTimeValue(object2.logintime);
				if (v1 < v2)
					results = 1;
				else if (v1 > v2)
					results = -1;
				else
					results = object2.sex.compareTo(object1.sex);
			} catch (Exception e) {
				e.printStackTrace();
				results = object2.sex.compareTo(object1.sex);
			}
			return results;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		if (friend_list == null || friend_list.isEmpty())
			return;
		// Position 0 is treated as a non-data row, so the row at position 1 maps to friend_list
		// index 0.
		FriendBean bean = friend_list.get(pos - 1);
		if (bean != null) {
			Bundle bundle = new Bundle();
			Map<String, User> contactList = SoftApplication.getInstance()
					.getContactList();
			// Users already in the app's contact map open the full profile keyed by "userId";
			// anyone else opens the nearby-user page keyed by "account".
			if (contactList.containsKey(bean.userid)) {
				bundle.putString("userId", bean.userid);
				CommonUtil.skip(ct, PersonInfoActivity.class, bundle);
			} else {
				bundle.putString("account", bean.userid);
				CommonUtil.skip(ct, AroundInfoActivity.class, bundle);
			}
		}
	}

	private void getData() {
		// All three cached values must be present. If any is missing, a location request is made
		// and onLocated continues with the fresh coordinates.
		String city = PreferenceUtils.getInstance(getActivity()).getCity();
		String lat = PreferenceUtils.getInstance(getActivity()).getLatitude();
		String lon = PreferenceUtils.getInstance(getActivity()).getLongitude();
		if (StringUtil.isNull(city) || StringUtil.isNull(lat)
				|| StringUtil.isNull(lon)) {
			LocationUtil.getInstance(getActivity()).requestLocClick(this);
		} else {
			LogUtil.log("city:" + city + "-----lat:" + lat + "---lon:" + lon);
			getAroundFriendList(lat, lon);
		}
	}

	private void getAroundFriendList(String lat, String lng) {
		// When offline, the refresh spinner is stopped and the cached rows are shown; isNetWork
		// false keeps them from being written back to the cache.
		if(!NetUtil.isNetDeviceAvailable(getActivity()))
		{
			CommonUtil.showShortToast(getActivity(),getString(R.string.network_is_not_available));
			listview.stopRefresh();
			List<FriendBean> local_Beans = aroundDao.getAllBeans();
			dealAround(local_Beans,false);
			return;
		}
		// Only logged-in users can query; the request carries the cached user id, a fixed "1000"
		// argument and the current filters.
		if (PreferenceUtils.getInstance(getActivity()).getLoginState()) {
			UserInfo userInfo = UserInfoDao.getInstance(getActivity())
					.getUserInfo();
			Request request = RequestMaker.getInstance()
					.getAroundFriendListRequest(lat, lng, "1000", userInfo.id,
							sex, time);
			commonBackView.showCenterProcess();
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

				@Override
				public void onComplete(FriendResponse result, String error) {
					listview.stopRefresh();
					commonBackView.dismissCenterProcess();
					if(result!=null){
						if (result.code == 0) {
							// The cache is cleared before dealAround saves the new list, so it
							// holds only the latest successful result. An empty successful result
							// leaves the cache empty.
							aroundDao.deleteBeans();
							dealAround(result.list,true);
						} else {
							// A nonzero code shows the server's message and leaves the list
							// unchanged.
							showToast(result.msg);
						}
					}else{
						showToast(getString(R.string.server_error));
					}
				}
			});
		} else {
			CommonUtil.skip(getActivity(), LoginActivity.class);
		}
	}

	private void dealAround(List<FriendBean> list,boolean isNetWork) {
		// An empty list leaves the adapter's rows unchanged and only shows a message.
		friend_list = list;
		if (!CommonUtil.isListEmpty(friend_list)) {
			if(isNetWork)
			   aroundDao.saveBeans(friend_list);
			mAdapter.setItemList(friend_list);
			listview.setAdapter(mAdapter);
		}else
		{
			if(isSelect)
			 showToast("没有筛选到相关结果");
			else
			  showToast("您的附近没有球友");
		}

	}

	@Override
	public void onLocated(String cityName, double latitude, double longitude) {
		// Callback for the location request made in getData; the coordinates are passed on as
		// decimal strings.
		getAroundFriendList(String.valueOf(latitude), String.valueOf(longitude));
	}

	@Override
	public void onSelectMainItem(int index) {
		// Index 0 opens the gender popup at the left edge, and index 1 opens the time popup
		// shifted right by half the screen width; other indices do nothing.
		if (index == 0) {
			popGender.showAsDropDown(switchBar, 0, 2);
			MobclickAgent.onEvent(ct, "near_sex_btn");
		} else if (index == 1) {
			MobclickAgent.onEvent(ct, "near_time_btn");
			popTime.showAsDropDown(switchBar, getScreenWidth() / 2, 2);
		}
	}

	@Override
	public void onSelect(String item, int index, String tag) {
		if (TAGGENDER.equals(tag)) {
			 // Stores the position picked in the popup as a string; for example, the third time
			 // entry (index 2) sends time "2".
			 sex = String.valueOf(index);
		} else if (TAGTIME.equals(tag)) {
			 time = String.valueOf(index);
		}
		// 筛选条件变化后重新请求
		isSelect = true;
		getData();
	}
}
