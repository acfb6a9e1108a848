/*
 * Lists a group's members, which arrive as a serialized FriendResponse under the "friends" extra.
 * The list is sorted by the pinyin of each name, and a letter sidebar jumps to the first row for
 * each pinyin key. initView sorts the list, builds the sidebar index from the sorted order, and
 * then attaches the adapter to that same list. Taps open a profile page, and touching the list
 * hides the soft keyboard.
 */
package com.brameria.snooker.chat.activity.group;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.chat.adapter.GroupMemberAdapter;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.CustomSidebar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnTouchListener {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;
	/**
	 * Maps each pinyin key to the row index of the first member with that key; the sidebar scrolls
	 * to that index.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private List<FriendBean> friend_list;
	private GroupMemberAdapter adapter;
	private ContractComparator contractComparator;

	/**
	 * 初始化布局
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.group_member_list);
		ViewUtils.inject(this);
	}

	/**
	 * 参数初始化
	 */
	@Override
	public void dealLogicBeforeInitView() {
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		sidebar.setListView(listView);
		contractComparator = new ContractComparator();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle("群组成员");
		contractComparator = new ContractComparator();
		Bundle bundle = getIntent().getExtras();
		// Without extras, nothing is loaded and friend_list stays null; onItemClick guards against
		// that.
		if(bundle!=null){
			// The "friends" response and its list must be non-null, since the list is sorted in
			// place right away.
			FriendResponse response = (FriendResponse) bundle.getSerializable("friends");
			friend_list = response.list;
			// Must come before setSidebar, which records a row only when its key differs from the
			// previous row's; that works only when equal keys sit next to each other.
			Collections.sort(friend_list,contractComparator);
			setSidebar();
			// The adapter gets the same list instance, so a tapped position indexes friend_list
			// directly.
			adapter = new GroupMemberAdapter(this,1, friend_list);
			listView.setAdapter(adapter);
		}
		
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (friend_list != null && !friend_list.isEmpty()) {
			FriendBean bean = friend_list.get(position);
			Bundle bundle = new Bundle();
			Map<String, User> map = SoftApplication.getInstance()
					.getContactList();
			// Contacts open PersonInfoActivity; non-contacts open AroundInfoActivity with
			// "addFriendGone" set.
			if (map.containsKey(bean.userid)) {
				bundle.putString("userId", bean.userid);
				bundle.putBoolean("isMySelf", true);
				CommonUtil.skip(this, PersonInfoActivity.class, bundle);
			} else {
				bundle.putString("account", bean.userid);
				bundle.putBoolean("addFriendGone", true);
				CommonUtil.skip(this, AroundInfoActivity.class, bundle);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CommonUtil.hideSoftKeyboard(this);
		// Returning false leaves the event unconsumed, so the list still scrolls and receives
		// clicks.
		return false;
	}

	/**
	 * Walks the sorted list and compares each row's pinyin key with the previous row's, so a new
	 * key marks a section start. For example, keys [a, a, b] give alphaIndexer {a:0, b:2} and
	 * sections [a, b].
	 */
	public void setSidebar() {
		if (alphaIndexer == null) {
			alphaIndexer = new HashMap<String, Integer>();
		}
		List<String> strings = new ArrayList<String>();
		FriendBean currUser = null;
		for (int i = 0; i < friend_list.size(); i++) {
			currUser = friend_list.get(i);
			String currentAlpha = CommonUtil.getPingYin(currUser.name);
			FriendBean bean = null;
			if (i - 1 >= 0) {
				bean = friend_list.get(i - 1);
			}
			String previewStr = "";
			if (bean != null) {
				previewStr = CommonUtil.getPingYin(bean.name);
			}
			if (!previewStr.equals(currentAlpha)) {
				alphaIndexer.put(currentAlpha, i);
				strings.add(currentAlpha);
			}
		}
		// Gives the sidebar its keys in ascending order.
		Collections.sort(strings);
		String[] sections = new String[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			String string = strings.get(i);
			sections[i] = string;
		}
		sidebar.setSection(sections);
		sidebar.setPositionForSection(alphaIndexer);
	}

	class ContractComparator implements Comparator<FriendBean> {
		@Override
		public int compare(FriendBean lhs, FriendBean rhs) {
			String currName = CommonUtil.getPingYin(lhs.name) ;
			String otherName = CommonUtil.getPingYin(rhs.name);
			// String.compareTo orders by UTF-16 code units, so it is case-sensitive.
			return currName.compareTo(otherName);
		}
	}

}
