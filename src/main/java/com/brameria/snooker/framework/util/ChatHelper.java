/*
 * Bundles the main screen's chat callbacks: broadcast receivers for new messages and delivery
 * receipts, plus contact, connection and group listeners from the chat SDK. The handlers update
 * MainActivity's unread badges, the shared contact map, the local DB or isConflict, and send
 * CommonReceiver broadcasts so other pages refresh. The getters hand these objects to the
 * registering code. unregisterBroadcast removes the two receivers and the connection and group
 * listeners. Each instance is bound to one MainActivity.
 */
package com.brameria.snooker.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brameria.snooker.db.InviteMessgeDao;
import com.brameria.snooker.db.UserDao;
import com.brameria.snooker.db.bean.InviteMessage;
import com.brameria.snooker.db.bean.InviteMessage.InviteMesageStatus;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.receiver.CommonReceiver;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;

import java.util.List;
import java.util.Map;

/**
 * 主界面的聊天监听：新消息和回执广播，好友、连接和群组变化的监听。更新底部栏的未读数，保存好友请求和加群申请，
 * 并通知各页面刷新。监听中的处理都放到主线程执行。
 */
public class ChatHelper {
	/**
	 * Holds only the helper for the most recent MainActivity.
	 */
	private static ChatHelper instance;
	private final MainActivity activity;

	private ChatHelper(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 同一个主界面得到同一个实例，新的主界面得到新的实例
	 */
	public static synchronized ChatHelper getInstance(MainActivity activity) {
		// Compared by identity: a recreated activity gets a fresh helper, so listeners fetched
		// after that refer to the new screen.
		if (instance == null || instance.activity != activity) {
			instance = new ChatHelper(activity);
		}
		return instance;
	}

	/**
	 * 新消息：更新会话未读数，刷新会话列表；群消息还刷新赛事页面上的群消息数
	 */
	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For every new message the badge refreshes first, then the chat list broadcast goes
			// out. The message is then looked up by its msgid extra to tell group chats apart.
			activity.updateUnreadLabel();
			CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_CHAT_LIST);
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// Group messages also notify the three pages that show group message counts; if the
			// message is not found, this is skipped.
			if (message != null && message.getChatType() == EMMessage.ChatType.GroupChat) {
				CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_GROUP_MSG_COUNT_MATCHING);
				CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_GROUP_MSG_COUNT_STATER);
				CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_GROUP_MSG_COUNT_NUMBER);
			}
		}
	};

	/**
	 * 回执：对方已收到的消息标为已送达
	 */
	private final BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message != null) {
				// Marks the in-memory message found by msgid; nothing is written to storage here.
				message.isAcked = true;
			}
		}
	};

	private final EMContactListener contactListener = new EMContactListener() {
		@Override
		public void onContactAdded(final List<String> usernames) {
			// Posted to the UI thread, so the shared contact map and the refresh broadcast are
			// changed from there.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Map<String, User> contacts = SoftApplication.getInstance().getContactList();
					UserDao dao = new UserDao(activity);
					// Each new username gets a User whose header is set by HuanXinUtil; the user
					// is put into the shared map and saved in the DB. One refresh broadcast then
					// covers the whole batch.
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);
						HuanXinUtil.getInstance(activity).setUserHearder(username, user);
						contacts.put(username, user);
						dao.saveContact(user);
					}
					CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_FRIEND_FRESH_FRIEND);
				}
			});
		}

		@Override
		public void onContactDeleted(final List<String> usernames) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Map<String, User> contacts = SoftApplication.getInstance().getContactList();
					UserDao dao = new UserDao(activity);
					// Removed from both the in-memory map and the DB before a single refresh
					// broadcast.
					for (String username : usernames) {
						contacts.remove(username);
						dao.deleteContact(username);
					}
					CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_FRIEND_FRESH_FRIEND);
				}
			});
		}

		@Override
		public void onContactInvited(String username, String reason) {
			// Invitations, agreements and refusals are stored as InviteMessage rows without group
			// fields, differing only in status and reason.
			saveInvitation(new InviteMessage(username, null, null, reason, InviteMesageStatus.BEINVITEED));
		}

		@Override
		public void onContactAgreed(String username) {
			saveInvitation(new InviteMessage(username, null, null, null, InviteMesageStatus.BEAGREED));
		}

		@Override
		public void onContactRefused(String username) {
			saveInvitation(new InviteMessage(username, null, null, null, InviteMesageStatus.BEREFUSED));
		}
	};

	private final EMConnectionListener connectionListener = new EMConnectionListener() {
		@Override
		public void onConnected() {
			// Reconnecting clears the conflict flag. Only disconnect code -1014 sets it; other
			// errors leave it as it is.
			activity.isConflict = false;
		}

		@Override
		public void onDisconnected(int error) {
			// 帐号在其他设备登录
			if (error == -1014) {
				activity.isConflict = true;
			}
		}
	};

	private final GroupChangeListener groupChangeListener = new GroupChangeListener() {
		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
			// A join application is stored with the group id and name, and with the applicant as
			// the sender.
			saveInvitation(new InviteMessage(applyer, groupId, groupName, reason, InviteMesageStatus.BEAPPLYED));
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			// Accept, invitation, removal and destruction all run the same badge and list refresh,
			// and nothing is stored.
			groupChanged();
		}

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			groupChanged();
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			groupChanged();
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			groupChanged();
		}
	};

	/**
	 * 保存好友请求或加群申请，“申请与通知”未读数加一，刷新通知列表
	 */
	private void saveInvitation(final InviteMessage msg) {
		// The DB write happens on the calling thread, before the UI update is posted.
		new InviteMessgeDao(activity).saveMessage(msg);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The "item_new_friends" entry in the contact map carries the notification count,
				// so 2 becomes 3. If the entry is absent, only the label update and the list
				// refresh run.
				User newFriends = SoftApplication.getInstance().getContactList().get("item_new_friends");
				if (newFriends != null) {
					newFriends.setUnreadMsgCount(newFriends.getUnreadMsgCount() + 1);
				}
				activity.updateUnreadAddressLable();
				CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_NOTIFY_LIST);
			}
		});
	}

	/**
	 * 加入、被移出或解散了群：刷新群列表、会话列表和未读数
	 */
	private void groupChanged() {
		// Refreshes the chat badge and both the group list and the chat list.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.updateUnreadLabel();
				CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_GROUP_LIST);
				CommonReceiver.sendBroadCastReceiver(activity, CommonReceiver.RECEIVER_ACTION_CHAT_LIST);
			}
		});
	}

	public BroadcastReceiver getNewMessageBroadcastReceiver() {
		return newMessageReceiver;
	}

	public BroadcastReceiver getAckMessageReceiver() {
		return ackMessageReceiver;
	}

	public EMContactListener getEMContactListener() {
		return contactListener;
	}

	public EMConnectionListener getMyConnectionListener() {
		return connectionListener;
	}

	public GroupChangeListener getMyGroupChangeListener() {
		return groupChangeListener;
	}

	/**
	 * 注销两个广播，并移除连接和群组监听
	 */
	public void unregisterBroadcast() {
		try {
			// If the first unregister throws, the second is skipped, but the listener removals
			// below still run.
			activity.unregisterReceiver(newMessageReceiver);
			activity.unregisterReceiver(ackMessageReceiver);
		} catch (IllegalArgumentException e) {
			// 注册在后台线程进行，主界面可能在注册前就已销毁
		}
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
	}
}
