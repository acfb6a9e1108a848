/*
 * Hosts four child tab fragments (contacts, groups, nearby, partner training) switched through a
 * SwitchItemBar, and puts a title-bar button in the host activity whose action depends on the
 * current tab. Setup injects the views, installs the button, recovers any tagged children the
 * child manager restored, registers for tab changes and sets the bar to position 0. Each selection
 * hides every added child, then adds the chosen one the first time or shows it afterwards, and
 * records its index in currIndex. The click handler reads currIndex to pick an action, and
 * onActivityResult reloads the partner or contact tab depending on the request code.
 */
package com.brameria.snooker.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AddContactActivity;
import com.brameria.snooker.ballfriend.activity.StartPartnerTrainActivity;
import com.brameria.snooker.ballfriend.view.SwitchItemBar;
import com.brameria.snooker.chat.activity.group.CreateGroupActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.main.fragment.sub.AroundFragment;
import com.brameria.snooker.main.fragment.sub.ContactlistFragment;
import com.brameria.snooker.main.fragment.sub.GroupListFragment;
import com.brameria.snooker.main.fragment.sub.PartnerTrainingFragment;
import com.brameria.snooker.widget.DisplayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class BallFriendFragment extends BaseFragment implements SwitchItemBar.OnSelectMainItemListener {

	/**
	 * Request code passed to skipForResult when group creation is launched from the group tab.
	 */
	public static final int CREATE_GROUP = 6976;

	@ViewInject(R.id.switchItemBar)
	private SwitchItemBar switchItemBar;

	/**
	 * Title-button layout params, built once in addRightView and kept with the button.
	 */
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams params_iv;

	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;
	/**
	 * Built once and reused on every call to addRightView; its visibility is toggled per tab in
	 * onSelectMainItem.
	 */
	private RelativeLayout viewRight;
	private FragmentManager manager;
	/**
	 * Each child stays null until its tab is first selected or it is recovered by tag in
	 * dealLogicAfterInitView.
	 */
	public ContactlistFragment contract_fg;
	public AroundFragment around_fg;
	public PartnerTrainingFragment partner_fg;
	public GroupListFragment group_fg;
	/**
	 * Tab last chosen in onSelectMainItem: 0 adds a contact, 1 creates a group, 3 starts partner
	 * training, and 2 hides the button.
	 */
	public int currIndex;
	/**
	 * When a result arrives with this code, the new-friends unread count is cleared and the
	 * contact tab reloads.
	 */
	public static final int NOTIFY = 6978;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.ball_friend, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		// Fills the @ViewInject fields; it must run before switchItemBar is used below.
		ViewUtils.inject(this, view);
		addRightView();
		manager = getChildFragmentManager();
		// After recreation the child manager restores earlier tabs, so take them back by tag.
		contract_fg = (ContactlistFragment) manager.findFragmentByTag("contract");
		group_fg = (GroupListFragment) manager.findFragmentByTag("group");
		around_fg = (AroundFragment) manager.findFragmentByTag("around");
		partner_fg = (PartnerTrainingFragment) manager.findFragmentByTag("partner");
		switchItemBar.setOnSelectMainItemListener(this);
		switchItemBar.setCondiction(0);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void onclickEvent(View view) {
		switch (view.getId()) {
		// Matches the id given to the title button in addRightView.
		case 10097:
			MobclickAgent.onEvent(ct, "friend_partner_btn");
			// 添加好友
			if (currIndex == 0) {
				// Opens the add-contact screen only once the contact tab allows it, passing that
				// tab's friend list wrapped in a FriendResponse under "response".
				if (contract_fg.isCanSkip) {
					FriendResponse response = new FriendResponse();
					response.list = contract_fg.friend_list;
					Bundle bundle = new Bundle();
					bundle.putSerializable("response", response);
					CommonUtil.skip(ct, AddContactActivity.class, bundle);
				}
			}
			// 陪练
			else if (currIndex == 3) {
				Intent it = new Intent(getActivity(),
						StartPartnerTrainActivity.class);
				// The same code 10076 is matched in onActivityResult to reload partner data.
				startActivityForResult(it, 10076);
			}else if(currIndex == 1){
				CommonUtil.skipForResult(getActivity(), this,CreateGroupActivity.class,CREATE_GROUP);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the button once: 60dp wide and full height, with an 18dp add icon centred in it.
	 * Every call installs it again in the activity title, so the title is restored whenever this
	 * fragment is shown again.
	 */
	private void addRightView() {
		if (viewRight == null) {
			viewRight = new RelativeLayout(mainAct);
			int width = DisplayUtil.dip2px(mainAct, 60f);
			params = new RelativeLayout.LayoutParams(width,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			viewRight.setLayoutParams(params);
			viewRight.setBackgroundResource(R.drawable.rank_selector);
			int iv_width = DisplayUtil.dip2px(mainAct, 18f);
			params_iv = new RelativeLayout.LayoutParams(iv_width, iv_width);
			params_iv.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);

			ImageView iv = new ImageView(mainAct);
			iv.setLayoutParams(params_iv);
			iv.setImageResource(R.drawable.add_friend);
			viewRight.addView(iv);
			viewRight.setId(10097);
			viewRight.setOnClickListener(this);
		}
		mainAct.setTitle("球友", null, viewRight);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.log("球友" + hidden);
		// Only a fragment that becomes visible takes back the activity title.
		if (!hidden) {
			addRightView();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSelectMainItem(int index) {
		// Hiding every child first leaves only the newly selected tab visible.
		hideFagment();
		currIndex = index;
		switch (index) {
		case 0:
			MobclickAgent.onEvent(ct, "friend_friend_btn");
			viewRight.setVisibility(View.VISIBLE);
			// 好友列表
			if (contract_fg == null) {
				// The first selection adds the child under a tag, which lets
				// dealLogicAfterInitView find it again after recreation.
				contract_fg = new ContactlistFragment();
				if (!contract_fg.isAdded()) {
					manager.beginTransaction()
							.add(R.id.ll_container, contract_fg, "contract").commit();
				}
			} else {
				manager.beginTransaction().show(contract_fg).commit();
			}
			break;
		case 1:
			//群列表
			MobclickAgent.onEvent(ct, "friend_group_btn");
			viewRight.setVisibility(View.VISIBLE);
			if (group_fg == null) {
				group_fg = new GroupListFragment();
				if (!group_fg.isAdded()) {
					manager.beginTransaction()
							.add(R.id.ll_container, group_fg, "group").commit();
				}
			} else {
				manager.beginTransaction().show(group_fg).commit();
			}
			break;
		case 2:
			// 附近
			MobclickAgent.onEvent(ct, "friend_near_btn");
			viewRight.setVisibility(View.GONE);
			if (around_fg == null) {
				around_fg = new AroundFragment();
				if (!around_fg.isAdded()) {
					manager.beginTransaction()
							.add(R.id.ll_container, around_fg, "around").commit();
				}
			} else {
				manager.beginTransaction().show(around_fg).commit();
			}
			break;
		case 3:
			// 陪练
			MobclickAgent.onEvent(ct, "friend_partner_btn");
			viewRight.setVisibility(View.VISIBLE);
			if (partner_fg == null) {
				partner_fg = new PartnerTrainingFragment();
				if (!partner_fg.isAdded()) {
					manager.beginTransaction()
							.add(R.id.ll_container, partner_fg, "partner").commit();
				}
			} else {
				manager.beginTransaction().show(partner_fg).commit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses one transaction per child and skips any that is null or not yet added.
	 */
	private void hideFagment() {
		if (contract_fg != null && contract_fg.isAdded()) {

			manager.beginTransaction().hide(contract_fg).commit();
		}
		if (around_fg != null && around_fg.isAdded()) {

			manager.beginTransaction().hide(around_fg).commit();
		}
		if (partner_fg != null && partner_fg.isAdded()) {

			manager.beginTransaction().hide(partner_fg).commit();
		}
		if (group_fg != null && group_fg.isAdded()) {

			manager.beginTransaction().hide(group_fg).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10076) {
			// The partner tab may not exist yet if it was never selected.
			if (partner_fg != null) {
				partner_fg.getMyPartnerTrainBean();
			}
		}else if(requestCode == NOTIFY){
			// Clears the unread count on the "item_new_friends" entry of the application contact
			// map, then redraws the contact list.
			SoftApplication.getInstance()
			.getContactList()
			.get("item_new_friends").setUnreadMsgCount(0);
			contract_fg.refresh();
		}
	}

}
