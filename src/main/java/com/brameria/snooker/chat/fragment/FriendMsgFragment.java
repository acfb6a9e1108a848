package com.brameria.snooker.chat.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.brameria.snooker.R;
import com.brameria.snooker.chat.adapter.NewFriendsMsgAdapter;
import com.brameria.snooker.db.InviteMessgeDao;
import com.brameria.snooker.db.bean.InviteMessage;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.receiver.CommonReceiver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Lists invitations from InviteMessgeDao, fills in sender profiles from the server, and sends
 * accept or refuse through the chat SDK.
 */
public class FriendMsgFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnTouchListener,
		NewFriendsMsgAdapter.OnClickAggreeListener {

	@ViewInject(R.id.list)
	private ListView listView;
	private NewFriendsMsgAdapter mAdapter;
	private InviteMessgeDao messgeDao;
	private List<InviteMessage> msgs;
	private boolean hidden;

	@Override
	public View initView(LayoutInflater inflater) {
		return View.inflate(getActivity(), R.layout.friend_msg, null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		ViewUtils.inject(this, container);
		// Loads once when the view is created, then again each time RECEIVER_ACTION_NOTIFY_LIST
		// arrives.
		refush();
		CommonReceiver.getInstance().setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			@Override
			public void doAfterReceived(Intent intent) {
				refush();
			}
		}, CommonReceiver.RECEIVER_ACTION_NOTIFY_LIST);
	}

	@Override
	protected void onclickEvent(View view) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		this.hidden = hidden;
		if (!hidden) {
			// The contact list must hold an "item_new_friends" entry, otherwise this throws
			// NullPointerException. The same applies in onResume.
			SoftApplication.getInstance().getContactList().get("item_new_friends").setUnreadMsgCount(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SoftApplication.getInstance().getContactList().get("item_new_friends").setUnreadMsgCount(0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CommonUtil.hideSoftKeyboard(getActivity());
		return false;
	}

	private void refush() {
		if (messgeDao == null) {
			messgeDao = new InviteMessgeDao(getActivity());
		}
		msgs = messgeDao.getMessagesList();
		// A new adapter is built on each refresh. When messages exist, it is attached only after
		// the friend lookup succeeds.
		mAdapter = new NewFriendsMsgAdapter(getActivity(), 1, msgs);
		mAdapter.setOnClickAggreeListener(this);
		if (msgs == null || msgs.isEmpty()) {
			// With no messages, the adapter is attached at once so that old rows are cleared, and
			// no request is made.
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			return;
		} else {
			StringBuffer sb = new StringBuffer();
			for (InviteMessage msg : msgs) {
				// Builds comma-separated sender ids, e.g. "a,b,c". The trailing comma is removed
				// below.
				sb.append(msg.getFrom() + ",");
			}
			if (sb.length() > 0) {
				getFriendListRequest(sb.deleteCharAt(sb.length() - 1).toString());
			}
		}
	}

	private List<FriendBean> friend_list;

	private void getFriendListRequest(String uids) {
		Request request = RequestMaker.getInstance().getFriendListRequest(uids);

		getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

			@Override
			public void onComplete(FriendResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						friend_list = result.list;
						// An empty friend list returns without attaching the new adapter, so the
						// list view keeps its previous adapter.
						if (friend_list == null || friend_list.isEmpty()) {
							return;
						}
						// Each message gets the first FriendBean whose userid equals its sender.
						// Messages with no match keep a null bean and show the sender id as the
						// name.
						for (InviteMessage msg : msgs) {
							for (FriendBean bean : friend_list) {
								if (msg.getFrom().equals(bean.userid)) {
									msg.setFriendBean(bean);
									break;
								}
							}
						}
						listView.setAdapter(mAdapter);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClickAggree(Button button, InviteMessage msg, boolean isAggree) {
		invitation(button, msg, isAggree);
	}

	private void invitation(Button button, final InviteMessage msg, final boolean isAggree) {
		if (isAggree) {
			showProgressDialog("正在同意...");
		} else {
			showProgressDialog("正在拒绝...");
		}
		// The SDK calls run off the main thread. Dialog and database updates are posted back with
		// runOnUiThread.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			public void run() {
				try {
					// 同意好友请求
					if (isAggree) {
						// A null group id means a friend invitation. Otherwise it is an
						// application from msg.getFrom() to join that group.
						if (msg.getGroupId() == null)
							EMChatManager.getInstance().acceptInvitation(msg.getFrom());
						else {
							// 同意加群申请
							EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
						}
					} else {
						// 拒绝好友请求
						if (msg.getGroupId() == null)
							EMChatManager.getInstance().refuseInvitation(msg.getFrom());
						else {
							// 拒绝加群申请
							EMGroupManager.getInstance().declineApplication(msg.getFrom(), msg.getGroupId(), "不想加群");
						}
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();

							ContentValues values = new ContentValues();
							// 同意
							if (isAggree) {
								// The status is stored as the enum ordinal, so reordering
								// InviteMesageStatus changes the meaning of rows already stored.
								msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
								// 更新db
								values.put("status", msg.getStatus().ordinal());
								messgeDao.updateMessage(msg.getId(), values);

								CommonReceiver.sendBroadCastReceiver(activity,
										CommonReceiver.RECEIVER_ACTION_FRIEND_FRESH_FRIEND);
							} else {
								// Refused messages are deleted by sender id instead of being
								// marked REFUSED.
								messgeDao.deleteMessage(msg.getFrom());
							}
							refush();
						}
					});
				} catch (final Exception e) {
					// On failure, the dialog is closed and the error is logged. Nothing is stored,
					// so the row keeps its buttons.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							if (isAggree) {
								LogUtil.log("同意失败: " + e.getMessage());
							} else {
								LogUtil.log("拒绝失败: " + e.getMessage());
							}
						}
					});

				}
			}
		}).start();
	}
}
