/*
 * Hosts two tabs in ll_container, friend requests (index 0) and system messages (index 1), and
 * opens on the "index" intent extra or else on tab 0. setCondiction hides whichever fragments are
 * added and restyles the switch background and label colours. It then adds the chosen fragment
 * under its tag on first use, or shows the existing one. Fragments restored by the fragment
 * manager are recovered by those tags before the first switch. Pressing back also resets the
 * unread count on the "item_new_friends" entry of the application's contact list.
 */
package com.brameria.snooker.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.fragment.FriendMsgFragment;
import com.brameria.snooker.chat.fragment.SystemMsgFragment;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 申请与通知
 * 
 */
public class NewFriendsMsgActivity extends BaseActivity {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.ll_system)
	private LinearLayout ll_system;
	@ViewInject(R.id.ll_friend)
	private LinearLayout ll_friend;
	@ViewInject(R.id.ll_switch)
	private LinearLayout ll_switch;
	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;
	@ViewInject(R.id.txt_system)
	private TextView txt_system;
	@ViewInject(R.id.txt_friend)
	private TextView txt_friend;
	private FragmentManager manager;
	// 系统消息
	public SystemMsgFragment systemMsgFragment;
	// 好友申请
	public FriendMsgFragment friendMsgFragment;
	/**
	 * Static reference to the instance created or resumed last, set when the layout is applied and
	 * on resume, and cleared when that instance is destroyed.
	 */
	public static NewFriendsMsgActivity instance;
	/**
	 * Currently selected tab; -1 until setCondiction runs.
	 */
	public int index = -1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_new_friends_msg);
		ViewUtils.inject(this);
		instance = this;
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The activity is the click listener for both tab strips; onClickEvent maps ll_friend to
		// tab 0 and ll_system to tab 1.
		ll_friend.setOnClickListener(this);
		ll_system.setOnClickListener(this);
		manager = getSupportFragmentManager();
		// After recreation the manager restores earlier tabs, so take them back by tag.
		friendMsgFragment = (FriendMsgFragment) manager.findFragmentByTag("friend");
		systemMsgFragment = (SystemMsgFragment) manager.findFragmentByTag("system");
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.notify));
	}

	@Override
	public void dealLogicAfterInitView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is missing, so extras without "index" open the
			// friend tab; setCondiction treats any non-zero value, such as 2, as the system tab.
			index = bundle.getInt("index");
			setCondiction(index);
		} else {
			setCondiction(0);
		}

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ll_friend:
			setCondiction(0);
			break;
		case R.id.ll_system:
			setCondiction(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The unread reset runs after the default back handling and casts the contact entry to
		// User.
		super.onBackPressed();
		((User) SoftApplication.getInstance().getContactList().get("item_new_friends"))
				.setUnreadMsgCount(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A copy brought back on top becomes the instance again after a newer one is destroyed.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Only the registered instance clears the field, so destroying an older copy leaves a
		// newer one's reference in place.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置条件
	 * 
	 * @param index
	 */
	public void setCondiction(int index) {
		this.index = index;
		// Hiding both tabs first leaves only the chosen one visible; each hide, add and show is
		// committed as its own transaction.
		hideFagment();
		if (index == 0) {
			ll_switch.setBackgroundResource(R.drawable.select_l);
			txt_friend.setTextColor(getResources().getColor(R.color.white));
			txt_system.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			if (friendMsgFragment == null) {
				friendMsgFragment = new FriendMsgFragment();
				if (!friendMsgFragment.isAdded()) {
					manager.beginTransaction().add(R.id.ll_container, friendMsgFragment, "friend").commit();
				}
			} else {
				// Reached for a fragment created earlier or one recovered by tag, so it is shown
				// rather than added again.
				manager.beginTransaction().show(friendMsgFragment).commit();
			}
		} else {
			ll_switch.setBackgroundResource(R.drawable.select_r);
			txt_friend.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			txt_system.setTextColor(getResources().getColor(R.color.white));
			if (systemMsgFragment == null) {
				systemMsgFragment = new SystemMsgFragment();
				if (!systemMsgFragment.isAdded()) {
					manager.beginTransaction().add(R.id.ll_container, systemMsgFragment, "system").commit();
				}
			} else {
				manager.beginTransaction().show(systemMsgFragment).commit();
			}
		}
	}

	/**
	 * 隐藏所有已添加的fragment
	 */
	private void hideFagment() {
		if (systemMsgFragment != null && systemMsgFragment.isAdded()) {
			manager.beginTransaction().hide(systemMsgFragment).commit();
		}
		if (friendMsgFragment != null && friendMsgFragment.isAdded()) {
			manager.beginTransaction().hide(friendMsgFragment).commit();
		}
	}
}
