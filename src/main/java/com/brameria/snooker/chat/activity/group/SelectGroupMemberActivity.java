package com.brameria.snooker.chat.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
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
 * 群组加人：从好友中选人。带groupId时底部确认把选中的人邀请进群后关闭（打开者在onActivityResult里重读群成员）；
 * 不带groupId（建群时）底部确认把选中的人广播给建群页。已在群里的人（accounts）打勾且不能选
 */
public class SelectGroupMemberActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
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
	private List<User> contactList = new ArrayList<User>();
	private ContactSelectAdapter adapter;
	private List<String> members = new ArrayList<String>();
	private Set<FriendBean> users = new HashSet<FriendBean>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_contacts_select);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getExtras();
		String groupId = null;
		if (bundle != null) {
			groupId = bundle.getString("groupId");
			if (bundle.getStringArray("accounts") != null) {
				members = Arrays.asList(bundle.getStringArray("accounts"));
			}
		}
		bottom_view.setMode(ShowHeaderView.SELECT_MEMBER);
		bottom_view.setGroupId(groupId);
		et_query.addTextChangedListener(this);
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle("添加群成员");
		listView.setOnItemClickListener(this);
		sidebar.setListView(listView);
		adapter = new ContactSelectAdapter(this, 0, contactList);
	}

	@Override
	public void dealLogicAfterInitView() {
		StringBuffer sb = new StringBuffer();
		Map<String, User> map = SoftApplication.getInstance().getContactList();
		if (map != null) {
			for (Map.Entry<String, User> entry : map.entrySet()) {
				// 两个特殊项不是好友；用副本，不改动全局的联系人
				if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")) {
					User user = new User();
					user.setUsername(entry.getKey());
					user.isGroupMember = members.contains(entry.getKey());
					contactList.add(user);
					sb.append(entry.getKey() + ",");
				}
			}
		}
		if (sb.length() == 0) {
			showToast("你还没有添加好友");
			return;
		}
		getNetWorkDate(RequestMaker.getInstance().getFriendListRequest(sb.deleteCharAt(sb.length() - 1).toString()),
				new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {
					@Override
					public void onComplete(FriendResponse result, String resultString) {
						if (result == null) {
							showToast(getString(R.string.server_error));
						} else if (result.code != 0) {
							showToast(result.msg);
						} else if (!CommonUtil.isListEmpty(result.list)) {
							fillList(result.list);
						}
					}
				});
	}

	/**
	 * 给好友配上服务器资料，按名字拼音排序；没有资料的好友不列出
	 */
	private void fillList(List<FriendBean> friend_list) {
		List<User> list = new ArrayList<User>();
		for (User user : contactList) {
			for (FriendBean bean : friend_list) {
				if (user.getUsername().equals(bean.userid)) {
					bean.isSelect = false;
					user.setBean(bean);
					user.setHeader(CommonUtil.getPingYin(bean.name));
					list.add(user);
					break;
				}
			}
		}
		Collections.sort(list, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
		contactList.clear();
		contactList.addAll(list);
		setSidebar();
		listView.setAdapter(adapter);
	}

	/**
	 * 每个字母对应它在已排序列表中第一次出现的位置
	 */
	private void setSidebar() {
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < contactList.size(); i++) {
			String currentAlpha = contactList.get(i).getHeader();
			String previewStr = i > 0 ? contactList.get(i - 1).getHeader() : "";
			if (!previewStr.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i);
				strings.add(currentAlpha);
			}
		}
		Collections.sort(strings);
		sidebar.setSection(strings.toArray(new String[strings.size()]));
		sidebar.setPositionForSection(alphaIndexer);
	}

	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = adapter.getItem(position);
		FriendBean bean = user.getBean();
		// 已在群里的人不能再选
		if (bean == null || user.isGroupMember) {
			return;
		}
		if (bean.isSelect) {
			users.remove(bean);
		} else {
			users.add(bean);
		}
		bean.isSelect = !bean.isSelect;
		adapter.notifyDataSetChanged();
		bottom_view.setData(users);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
