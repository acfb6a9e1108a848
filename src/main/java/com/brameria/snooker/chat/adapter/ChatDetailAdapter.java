/*
 * Turns ChatDetailBean rows into chat bubbles, using ChatRightView for own messages and
 * ChatLeftView for the rest. A view of each kind is created only when no recycled one is given,
 * and is otherwise just refilled through setData.
 */
package com.brameria.snooker.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.snooker.chat.bean.ChatDetailBean;
import com.brameria.snooker.chat.view.ChatLeftView;
import com.brameria.snooker.chat.view.ChatRightView;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;

/**
 * 聊天内容Adapter：type "0" 是对方发来的（左边），type "1" 是自己发的（右边）。context须是Activity
 */
public class ChatDetailAdapter extends MyBaseAdapter<ChatDetailBean> {

	private Context context;

	public ChatDetailAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than "1", including null, counts as an incoming message.
		return "1".equals(getItemList().get(position).type) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatDetailBean bean = getItemList().get(position);
		// 两种行各自复用，ListView按getItemViewType只回收同类的行
		if (getItemViewType(position) == 1) {
			ChatRightView view = convertView == null ? new ChatRightView(context) : (ChatRightView) convertView;
			view.setData(bean);
			return view;
		}
		ChatLeftView view = convertView == null ? new ChatLeftView(context) : (ChatLeftView) convertView;
		view.setData(bean);
		return view;
	}
}
