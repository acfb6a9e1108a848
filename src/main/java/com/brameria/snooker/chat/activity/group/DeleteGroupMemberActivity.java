/*
 * Lets a group owner mark members for removal from a list handed over by CreateGroupActivity.
 * dealLogicBeforeInitView must fill friend_list before initView sorts it by the pinyin of each
 * name and dealLogicAfterInitView builds the sidebar index and the adapter from it. Typing in the
 * query box filters the adapter, and tapping a row toggles both its isSelect flag and its place in
 * the users set. The bottom view, given the group id, receives the whole selected set after every
 * tap.
 */
package com.brameria.snooker.chat.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.match.adapter.GroupDeleteAdapter;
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
import java.util.List;
import java.util.Set;

public class DeleteGroupMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener,TextWatcher{
	
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;

	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.bottom_view)
	private ShowHeaderView bottom_view;
	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;
	@ViewInject(R.id.et_query)
	private EditText et_query;
	
	/**
	 * Maps each pinyin key to the position of the first friend with that key; the positions are
	 * only valid for the sorted friend_list.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private List<FriendBean> friend_list;
	private ContractComparator contractComparator;
	private GroupDeleteAdapter adapter;
	
	private String groupId;
	
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * Holds the friends currently marked; each tap adds or removes the same bean instance.
	 */
	private Set<FriendBean> users = new HashSet<FriendBean>();
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_contacts_select);
		ViewUtils.inject(this);	
	}

	@Override
	public void dealLogicBeforeInitView() {
		et_query.addTextChangedListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			groupId = bundle.getString("groupId");
			bottom_view.setGroupId(groupId);
			bottom_view.setMode(89);
			FriendResponse response = (FriendResponse) bundle.getSerializable("friends");
			// This is the friend list that CreateGroupActivity serialized, so its order and
			// contents match the group header it came from.
			friend_list = response.list;
		}
		
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle("删除好友");
		listView.setOnItemClickListener(this);
		sidebar.setListView(listView);
		
		contractComparator =new ContractComparator();
		// Sorting must come before setSidebar and the adapter, because the section positions
		// assume this order.
		Collections.sort(friend_list,contractComparator);
	}

	@Override
	public void dealLogicAfterInitView() {
		setSidebar();
		adapter = new GroupDeleteAdapter(this, 0, friend_list);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void onClickEvent(View v) {
		
	}
	
	/**
	 * Walks the sorted list and opens a section wherever a name's key differs from the previous
	 * row's, for example keys [a, a, b] give {a:0, b:2} and sections [a, b]. The key is whatever
	 * getPingYin returns for the whole name.
	 */
	public void setSidebar() {
		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>();
		}
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < friend_list.size(); i++) {
			FriendBean currUser = friend_list.get(i);
			String currentAlpha = CommonUtil.getPingYin(currUser.name);
			// 上个首字母，如果不存在设为""
			FriendBean bean = null;
			String previewStr = "";
			if ((i - 1) >= 0) {
				bean = friend_list.get(i - 1);
				previewStr = CommonUtil.getPingYin(bean.name);
			}
			// The first row is compared with an empty string, so it opens a section whenever its
			// key is not empty.
			if (!previewStr.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i);
				strings.add(currentAlpha);
			}
		}
		Collections.sort(strings);
		String[] pinyin = new String[strings.size()];
		for (int m = 0; m < strings.size(); m++) {
			String str = strings.get(m);
			pinyin[m] = str;
		}
		sidebar.setSection(pinyin);
		sidebar.setPositionForSection(alphaIndexer);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (friend_list==null || friend_list.isEmpty()) {
			return;
		}
		// The position is used as an index into friend_list.
		FriendBean bean = friend_list.get(position);
		if (bean != null) {
			if (bean.isSelect) {
				users.remove(bean);
			} else {
				users.add(bean);
			}
			// The flag flips after the set is updated so that the adapter redraws the row in its
			// new state.
			bean.isSelect = !bean.isSelect;
			adapter.notifyDataSetChanged();
			bottom_view.setData(users);
			
		}
	}
	
	/**
	 * 根据比较两个字符串的字符大小，从而为汉字排序
	 */
	class ContractComparator implements Comparator<FriendBean> {
		@Override
		public int compare(FriendBean lhs, FriendBean rhs) {
			// Names are ordered by the String.compareTo order of their pinyin strings, which is
			// the same key that setSidebar uses.
			String str1 = CommonUtil.getPingYin(lhs.name);
			String str2 = CommonUtil.getPingYin(rhs.name);
			return str1.compareTo(str2);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change to the query text refilters the adapter through its Filter.
		adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
