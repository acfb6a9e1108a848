/*
 * Lets the user choose friends to invite to a match. On each resume it rebuilds the contact list
 * from the application's contact map, leaving out blacklisted names and the "item_new_friends" and
 * "item_groups" entries. It then asks the server for details of all remaining usernames in one
 * comma-joined request. The reply attaches a FriendBean and a pinyin header to each matching
 * contact and carries earlier selections in the users set over to the fresh beans. It then sorts
 * contacts by header, builds the alphabet sidebar, sets the adapter and gives the selection to
 * bottom_view. Typing filters the adapter, and tapping a row toggles that friend in the selected
 * set.
 */
package com.brameria.snooker.match.activity;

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
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.match.adapter.ContactSelectAdapter;
import com.brameria.snooker.match.view.ShowHeaderView;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.CustomSidebar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @description 邀请好友加入组局
 */
public class ActivityInviteFriend extends BaseActivity implements AdapterView.OnItemClickListener,
		TextWatcher {

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;

	@ViewInject(R.id.et_query)
	private EditText et_query;

	@ViewInject(R.id.list)
	private ListView listView;

	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;

	@ViewInject(R.id.bottom_view)
	private ShowHeaderView bottom_view;
	
	private List<String> blackList;
	private ContactSelectAdapter adapter;

	private List<User> contactList;

	/**
	 * Maps each header to the index of its first contact in the sorted list, for the sidebar's
	 * jump-to-section.
	 */
	private HashMap<String, Integer> alphaIndexer;

	private ContractComparator contractComparator;

	/**
	 * Collects usernames as "a,b,c,", each followed by a comma; it is cleared at the start of each
	 * rebuild.
	 */
	private StringBuffer sb = new StringBuffer();

	private List<FriendBean> friend_list;
	
	/**
	 * Holds the currently selected friends; it outlives each refresh, so selections survive
	 * onResume.
	 */
	private Set<FriendBean> users=new HashSet<FriendBean>();
	
	private MatchBean matchBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_contacts_select);
		ViewUtils.inject(this);
	}

	/**
	 * et_query must already have been injected by setContentLayout before this runs. matchBean
	 * stays null when the intent has no extras.
	 */
	@Override
	public void dealLogicBeforeInitView() {
		et_query.addTextChangedListener(this);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			matchBean = (MatchBean) getIntent().getSerializableExtra("matchBean");
		}
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle("邀请好友");
		listView.setOnItemClickListener(this);
		sidebar.setListView(listView);
		registerForContextMenu(listView);
		contactList = new ArrayList<User>();
		adapter=new ContactSelectAdapter(this, 0, contactList);
		// The blacklist is read once here, so getContactList filters against this snapshot on
		// every refresh.
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		contractComparator = new ContractComparator();
		bottom_view.setMatchBean(matchBean);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * If the contact map is null or empty, nothing is requested and the list stays cleared. If
	 * every entry is filtered out, only the toast appears.
	 */
	private void getContactList() {
		contactList.clear();
		sb.setLength(0);
		Map<String, User> users = SoftApplication.getInstance()
				.getContactList();
		if (users != null && !users.isEmpty()) {
			Iterator<Entry<String, User>> iterator = users.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, User> entry = iterator.next();
				if (!blackList.contains(entry.getKey())) {
					if (entry.getKey().equals("item_new_friends")
							|| entry.getKey().equals("item_groups"))
						continue;
					User user = entry.getValue();

					contactList.add(user);
					sb.append(user.getUsername() + ",");
				}
			}

			if (sb.length() == 0) {
				showToast("你还没有添加好友");
				return;
			}

			getFriendListRequest();
		}

	}

	private void getFriendListRequest() {
		// sb is never empty here because getContactList returns early in that case. Removing the
		// last character drops the trailing comma, for example turning "a,b," into "a,b".
		String accouts = sb.deleteCharAt(sb.length() - 1).toString();
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this,
					getString(R.string.network_is_not_available));
		} else {
			Request request = RequestMaker.getInstance()
					.getFriendListRequest(accouts);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

						@Override
						public void onComplete(FriendResponse result,
								String resultString) {
							// A null result, a non-zero code or an empty friend list all return
							// before sorting, so the adapter and sidebar are not set for that
							// refresh.
							if (result != null) {
								if (result.code == 0) {
									friend_list = result.list;
									if (friend_list != null
											&& !friend_list.isEmpty()) {
										for (User user : contactList) {
											for (FriendBean bean : friend_list) {
												if (user.getUsername().equals(
														bean.userid)) {
													// A previously selected bean with the same userid is
													// swapped for the fresh bean, which is marked
													// selected. The break right after changing the set
													// avoids a ConcurrentModificationException from
													// continuing the iteration.
													for (FriendBean old : users) {
														if (bean.userid.equals(old.userid)) {
															users.remove(old);
															users.add(bean);
															bean.isSelect = true;
															break;
														}
													}
													user.setBean(bean);
													user.setHeader(CommonUtil.getPingYin(bean.name));
													break;
												}
											}
										}
									} else {
										return;
									}
								} else {
									showToast(result.msg);
									return;
								}
							} else {
								showToast(getString(R.string.server_error));
								return;
							}
							// Sorting has to come before setSidebar, because the section indexer
							// records the first position of each header in the sorted order.
							Collections.sort(contactList, contractComparator);
							setSidebar();
							listView.setAdapter(adapter);
							bottom_view.setData(users);
						}
					});
		}
	}

	/**
	 * getContactList touches views and the adapter, so it is posted to the UI thread.
	 */
	public void refresh() {
		try {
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
	 * A header is recorded whenever it differs from the previous contact's header. For example,
	 * headers A, A, B give {A:0, B:2} and sections [A, B]. The first contact is compared against
	 * "", so its header is always recorded unless it is itself empty. Entries from earlier calls
	 * are not removed from alphaIndexer.
	 */
	public void setSidebar() {
		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>();
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < contactList.size(); i++) {
			User currUser = contactList.get(i);
			String currentAlpha = currUser.getHeader();
			User user = null;
			if ((i - 1) >= 0) {
				user = contactList.get(i - 1);
			}
			String previewStr = "";
			if (user != null) {
				previewStr = user.getHeader();
			}
			if(!previewStr.equals(currentAlpha))
			{
				alphaIndexer.put(currentAlpha, i);
				list.add(currentAlpha);
			}
		}

		Collections.sort(list);
		String[] str = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i);
			str[i] = s;
		}
		sidebar.setSection(str);
		sidebar.setPositionForSection(alphaIndexer);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke runs the adapter's filter on the full current query text.
		adapter.getFilter().filter(s);
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * Tapping a contact that has no FriendBean does nothing. Otherwise the bean's isSelect flag
	 * and its membership in users are flipped together, and both the list and bottom_view are
	 * redrawn.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (contactList!=null&&!contactList.isEmpty()) {
			FriendBean bean=contactList.get(position).getBean();
			if (bean!=null) {
				if (bean.isSelect) {
					users.remove(bean);
				}
				else {
					users.add(bean);
				}
				bean.isSelect=!bean.isSelect;
				adapter.notifyDataSetChanged();
				bottom_view.setData(users);
			}
		}
	}

	/**
	 * Orders contacts by String.compareTo on their headers, which is case-sensitive and compares
	 * UTF-16 code units.
	 */
	class ContractComparator implements Comparator<User> {

		@Override
		public int compare(User lhs, User rhs) {
			String s1 = lhs.getHeader();
			String s2 = rhs.getHeader();
			return s1.compareTo(s2);
		}

	}

	@Override
	public void onClickEvent(View view) {

	}
}
