/*
 * Shows and sends messages for one conversation, either with a friend (chatType 1) or a group
 * (chatType 2), taking the target id from the intent extras. The conversation is fetched once in
 * dealLogicAfterInitView and shared by refresh and sendMessage. refresh rebuilds the whole row
 * list from it and clears its unread count; it runs on open, after every send and on each
 * new-message broadcast. Text and location messages are added to the conversation before sending,
 * and the chat list is then told to refresh. The static activityInstance lets another screen close
 * this page and is cleared only by the instance that set it.
 */
package com.brameria.snooker.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.group.CreateGroupActivity;
import com.brameria.snooker.chat.adapter.ChatDetailAdapter;
import com.brameria.snooker.chat.bean.ChatDetailBean;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 和一个好友（chatType 1，userId）或一个群（chatType 2，groupId）聊天
 */
public class ChatActivity extends BaseActivity implements CommonTopBar.OnClickRightImageListener {
	/** 退群时CreateGroupActivity用它关掉聊天页 */
	public static ChatActivity activityInstance;
	/**
	 * Request code for BaiduMapActivity; onActivityResult matches on it to send the picked
	 * location.
	 */
	private static final int REQUEST_LOCATION = 1;

	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	@ViewInject(R.id.btn_location)
	private Button btn_location;

	/**
	 * 1 for a single chat, 2 for a group; it is read with default 1, so an intent without the
	 * extra opens a single chat.
	 */
	private int chatType;
	/** 单聊是好友的userId，群聊是groupId */
	private String toChatUsername;
	private String groupName;
	private String groupPhoto;
	private FriendBean friend;
	/**
	 * True when opened from a notification; onBackPressed then makes sure the main page exists.
	 */
	private boolean isNotifyication;
	private EMConversation conversation;
	private ChatDetailAdapter mAdapter;
	/**
	 * Reused by refresh, which clears and refills it on every call; the adapter is handed this
	 * same list each time.
	 */
	private List<ChatDetailBean> beans = new ArrayList<ChatDetailBean>();

