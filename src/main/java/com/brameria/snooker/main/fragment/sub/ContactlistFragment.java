/*
 * Builds the friend-list screen from the app-wide contact map, adds profile data to each contact,
 * and keeps an alphabetical sidebar in step with the list. refresh runs getContactList, which
 * copies the contacts, minus the special entries, into contactList and gathers their usernames
 * into sb. When there are real contacts, getFriendListRequest fetches their FriendBeans from the
 * server, or from FriendBeanDao when offline. createNewList then merges those beans in, sorts by
 * header and rebuilds the sidebar. deleteContact removes one contact remotely and locally on a
 * worker thread and updates the adapter on the UI thread.
 */
package com.brameria.snooker.main.fragment.sub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.chat.activity.NewFriendsMsgActivity;
import com.brameria.snooker.db.UserDao;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.db.FriendBeanDao;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.main.adapter.ContactAdapter;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 联系人列表
 * 
 */
public class ContactlistFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, CommonReceiver.ICommonReceiver,
		XListView.IXListViewListener, View.OnTouchListener {
	@ViewInject(R.id.commonBackView)
	private CommonBackView commonBackView;

	@ViewInject(R.id.list)
	private XListView listView;
	private boolean hidden;
	@ViewInject(R.id.sidebar)
	private CustomSidebar sidebar;
	private ContactAdapter adapter;
	/**
	 * getContactList clears and refills this list in place; the same list object was passed to the
	 * adapter's constructor.
	 */
	private List<User> contactList;
	
	private ContractComparator contractComparator;
	public List<FriendBean> friend_list;// 原生的全部好友列表
	/**
	 * Holds the comma-separated usernames of the real contacts, built by getContactList and
	 * trimmed of its last comma by getFriendListRequest.
	 */
	private StringBuffer sb = new StringBuffer();
	private FriendBeanDao friendBeanDao;
	/**
	 * Maps each sidebar letter to the first list position whose header is that letter.
	 */
	private HashMap<String, Integer> alphaIndexer;
	public boolean isCanSkip;// 判断在查询中是否可以点击列表的item

	@Override
	public View initView(LayoutInflater inflater) {
		return View.inflate(getActivity(), R.layout.fragment_contact_list, null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void dealLogicAfterInitView(View view) {
		ViewUtils.inject(this, view);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		listView.setPullLoadEnable(false);
		sidebar.setListView(listView);
		registerForContextMenu(listView);
		contactList = new ArrayList<User>();
		adapter = new ContactAdapter(getActivity(), R.layout.contact_item,
				contactList);
		listView.setAdapter(adapter);
		contractComparator = new ContractComparator();
		refresh();
		// Registers for the friend-refresh broadcast; doAfterReceived then reruns refresh, as
		// pull-to-refresh does through onRefresh.
		CommonReceiver.getInstance().setOnReceiverListener(this,
				CommonReceiver.RECEIVER_ACTION_FRIEND_FRESH_FRIEND);
		listView.setXListViewListener(this);
	}

	@Override
	protected void onclickEvent(View v) {

	}

	/**
	 * 隐藏widget
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取联系人列表
	 */
	private void getContactList() {
		contactList.clear();
		// Both outputs are reset so that a repeated refresh doesn't keep old rows or old
		// usernames.
		sb.setLength(0);
		isCanSkip = false;
		Map<String, User> users = SoftApplication.getInstance()
				.getContactList();
        // No contacts at all: stop the spinner, show the empty list and re-enable clicks.
        if(users==null || users.isEmpty())
        {
        	adapter.notifyDataSetChanged();
        	listView.stopRefresh();
        	isCanSkip = true;
        	return;
        }
		Iterator<Entry<String, User>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, User> entry = iterator.next();

			// The two special keys are skipped, so they are neither added as ordinary rows nor
			// sent to the server as usernames.
			if (!entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups")) {
				User user = entry.getValue();
				contactList.add(user);
				sb.append(user.getUsername() + ",");
			}
		}
		// The new-friends entry is added back at the front and is then sorted by header along with
		// everyone else.
		contactList.add(0, users.get("item_new_friends"));
		// An empty buffer means only special entries exist, so there is nothing to fetch and the
		// list is sorted and shown directly.
		if (sb.length() == 0) {
			listView.stopRefresh();
			Collections.sort(contactList, contractComparator);
			setSidebar();
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			isCanSkip = true;
		} else {
			getFriendListRequest();
		}

	}

	private void getFriendListRequest() {
		// Drops the trailing comma, so "a,b," becomes "a,b"; getContactList only calls this when
		// sb is non-empty.
		final String accouts = sb.deleteCharAt(sb.length() - 1).toString();
		// When offline, the list uses the FriendBeans saved by the last successful request.
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
			LogUtil.log("从本地数据库中取值");
			if (friendBeanDao == null)
				friendBeanDao = new FriendBeanDao(getActivity());
			friend_list = friendBeanDao.getFriendBeans();
			listView.stopRefresh();
			createNewList();
		} else {
			commonBackView.showCenterProcess();
			Request request = RequestMaker.getInstance()
					.getFriendListRequest(accouts);
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

				@Override
				public void onComplete(FriendResponse result, String error) {
					listView.stopRefresh();
					isCanSkip = true;
					commonBackView.dismissCenterProcess();
					if (result != null) {
						if (result.code == 0) {
							friend_list = result.list;
							// The DAO is created on first use. Every successful response is
							// written to the cache in the background.
							if (friendBeanDao == null) {
								friendBeanDao = new FriendBeanDao(
										getActivity());
							}
							// The list is captured in a final local so the worker thread can use
							// it.
							final List<FriendBean> toSave = friend_list;
							new Thread() {
								public void run() {
									friendBeanDao
											.saveFriendBeans(toSave);
								};
							}.start();
							createNewList();
						} else {
							// Errors still rebuild the list from whatever friend_list already
							// holds; createNewList treats null as an empty list.
							showToast(result.msg);
							createNewList();
						}
					} else {
						showToast(getString(R.string.server_error));
						createNewList();
					}
				}
			});
		}
	}

	private void createNewList() {
		// Each contact takes the first bean whose userid equals its username. Its header becomes
		// the pinyin of the bean's name, which then drives the sort order and the sidebar letters.
		// Contacts with no match keep their existing header.
		List<FriendBean> beans = friend_list != null ? friend_list
				: new ArrayList<FriendBean>();
		for (User user : contactList) {
			for (FriendBean bean : beans) {
				if (user.getUsername().equals(bean.userid)) {
					user.setBean(bean);
					user.setHeader(CommonUtil.getPingYin(bean.name));
					break;
				}
			}
		}
		Collections.sort(contactList, contractComparator);
		setSidebar();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		isCanSkip = true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (contactList == null || contactList.isEmpty())
			return;

		// Position 0 is treated as a non-data row, so position 1 maps to contactList index 0.
		String useraccount = contactList.get(arg2 - 1).getUsername();

		if ("item_new_friends".equals(useraccount)) {
			MobclickAgent.onEvent(ct, "friend_notice");
			// 进入申请与通知页面
			User user = SoftApplication.getInstance().getContactList()
					.get("item_new_friends");
			// Clears the unread count on the shared new-friends entry, then opens the requests
			// screen for a result on the parent fragment with a fixed request code.
			user.setUnreadMsgCount(0);
			CommonUtil.skipForResult(getActivity(), getParentFragment(),
					NewFriendsMsgActivity.class, 6978);
		} else if ("item_groups".equals(useraccount)) {

		} else {// 进入个人信息页面
			MobclickAgent.onEvent(ct, "friend_list_item");
			Bundle bundle = new Bundle();
			bundle.putString("userId", useraccount);
			CommonUtil.skip(getActivity(), PersonInfoActivity.class, bundle);
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CommonUtil.hideSoftKeyboard(getActivity());
		// Returning false lets the list still scroll and handle clicks after the keyboard is
		// hidden.
		return false;
	}

	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 */
	public void deleteContact(final User tobeDeleteUser) {
		final Activity activity = getActivity();
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("正在删除...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				// The remote deletion runs first; if it throws, the local database and contact map
				// stay unchanged and the catch shows the error.
				try {
					// 删除联系人
					EMContactManager.getInstance().deleteContact(
							tobeDeleteUser.getUsername());
					// 更新本地数据库和缓存
					UserDao dao = new UserDao(activity);
					dao.deleteContact(tobeDeleteUser.getUsername());
					SoftApplication.getInstance().getContactList()
							.remove(tobeDeleteUser.getUsername());
					// The dialog and adapter are only touched on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							adapter.remove(tobeDeleteUser);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity,
									"删除失败: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});

				}

			}
		}).start();

	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		try {
			// Any exception from the rebuild is printed and swallowed, so a failed refresh leaves
			// the earlier rows in place.
			getContactList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSidebar() {
		if (this.alphaIndexer == null)
			alphaIndexer = new HashMap<String, Integer>();
		List<String> strings=new ArrayList<String>();
		// Walks the sorted list and records where each header first appears; for example, headers
		// A, A, B give A→0 and B→2. The first row is compared with an empty string, so its header
		// is recorded.
		for (int i = 0; i < contactList.size(); i++) {
			User currUser = contactList.get(i);
			String currentAlpha = currUser.getHeader();
			User bfUser = null;
			if (i - 1 >= 0) {
				bfUser = contactList.get(i - 1);
			}
			String previewStr = "";
			if (bfUser != null) {
				previewStr = bfUser.getHeader();
			}
			if (!previewStr.equals(currentAlpha)) {
				// 将字母表的第一个出现的字母与其在列表中的位置相关联
				alphaIndexer.put(currentAlpha, i);
				strings.add(currentAlpha);
			}
		}
		// The section letters are sorted on their own, while the positions in alphaIndexer still
		// come from the list order.
		Collections.sort(strings);
		String[] pinyin=new String[strings.size()];
		for(int i=0;i<strings.size();i++)
		{
			String string=strings.get(i);
			pinyin[i]=string;
		}
		sidebar.setSection(pinyin);
		sidebar.setPositionForSection(alphaIndexer);
	}

	class ContractComparator implements Comparator<User> {

		@Override
		public int compare(User lhs, User rhs) {
			// Sorts ascending by header string, so rows sharing a letter end up next to each other
			// for the sidebar.
			return lhs.getHeader().compareTo(rhs.getHeader());
		}

	}

	@Override
	public void doAfterReceived(Intent intent) {
		refresh();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		
	}
}
