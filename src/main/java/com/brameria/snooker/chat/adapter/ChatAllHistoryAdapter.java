/*
 * Binds one row per EMConversation for the chat list. Names and avatars come from two lookup maps
 * the caller sets, user id to FriendBean and group id to photo, falling back to the id itself and
 * a default image when an entry is missing. Each row's delete area carries its position as a tag,
 * and the adapter, as the shared click listener, turns a tap there into a callback with that
 * conversation.
 */
package com.brameria.snooker.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.widget.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话列表Adapter：好友或群的名称、头像，最后一条消息，时间，未读数；行右侧滑出的删除区删除会话
 */
public class ChatAllHistoryAdapter extends MyBaseAdapter<EMConversation> implements View.OnClickListener {

	private Context context;
	/** 用户id对应的好友 */
	private Map<String, FriendBean> map = new HashMap<String, FriendBean>();
	/** 群id对应的群头像 */
	private Map<String, String> mapGroup = new HashMap<String, String>();
	/**
	 * Set by the owner; with none set, taps on the delete area do nothing.
	 */
	private OnDeleteConvactionener onDeleteConvactionener;
	/**
	 * One LayoutParams object, built once in the constructor, is shared by every row's delete
	 * area.
	 */
	private LinearLayout.LayoutParams lp;

	public interface OnDeleteConvactionener {
		void OnDeleteConvaction(EMConversation conversation);
	}

	public ChatAllHistoryAdapter(Context context) {
		super(context);
		this.context = context;
		// 删除区宽120dp，和系统消息列表的删除区一样
		lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 120), LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The caller's map is used as is; null is allowed and treated as having no entries in getView.
	 */
	public void setMap(Map<String, FriendBean> map) {
		this.map = map;
	}

	public void setMapGroup(Map<String, String> mapGroup) {
		this.mapGroup = mapGroup;
	}

	public void setOnDeleteConvactionener(OnDeleteConvactionener onDeleteConvactionener) {
		this.onDeleteConvactionener = onDeleteConvactionener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, null);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rl_delete.setLayoutParams(lp);
		// Rewritten on every bind because a recycled row may have shown another position before.
		holder.rl_delete.setTag(position);
		holder.rl_delete.setOnClickListener(this);
		EMConversation conversation = getItemList().get(position);
		String username = conversation.getUserName();
		if (conversation.isGroup()) {
			EMGroup group = EMGroupManager.getInstance().getGroup(username);
			holder.name.setText(group != null ? group.getGroupName() : username);
			// Group avatars come only from mapGroup; a missing entry passes null with group_icon
			// as the default image.
			holder.avatar.loadBitmap(mapGroup == null ? null : mapGroup.get(username), R.drawable.group_icon, true);
		} else {
			FriendBean bean = map == null ? null : map.get(username);
			holder.name.setText(bean != null ? bean.name : username);
			// 离线时会话列表从缓存取好友，缓存只存了photo
			holder.avatar.loadBitmap(bean == null ? null : bean.smallphoto != null ? bean.smallphoto : bean.photo,
					R.drawable.img_default, true);
		}
		// Zero hides the badge; the count text is still set.
		int unread = conversation.getUnreadMsgCount();
		holder.unread_msg_number.setText(String.valueOf(unread));
		holder.unread_msg_number.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		// A conversation with no messages shows empty text and time.
		EMMessage last = conversation.getLastMessage();
		holder.message.setText(last == null ? "" : ChatActivity.getMessageText(last));
		holder.time.setText(last == null ? "" : ChatActivity.getMessageTime(last));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// The bound position may be stale if the list shrank before the tap; an index past the end
		// is ignored.
		if (onDeleteConvactionener != null && index < getItemList().size()) {
			onDeleteConvactionener.OnDeleteConvaction(getItemList().get(index));
		}
	}

	private static class ViewHolder {
		NetWorkImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unread_msg_number;
		RelativeLayout rl_delete;
	}
}
