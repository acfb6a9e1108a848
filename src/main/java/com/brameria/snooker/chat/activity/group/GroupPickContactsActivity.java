/*
 * Lets the user pick contacts to invite into the group named by the "groupId" extra. On each
 * resume, the contact list is rebuilt from the application's contact map, leaving out blacklisted
 * ids and two special entries. Current members, from the "accounts" extra, are flagged
 * isGroupMember. Profiles for all remaining contacts are then fetched in one request. On success,
 * each User gets its FriendBean and a pinyin header, the list is sorted, the sidebar is built, and
 * the adapter is attached. Taps toggle a bean's selection and keep the users set and bottom_view
 * in step, and typing in the query box filters the adapter.
 */
package com.brameria.snooker.chat.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.brameria.snooker.R;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.match.adapter.ContactSelectAdapter;
import com.brameria.snooker.match.view.ShowHeaderView;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.CustomSidebar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群组选人
 */
public class GroupPickContactsActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.et_query)
	private EditText et_query;
	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;// 右边字母
	private List<User> contactList;
	/**
	 * Comma-joined usernames for the profile request. It is reset in getContactList, and
	 * getFriendListRequest drops the trailing comma, so "a,b," becomes "a,b".
	 */
	private StringBuffer sb = new StringBuffer();
	private ContractComparator contractComparator;
	/**
	 * Read once in initView; getContactList calls contains on it for every contact.
	 */
	private List<String> blackList;// 黑名单
	private HashMap<String, Integer> alphaIndexer;
	private ContactSelectAdapter adapter;
	@ViewInject(R.id.bottom_view)
	private ShowHeaderView bottom_view;
	/**
	 * The selected beans shown in bottom_view. It outlives refreshes, so the response handler
	 * swaps old beans for new ones to keep choices.
	 */
	private Set<FriendBean> users = new HashSet<FriendBean>();
	private List<FriendBean> friend_list;
	/** 已在群里的人 */
	private List<String> members = new ArrayList<String>();

	/**
	 * 初始化布局
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_contacts_select);
		ViewUtils.inject(this);
	}

	/**
	 * 参数初始化
	 */
	@Override
	public void dealLogicBeforeInitView() {
		et_query.addTextChangedListener(this);
		// GroupHeaderView gives the group's id and its members' accounts: picked friends are
		// invited into that group, and its members are listed as already in it
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bottom_view.setGroupId(bundle.getString("groupId"));
			if (bundle.getStringArray("accounts") != null) {
				// Only contains is used on this list, so the fixed-size list from Arrays.asList is
				// enough.
				members = Arrays.asList(bundle.getStringArray("accounts"));
			}
		}
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle("选择联系人");
		listView.setOnItemClickListener(this);
		sidebar.setListView(listView);// 设置字母导航条
		registerForContextMenu(listView);// 给listview添加长按菜单
		contactList = new ArrayList<User>();
		// The adapter wraps contactList itself, so clearing and refilling that list changes what
		// it shows.
		adapter = new ContactSelectAdapter(this, 0, contactList);
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		contractComparator = new ContractComparator();
		bottom_view.setMode(91);
	}

	/**
	 * 初始化视图后的操作
	 */
	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filtering is left to the adapter's own Filter for each change of the query text.
		adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the contacts are shared with other pickers: they keep no group's marks
		for (User user : contactList) {
			user.isGroupMember = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds contacts and refetches profiles on every resume, not just the first.
		refresh();
	}

	private void getContactList() {
		// Both are cleared so that repeated resumes don't duplicate rows or accounts.
		contactList.clear();
		sb.setLength(0);
		Map<String, User> users = SoftApplication.getInstance().getContactList();
		// With no contacts at all, the list stays empty and no request or toast follows.
		if(users == null||users.isEmpty())return;
		for (Map.Entry<String, User> entry : users.entrySet()) {
			if (!blackList.contains(entry.getKey()) && !entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups")) {
				User user = entry.getValue();
				// Recomputed on every rebuild from the accounts extra; onDestroy clears it again.
				user.isGroupMember = members.contains(entry.getKey());
				contactList.add(user);
				sb.append(user.getUsername() + ",");
			}
		}
		// With every contact filtered out, sb is empty, so deleteCharAt(sb.length() - 1) in
		// getFriendListRequest would be out of range; this return prevents that.
		if (sb.length() == 0) {
			showToast("你还没有添加好友");
			return;
		}
		getFriendListRequest();
	}

	private void getFriendListRequest() {
		// Needs a non-empty sb; this removes the trailing comma in place.
		String accouts = sb.deleteCharAt(sb.length() - 1).toString();
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this, getString(R.string.network_is_not_available));
			return;
		}
		Request request = RequestMaker.getInstance().getFriendListRequest(accouts);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

			@Override
			public void onComplete(FriendResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						friend_list = result.list;
						if (friend_list != null && !friend_list.isEmpty()) {
							// Pairs each contact with the first profile whose userid equals its
							// username; contacts without a match keep their previous bean and
							// header.
							for (User user : contactList) {
								for (FriendBean bean : friend_list) {
									if (user.getUsername().equals(bean.userid)) {
										FriendBean old = user.getBean();
										// remove returns true only when the old bean was selected,
										// so just those selections move to the fresh bean, which
										// is marked isSelect.
										if (old != null && users.remove(old)) {
											bean.isSelect = true;
											users.add(bean);
										}
										user.setBean(bean);
										// The comparator and setSidebar both use this header, so
										// it must be set before sorting.
										user.setHeader(CommonUtil.getPingYin(bean.name));
										break;
									}
								}
							}
							Collections.sort(contactList, contractComparator);
							setSidebar();// 设置侧边字母栏条
							// The adapter is attached only after beans and headers are in place.
							listView.setAdapter(adapter);
							bottom_view.setData(users);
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

	public void refresh() {
		try {
			// getContactList touches views and starts the request, so it runs on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					getContactList();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same first-occurrence scheme as in the member list, but keyed by each User's header: [a, a,
	 * b] gives {a:0, b:2}.
	 */
	public void setSidebar() {
		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>();
		}
		List<String> strings = new ArrayList<String>();
		User currUser = null;
		for (int i = 0; i < contactList.size(); i++) {
			currUser = contactList.get(i);
			String currentAlpha = currUser.getHeader();
			User user = null;
			if (i - 1 >= 0) {
				user = contactList.get(i - 1);
			}
			String previewStr = "";
			if (user != null) {
				previewStr = user.getHeader();
			}
			if (!previewStr.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i);
				strings.add(currentAlpha);
			}
		}
		Collections.sort(strings);
		String[] sections = new String[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			String string = strings.get(i);
			sections[i] = string;
		}
		sidebar.setSection(sections);
		sidebar.setPositionForSection(alphaIndexer);
	}

	class ContractComparator implements Comparator<User> {
		@Override
		public int compare(User lhs, User rhs) {
			return lhs.getHeader().compareTo(rhs.getHeader());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (contactList == null || contactList.isEmpty())
			return;
		User user = contactList.get(position);
		// Beans come only from a profile response, so contacts without one ignore taps.
		FriendBean bean = user.getBean();
		if (bean != null) {
			// The set changes first, while isSelect still shows the old state, and only then is
			// the flag flipped.
			if (bean.isSelect)
				users.remove(bean);
			else
				users.add(bean);
			bean.isSelect = !bean.isSelect;
			adapter.notifyDataSetChanged();
			bottom_view.setData(users);
		}

	}

}
