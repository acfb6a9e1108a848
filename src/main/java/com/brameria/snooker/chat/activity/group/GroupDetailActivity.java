/*
 * Shows a chat group's members in a grid and opens a member's profile when one is tapped. The
 * steps run in order: the views are injected, the group id is read from the intent, the adapter is
 * built, and then updateGroup runs. updateGroup fetches the group from the server on a worker
 * thread and saves it locally. It then calls getFriendListRequest on the UI thread, which requests
 * the members' profiles in one call. The grid gets its adapter only when a non-empty profile list
 * comes back.
 */
package com.brameria.snooker.chat.activity.group;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 群信息
 *
 */
public class GroupDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar commonTopBar;
	@ViewInject(R.id.group_gridview)
	private GridView group_gridview;
	/**
	 * Written by updateGroup's worker thread and read on the UI thread by getFriendListRequest; it
	 * stays null if the server fetch fails.
	 */
	private EMGroup group;
	private String groupId;
	/**
	 * Member profiles from the last successful response; GroupAdapter and onItemClick both index
	 * into this list directly.
	 */
	private List<FriendBean> friend_list;
	private GroupAdapter mAdapter;
	private String accunts;

	/**
	 * 初始化布局
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.group_details);
		ViewUtils.inject(this);
	}

	/**
	 * 参数初始化
	 */
	@Override
	public void dealLogicBeforeInitView() {
		groupId = getIntent().getStringExtra("groupId");
		group_gridview.setOnItemClickListener(this);

	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		commonTopBar.setRightToGone(false, false);
		// Not attached here: getCount reads friend_list.size(), and friend_list is null until a
		// response arrives, so getFriendListRequest attaches the adapter only once the list has
		// entries.
		mAdapter = new GroupAdapter();
	}

	/**
	 * 初始化视图后的操作
	 */
	@Override
	public void dealLogicAfterInitView() {
		updateGroup();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClickEvent(View v) {

	}

	/**
	 * Needs group to be set, so it runs only from updateGroup's success path. The title is set
	 * before any check, so it shows even when there are no members or no network.
	 * CommonUtil.getAccount turns the member list into the single accounts string the request
	 * takes.
	 */
	private void getFriendListRequest() {

		List<String> members = group.getMembers();
		commonTopBar.setTitle(group.getGroupName());
		String accouts = CommonUtil.getAccount(members);
		if (!StringUtil.isNull(accouts)) {
			// Checked only after the accounts string is known to be non-empty, so a group without
			// members shows its own toast instead.
			if (!NetUtil.isNetDeviceAvailable(this)) {
				CommonUtil.showShortToast(this,
						getString(R.string.network_is_not_available));
				return;
			}
			Request request = RequestMaker.getInstance().getFriendListRequest(
					accouts);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

				@Override
				public void onComplete(FriendResponse result, String resultString) {
					if (result != null) {
						// A code of 0 is the success case; any other code shows the server's own
						// message.
						if (result.code == 0) {
							friend_list = result.list;
							// A null or empty list leaves the grid without an adapter, so nothing
							// is drawn.
							if (friend_list != null && !friend_list.isEmpty()) {
								group_gridview.setAdapter(mAdapter);
							}
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(getString(R.string.server_error));
					}

				}
			});
		} else {
			showToast("该群组还没有成员");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opening a profile needs a signed-in user; anyone else is sent to login first.
		if (!PreferenceUtils.getInstance(this).getLoginState()) {
			CommonUtil.skip(this, LoginActivity.class);
			return;
		}
		if (friend_list != null && !friend_list.isEmpty()) {
			FriendBean bean = friend_list.get(position);
			Bundle bundle = new Bundle();
			Map<String, User> map = softApplication.getContactList();
			String userId = UserInfoDao.getInstance(this).getUserInfo().id;
			// The contact map is keyed by user id. Contacts open PersonInfoActivity with "userId",
			// plus "isMySelf" when the id is the signed-in user's. Everyone else opens
			// AroundInfoActivity with "account".
			if (map.containsKey(bean.userid)) {
				bundle.putString("userId", bean.userid);
				if (bean.userid.equals(userId))
					bundle.putBoolean("isMySelf", true);
				CommonUtil.skip(this, PersonInfoActivity.class, bundle);
			} else {
				bundle.putString("account", bean.userid);
				CommonUtil.skip(this, AroundInfoActivity.class, bundle);
			}
		}
	}

	/**
	 * Reads the outer friend_list on every call, so it must be attached only while that list is
	 * non-null.
	 */
	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friend_list.size();
		}

		@Override
		public Object getItem(int position) {
			return friend_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; a new row is inflated only when none is
			// offered.
			if (convertView == null) {
				convertView = View.inflate(GroupDetailActivity.this,
						R.layout.group_item, null);
			}
			FriendBean bean = friend_list.get(position);
			NetWorkImageView avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			avatar.loadBitmap(bean.smallphoto, R.drawable.img_default, true);
			name.setText(bean.name);
			return convertView;
		}

	}

	/**
	 * The server fetch runs off the main thread. If it throws, the error is logged and a toast is
	 * shown, group stays unset and the member request is never made.
	 */
	protected void updateGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// A blocking server call, which is why this runs on its own thread and not the
					// UI thread.
					group = EMGroupManager.getInstance().getGroupFromServer(
							groupId);
					// 更新本地数据
					EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
					// getFriendListRequest touches views and starts the request, so it is posted
					// back to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							getFriendListRequest();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							showToast(getString(R.string.server_error));
						}
					});
				}
			}
		}).start();
	}

}
