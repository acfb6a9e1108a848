/*
 * Shows the user's chat groups in a pull-to-refresh list and opens a group chat when a row is
 * tapped. Every refresh goes through getGroupList: offline, rows are reloaded from the GroupDao
 * cache for the logged-in user; online, the groups from EMGroupManager are shown at once without
 * photos, then one request for all their ids returns GroupBeans that are merged in. Merged results
 * are saved to the cache on a background thread. mGroup_list is the adapter's backing list, so it
 * is cleared and refilled in place rather than replaced.
 */
package com.brameria.snooker.main.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.chat.adapter.GroupAdapter;
import com.brameria.snooker.chat.bean.GroupBean;
import com.brameria.snooker.chat.bean.GroupResponse;
import com.brameria.snooker.framework.db.GroupDao;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonBackView;
import com.brameria.snooker.widget.CustomSidebar;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnTouchListener {
	@ViewInject(R.id.list)
	private XListView listView;
	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;
	@ViewInject(R.id.commonBackView)
	private CommonBackView commonBackView;
	private GroupAdapter mAdapter;
	/**
	 * Backing list handed to mAdapter; reassigning it would disconnect the adapter.
	 */
	private List<GroupBean> mGroup_list;
	/**
	 * Groups from EMGroupManager in its order; filled only by dealNetWork and read by setSidebar
	 * and the photo merge.
	 */
	private List<EMGroup> group_list;
	/**
	 * Maps a pinyin section label to the first list index where that label starts.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ContractComparator contractComparator;
	private GroupDao groupDao;
	/**
	 * Created lazily by insertGroup; one thread keeps cache saves in submission order.
	 */
	private ExecutorService service;
	private boolean hidden;

	@Override
	public View initView(LayoutInflater inflater) {
		return View.inflate(getActivity(), R.layout.group_list, null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void dealLogicAfterInitView(View view) {
		// Must run first: it fills the @ViewInject fields used by every following line.
		ViewUtils.inject(this, view);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		listView.setPullLoadEnable(false);
		sidebar.setListView(listView);

		contractComparator = new ContractComparator();
		mGroup_list = new ArrayList<GroupBean>();
		// The adapter keeps this same list instance, which later code mutates and then notifies.
		mAdapter = new GroupAdapter(getActivity(), 1, mGroup_list);
		listView.setAdapter(mAdapter);
		getGroupList();

		// A broadcast with the group-list action reloads the list, just as a pull-to-refresh does.
		CommonReceiver.getInstance().setOnReceiverListener(new CommonReceiver.ICommonReceiver() {

			@Override
			public void doAfterReceived(Intent intent) {
				getGroupList();
			}
		}, CommonReceiver.RECEIVER_ACTION_GROUP_LIST);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				getGroupList();
			}

			public void onLoadMore() {

			}
		});

	}

	@Override
	protected void onclickEvent(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mGroup_list != null && !mGroup_list.isEmpty()) {
			MobclickAgent.onEvent(ct, "group_list_item");
			// list positions are shifted by one for the list header
			GroupBean group = mGroup_list.get(position - 1);
			Bundle bundle = new Bundle();
			// The value 2 is the chatType key that ChatActivity receives for a group conversation.
			bundle.putInt("chatType", 2);
			bundle.putString("groupId", group.groupid);
			bundle.putString("groupPhoto", group.photo);
			bundle.putString("groupName", group.emGroup.getGroupName());
			CommonUtil.skip(getActivity(), ChatActivity.class, bundle);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false hides the keyboard without consuming the touch, so scrolling and clicks
		// still work.
		CommonUtil.hideSoftKeyboard(getActivity());
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Creating mGroup_list here guards a call made before dealLogicAfterInitView has built it. Any
	 * exception from either branch ends in a failure toast instead of a crash.
	 */
	public void getGroupList() {
		try {
			if (mGroup_list == null) {
				mGroup_list = new ArrayList<GroupBean>();
			}
			if (!NetUtil.isNetDeviceAvailable(getActivity())) {
				dealNoNetWork();
			} else {
				dealNetWork();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取群组列表失败");
		}
	}

	/**
	 * Requires group_list to be non-null. Labels are collected only where the pinyin changes from
	 * the previous group. For example, names whose pinyin is A, A, B give alphaIndexer {A:0, B:2}
	 * and sections [A, B].
	 */
	public void setSidebar() {
		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>();
		}
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < group_list.size(); i++) {
			EMGroup currGroup = group_list.get(i);
			String currentAlpha = CommonUtil.getPingYin(currGroup.getGroupName());

			EMGroup group;
			if (i - 1 >= 0) {
				group = group_list.get(i - 1);
			} else {
				group = null;
			}
			String previewStr = "";
			if (group != null) {
				previewStr = CommonUtil.getPingYin(group.getGroupName());
			}
			// For i = 0 previewStr stays empty, so the first group always starts a section.
			if (!previewStr.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i);
				strings.add(currentAlpha);
			}
		}
		Collections.sort(strings);
		String[] pinyin = new String[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			String string = strings.get(i);
			pinyin[i] = string;
		}
		sidebar.setSection(pinyin);
		sidebar.setPositionForSection(alphaIndexer);
	}

	/**
	 * Despite its name, groupid here may be several ids joined by commas. A null response or a
	 * non-zero code leaves the photo-less rows from setdataNoavater in place.
	 */
	private void getGroupContracts(String groupid) {
		Request request = RequestMaker.getInstance().getGetGroupPhotoRequest(groupid);
		commonBackView.showCenterProcess();
		getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<GroupResponse>() {
			@Override
			public void onComplete(GroupResponse result, String resultString) {
				commonBackView.dismissCenterProcess();
				commonBackView.setIsLoading(false);
				listView.stopRefresh();
				if (result != null) {
					if (result.code == 0) {
						// The rebuilt list follows group_list order, not the server's order.
						mGroup_list.clear();
						for (EMGroup emGroup : group_list) {
							boolean isHas = false;
							if (result.list != null && !result.list.isEmpty()) {
								// The first server bean with a matching id is used. Its name and
								// id are overwritten with the chat SDK values, so the SDK is the
								// source for both.
								for (GroupBean groupBean : result.list) {
									if (emGroup.getGroupId().equals(groupBean.groupid)) {
										isHas = true;
										groupBean.emGroup = emGroup;
										groupBean.groupName = emGroup.getGroupName();
										groupBean.groupid = emGroup.getGroupId();
										mGroup_list.add(groupBean);
										break;
									}
								}
							}
							// Groups the server did not return still get a bare row, so no joined
							// group disappears from the list.
							if (!isHas) {
								GroupBean bean = new GroupBean();
								bean.emGroup = emGroup;
								bean.groupid = emGroup.getGroupId();
								bean.groupName = emGroup.getGroupName();
								mGroup_list.add(bean);
							}
						}
						// A copy is passed because the background save could otherwise see
						// mGroup_list being cleared by a later refresh on the UI thread.
						insertGroup(new ArrayList<GroupBean>(mGroup_list));
						mAdapter.notifyDataSetChanged();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}
		});
	}

	/**
	 * Gives an immediate list of names before the photo request answers.
	 */
	private void setdataNoavater() {
		mGroup_list.clear();
		for (EMGroup emGroup : group_list) {
			GroupBean bean = new GroupBean();
			bean.emGroup = emGroup;
			bean.groupid = emGroup.getGroupId();
			bean.groupName = emGroup.getGroupName();
			mGroup_list.add(bean);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void insertGroup(final List<GroupBean> group_list) {
		if (groupDao == null) {
			groupDao = new GroupDao(getActivity());
		}
		if (service == null) {
			service = Executors.newSingleThreadExecutor();
		}
		service.execute(new Runnable() {

			@Override
			public void run() {
				groupDao.saveGroupBeans(group_list);
			}
		});
	}

	/**
	 * Orders groups by the pinyin of getNick, compared as plain strings.
	 */
	class ContractComparator implements Comparator<EMGroup> {

		@Override
		public int compare(EMGroup lhs, EMGroup rhs) {
			String currHeader = CommonUtil.getPingYin(lhs.getNick());
			String otherHeader = CommonUtil.getPingYin(rhs.getNick());
			return currHeader.compareTo(otherHeader);
		}
	}

	private void dealNoNetWork() {
		listView.stopRefresh();
		if (groupDao == null) {
			groupDao = new GroupDao(getActivity());
		}
		// The cache is keyed by the user id, so with no stored user there is nothing to load.
		UserInfo userInfo = UserInfoDao.getInstance(getActivity()).getUserInfo();
		if (userInfo != null) {
			List<GroupBean> cached = new ArrayList<GroupBean>(groupDao.getAllBeans(userInfo.id));
			// An empty cache leaves whatever rows are already shown.
			if (!cached.isEmpty()) {
				mGroup_list.clear();
				mGroup_list.addAll(cached);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			showToast("你还没有加入任何群组");
		}
	}

	private void dealNetWork() {
		group_list = EMGroupManager.getInstance().getAllGroups();
		if (group_list != null && !group_list.isEmpty()) {
			setdataNoavater();
			// Builds a comma-separated id list, e.g. ids g1 and g2 give "g1,g2," and then "g1,g2"
			// once the trailing comma is removed.
			StringBuffer sb = new StringBuffer();
			for (EMGroup emGroup : group_list) {
				sb.append(emGroup.getGroupId() + ",");
			}
			if (sb.length() > 0) {
				String groupIds = sb.deleteCharAt(sb.length() - 1).toString();
				getGroupContracts(groupIds);
			}
		} else {
			// No groups: the list is emptied and the refresh spinner is stopped here, because no
			// request will run to stop it.
			mGroup_list.clear();
			mAdapter.notifyDataSetChanged();
			listView.stopRefresh();
			showToast("你还没有加入任何群组");
		}
	}

}