	/** 新消息到达时重读会话（发来的若不是这个会话，重读也不变） */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		activityInstance = this;
		Bundle extras = getIntent().getExtras();
		// A missing bundle is replaced by an empty one so the reads below fall back to their
		// defaults (chatType 1, null ids) instead of throwing.
		if (extras == null) {
			extras = new Bundle();
		}
		chatType = extras.getInt("chatType", 1);
		isNotifyication = extras.getBoolean("isNotifyication");
		if (chatType == 2) {
			toChatUsername = extras.getString("groupId");
			groupName = extras.getString("groupName");
			groupPhoto = extras.getString("groupPhoto");
		} else {
			toChatUsername = extras.getString("userId");
			friend = (FriendBean) extras.getSerializable("friend");
		}
	}

	@Override
	public void initView() {
		// 群聊右上角进入群资料
		common_top_bar.setRightToGone(chatType == 2, false);
		if (chatType == 2) {
			// Without a name in the extras the group's name from EMGroupManager is used, or the
			// group id itself if the group is not known locally.
			if (TextUtils.isEmpty(groupName)) {
				EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
				groupName = group != null ? group.getGroupName() : toChatUsername;
			}
			common_top_bar.setTitle(groupName);
			common_top_bar.setRightImage(R.drawable.to_group_details_normal);
			common_top_bar.setOnClickRightImageListener(this);
		} else {
			common_top_bar.setTitle(friend != null ? friend.name : toChatUsername);
		}
		btn_send.setOnClickListener(this);
		btn_location.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Must come before refresh and registerReceiver, since refresh, the receiver and
		// sendMessage all read conversation.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		mAdapter = new ChatDetailAdapter(this);
		listView.setAdapter(mAdapter);
		refresh();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 比MainActivity的接收者(3)先收到，先清掉这个会话的未读数
		filter.setPriority(5);
		registerReceiver(newMessageReceiver, filter);
		// Only a single chat opened without a FriendBean asks the server for the name; until it
		// arrives the title shows the user id.
		if (chatType == 1 && friend == null) {
			getFriendName();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// Only whitespace counts as empty, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(content.trim())) {
				showToast("请输入文本");
				return;
			}
			et_sendmessage.setText("");
			sendMessage(EMMessage.Type.TXT, new TextMessageBody(content));
			break;
		case R.id.btn_location:
			CommonUtil.skipForResult(this, BaiduMapActivity.class, REQUEST_LOCATION);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data sends nothing; missing coordinates default to 0.
		if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK && data != null) {
			String address = data.getStringExtra("address");
			sendMessage(EMMessage.Type.LOCATION, new LocationMessageBody(address,
					data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)));
		}
	}

	/**
	 * 和ShowHeaderView发消息的做法一样：先加进会话再发送；发完通知会话列表刷新
	 */
	private void sendMessage(EMMessage.Type type, MessageBody body) {
		EMMessage message = EMMessage.createSendMessage(type);
		// Without this the message goes out as a single chat; for a group the receipt below is the
		// group id.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(body);
		message.setReceipt(toChatUsername);
		// Added before sending so the refresh below already shows it while sending is still under
		// way; on failure only a toast is shown and the message stays in the conversation.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				// The toast is posted through runOnUiThread so it is shown on the UI thread
				// whichever thread the SDK calls back on.
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("发送失败");
					}
				});
			}
		});
		refresh();
		CommonReceiver.sendBroadCastReceiver(this, CommonReceiver.RECEIVER_ACTION_CHAT_LIST);
	}

	/**
	 * 重读会话的全部消息并清掉未读数；自己发的在右边(type "1")，对方发的在左边(type "0")
	 */
	private void refresh() {
		// Every refresh counts the conversation as read, so its unread count is zeroed each time.
		conversation.resetUnsetMsgCount();
		beans.clear();
		String me = EMChatManager.getInstance().getCurrentUser();
		for (EMMessage message : conversation.getAllMessages()) {
			ChatDetailBean bean = new ChatDetailBean();
			// A message is "mine" when its sender equals the logged-in chat user; everything else,
			// including other group members, goes on the left.
			bean.type = TextUtils.equals(me, message.getFrom()) ? "1" : "0";
			bean.content = getMessageText(message);
			bean.time = getMessageTime(message);
			beans.add(bean);
		}
		mAdapter.setItemList(beans);
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last, newest message.
		listView.setSelection(beans.size() - 1);
	}

	/** 消息显示的文字：文本消息是内容，位置消息是地址 */
	public static String getMessageText(EMMessage message) {
		MessageBody body = message.getBody();
		if (body instanceof TextMessageBody) {
			return ((TextMessageBody) body).getMessage();
		} else if (body instanceof LocationMessageBody) {
			return "[位置]" + ((LocationMessageBody) body).getAddress();
		}
		// Any other body type is shown as empty text.
		return "";
	}

	public static String getMessageTime(EMMessage message) {
		// Month-day and 24-hour time, with no year.
		return DateFormat.format("MM-dd HH:mm", message.getMsgTime()).toString();
	}

	/** 没带FriendBean时（通知栏、会话列表好友资料未到）从服务器取好友名字做标题 */
	private void getFriendName() {
		getNetWorkDate(RequestMaker.getInstance().getFriendListRequest(toChatUsername),
				new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {
					@Override
					public void onComplete(FriendResponse result, String resultString) {
						// The first friend in the response is taken as this user; an error or
						// empty list keeps the user id as title.
						if (result != null && result.code == 0 && !CommonUtil.isListEmpty(result.list)) {
							friend = result.list.get(0);
							common_top_bar.setTitle(friend.name);
						}
					}
				});
	}

	/** 群资料（CreateGroupActivity带群信息打开即为群资料页，退群时会关掉本页） */
	@Override
	public void onClickRightImage() {
		// Passing the group info makes CreateGroupActivity open as this group's detail page.
		Bundle bundle = new Bundle();
		bundle.putString("groupId", toChatUsername);
		bundle.putString("groupName", groupName);
		bundle.putString("groupPhoto", groupPhoto);
		CommonUtil.skip(this, CreateGroupActivity.class, bundle);
	}

	@Override
	public void onBackPressed() {
		// 从通知栏进来且主页已不在时，返回主页
		if (isNotifyication) {
			boolean hasMain = false;
			// The |= keeps scanning the whole list; hasMain ends true if any live activity is a
			// MainActivity.
			for (Activity activity : SoftApplication.unDestroyActivityList) {
				hasMain |= activity instanceof MainActivity;
			}
			if (!hasMain) {
				// Started before super.onBackPressed finishes this page, so the user lands on the
				// main page.
				CommonUtil.skip(this, MainActivity.class);
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in dealLogicAfterInitView.
		unregisterReceiver(newMessageReceiver);
		// A newer ChatActivity may already have replaced the static reference; only the instance
		// still held there clears it.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
