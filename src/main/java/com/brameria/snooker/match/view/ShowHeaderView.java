/*
 * Shows up to four round avatars from a set of selected friends above a button that shows the
 * count, and on that button's click acts on the whole selection according to mode. The action is
 * to send each friend a match invitation chat message, remove them from a chat group, invite them
 * to a group, or broadcast them for group creation. Callers set mode, groupId and matchBean before
 * the click, and each setData call replaces the selection. Network work runs through chat SDK
 * callbacks or background threads, and results and finish() are posted to the hosting activity.
 */
package com.brameria.snooker.match.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.DisplayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShowHeaderView extends LinearLayout implements View.OnClickListener {

	private BaseActivity mContext;
	private MatchBean matchBean;
	private String groupId;

	@ViewInject(R.id.ll_header)
	private LinearLayout ll_header;
	@ViewInject(R.id.bt_submit)
	private Button bt_submit;
	/**
	 * One LayoutParams instance, built in init, is shared by every avatar view.
	 */
	private LayoutParams params;
	public static final int SEND_MESSAGE = 90;
	public static final int DELETE_CONTRACT = 89;
	public static final int SELECT_MEMBER = 91;
	/**
	 * Public, and SEND_MESSAGE by default; setData reads it for the button label and onClick reads
	 * it to pick the action.
	 */
	public int mode = SEND_MESSAGE;
	/**
	 * The current selection, rebuilt by each setData call; every action reads it.
	 */
	private List<FriendBean> users = new ArrayList<FriendBean>();
	private OnInviteFriendListener onInviteFriendListener;

	public interface OnInviteFriendListener {
		void onInviteFriend(List<FriendBean> users);
	}

	public ShowHeaderView(Context context) {
		super(context);
		// The context must be a BaseActivity, since showToast and finish are called on it.
		mContext = (BaseActivity) context;
		LayoutInflater.from(mContext).inflate(R.layout.show_header_view, this,
				true);
		ViewUtils.inject(this);
		init();
	}

	public ShowHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (BaseActivity) context;
		LayoutInflater.from(mContext).inflate(R.layout.show_header_view, this,
				true);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * Only DELETE_CONTRACT restyles the button; setData reads mode, so setting the mode first
	 * keeps the count label's prefix consistent.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (this.mode == DELETE_CONTRACT) {
			bt_submit.setBackgroundResource(R.drawable.group_delete);
			bt_submit.setText("删除");
		}
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	private void init() {
		bt_submit.setOnClickListener(this);
		// The 60dp square is converted to pixels, but the left margin of 10 is raw pixels, because
		// setMargins takes pixels.
		params = new LayoutParams(
				DisplayUtil.dip2px(mContext, 60),
				DisplayUtil.dip2px(mContext, 60));
		params.setMargins(10, 0, 0, 0);
	}

	public void setMatchBean(MatchBean matchBean) {
		this.matchBean = matchBean;
	}

	/**
	 * The list takes the set's iteration order, so which four avatars appear depends on that
	 * order.
	 */
	public void setData(Set<FriendBean> list) {
		ll_header.removeAllViews();
		users.clear();
		if (list != null && !list.isEmpty()) {
			users.addAll(list);
			int num = 0;
			// Avatars stop at four while the label counts everyone: six friends give four avatars
			// and a count of 6.
			if (users.size() <= 4) {
				num = users.size();
			} else {
				num = 4;
			}
			for (int x = 0; x < num; x++) {
				NetWorkImageView view = new NetWorkImageView(mContext);
				view.setIsShowRoundCorner(true);
				view.setXRadius(90);
				view.setYRadius(90);
				view.setLayoutParams(params);
				view.loadBitmap(users.get(x).smallphoto,
						R.drawable.img_default, true);
				ll_header.addView(view);
			}
			if (mode == DELETE_CONTRACT) {
				bt_submit.setText("删除" + "(" + users.size() + ")");
			} else {
				bt_submit.setText("确认" + "(" + users.size() + ")");
			}
		} else {
			// A null or empty set clears the avatars and shows a count of 0.
			if (mode == DELETE_CONTRACT) {
				bt_submit.setText("删除" + "(" + 0 + ")");
			} else {
				bt_submit.setText("确认" + "(" + 0 + ")");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			if (mode == SEND_MESSAGE) {
				sendMsg();
			} else if (mode == DELETE_CONTRACT) {
				deleteContract();
			} else if (mode == SELECT_MEMBER) {
				// With no group id, the selection is broadcast with the group-create action and
				// the activity closes; otherwise the selected users are invited to groupId.
				if (StringUtil.isNull(groupId)) {
					addFriendForGroup();
				} else {
					inivteFriends();
				}
			}
			break;
		default:
			break;
		}
	}
	
	// 邀请朋友加入群
		private void inivteFriends() {
			if (!users.isEmpty()) {
				// Collects user ids in selection order for the SDK invite call.
				String[] newmembers = new String[users.size()];
				for (int x = 0; x < users.size(); x++) {
					newmembers[x] = users.get(x).userid;
				}
				inviteFriends(groupId, newmembers);
			} else {
				mContext.showToast("请选择好友");
			}
		}

		private void addFriendForGroup() {
			if (!users.isEmpty()) {
				FriendResponse response = new FriendResponse();
				response.list = users;
				ArrayList<String> members = new ArrayList<String>();
				for (int x = 0; x < users.size(); x++) {
					members.add(users.get(x).userid);
				}
				Bundle bundle = new Bundle();
				// Receivers get both the id list and the full beans, the beans wrapped in a
				// FriendResponse.
				bundle.putStringArrayList("members", members);
				bundle.putSerializable("friendResponse", response);
				CommonReceiver.sendBroadCastReceiver(mContext,
						CommonReceiver.RECEIVER_ACTION_GROUP_CREATE_ADD_FRIEND,
						bundle);
				// Closes the hosting activity right after the broadcast is sent.
				mContext.finish();
			} else {
				mContext.showToast("请选择好友");
			}
		}

	private void deleteContract() {
		if (!users.isEmpty()) {
			getGroupMember();
		} else {
			mContext.showToast("请选择好友");
		}
	}

	private void getGroupMember() {
		// Fetches the group to learn its owner before anyone is removed.
		HuanXinUtil.getInstance(mContext).getGroupInfo(groupId,
				new HuanXinUtil.OnGetGroupInfoListener() {
					@Override
					public void ongetGroupInfo(EMGroup group) {
						// A null group removes nobody and shows nothing.
						if (group != null) {
							boolean is = false;
							for (FriendBean bean : users) {
								if (bean.userid.equals(group.getOwner())) {
									is = true;
									break;
								}
							}
							// If any selected friend is the owner, the whole deletion is refused,
							// not just that member's removal.
							if (is) {
								mContext.showToast("不能删除群主");
							} else {
								// Starts one removal thread per member and passes the last index,
								// so only that member's success closes the activity; three members
								// pass size 2 with indices 0, 1 and 2.
								for (int x = 0; x < users.size(); x++) {
									FriendBean friendResponse = users.get(x);
									deleteMembersFromGroup(groupId,
											friendResponse.userid, users.size()-1,x);
								}
							}
						}
					}
				}, false);
	}

	/**
	 * The last index of the send batch; each onSuccess compares its message's index against it.
	 */
	private int accountSize;

	private void sendMsg() {
		if (!users.isEmpty()) {
			// Set before the loop so that callbacks from these sends see this batch's final index.
			accountSize = users.size() - 1;
			for (int x = 0; x < users.size(); x++) {
				// matchBean must be set first. The text after the marker holds the match id and
				// group id joined by ';'.
				// Chat accounts are user ids.
				sendMsg(users.get(x).userid, matchBean.name + "邀请你参加比赛"
						+ matchBean.title + "&#*----*#&" + matchBean.id + ";"
						+ matchBean.groupid, x);
			}
			// Fires as soon as the sends are issued, before any of them succeeds, and receives the
			// selection list itself.
			if(onInviteFriendListener != null) {
				onInviteFriendListener.onInviteFriend(users);
			}
		} else {
			mContext.showToast("请选择好友");
		}
	}

	// 邀请群成员加入群聊
	private void inviteFriends(final String groupId,
			final String[] newmembers) {
		// Runs the SDK invite off the UI thread and posts the toast and finish back to it.
		new Thread() {
			public void run() {
				try {
					EMGroupManager.getInstance().inviteUser(groupId, newmembers,
							null);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mContext.showToast("添加好友成功");
							mContext.finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mContext.showToast("添加好友失败");
						}
					});
				}

			}
		}.start();
	}

	private void sendMsg(final String account, String content, final int index) {
		// The receiver's user id is both the conversation key and the message receipt.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(account);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(account);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Only the success of the message with the last index finishes the activity;
				// earlier successes do nothing, and an error only logs.
				if (index == accountSize) {
					LogUtil.log(account + "发送成功");
					mContext.finish();
				}
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				LogUtil.log(account + "发送失败");
			}
		});
	}

	protected void deleteMembersFromGroup(final String groupId,
			final String username,final int size,final int curr) {
		new Thread(new Runnable() {
			public void run() {

				try {
					EMGroupManager.getInstance().removeUserFromGroup(groupId,
							username); // 删除被选中的成员
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							// Only the thread for the last index shows success and finishes; size
							// holds the last index, not the count.
							if(size == curr) {
								Toast.makeText(mContext, "删除好友成功",
										Toast.LENGTH_LONG).show();
								mContext.finish();
							}
						}
					});
				} catch (final Exception e) {
					// Each failed removal shows its own toast with the SDK message and leaves the
					// activity open.
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,
									"删除好友失败：" + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}

	public void setOnInviteFriendListener(OnInviteFriendListener onInviteFriendListener) {
		this.onInviteFriendListener = onInviteFriendListener;
	}
}
