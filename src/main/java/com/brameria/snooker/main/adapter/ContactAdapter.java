/*
 * Binds User rows into a contact list, reusing row views through a holder stored as the view's
 * tag. A letter header appears only when a row's header differs from the row above, so sorted
 * contacts look grouped. The "item_new_friends" row gets a fixed icon, its nick and an unread
 * badge. Every other row shows the friend's name and photo, falling back to the username when
 * there is no FriendBean.
 */
package com.brameria.snooker.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.main.bean.FriendBean;

import java.util.List;

/**
 * 联系人列表Adapter：按header分组，每组第一行显示字母；"申请与通知"一行显示未读数
 */
public class ContactAdapter extends ArrayAdapter<User> {
	private LayoutInflater layoutInflater;
	private int res;

	public ContactAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		this.res = resource;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(res, null);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		if (user == null) {
			return convertView;
		}
		String currentAlpha = user.getHeader();
		// Example: headers A, A, B show the letter on rows 0 and 2. Row 0 compares against "" and
		// so shows any non-empty header.
		String previewStr = position > 0 && getItem(position - 1) != null ? getItem(position - 1).getHeader() : "";
		// 和上一行的字母不同时才显示字母；"申请与通知"的header是""，不显示
		if (!TextUtils.isEmpty(currentAlpha) && !currentAlpha.equals(previewStr)) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(currentAlpha);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		// Hidden first because a recycled view may still carry the badge from the new-friends row.
		holder.unread_msg_number.setVisibility(View.GONE);
		if ("item_new_friends".equals(user.getUsername())) {
			holder.name.setText(user.getNick());
			holder.avatar.setImageResource(R.drawable.new_friends_icon);
			if (user.getUnreadMsgCount() > 0) {
				holder.unread_msg_number.setVisibility(View.VISIBLE);
				holder.unread_msg_number.setText(String.valueOf(user.getUnreadMsgCount()));
			}
		} else {
			FriendBean bean = user.getBean();
			holder.name.setText(bean != null ? bean.name : user.getUsername());
			holder.avatar.loadBitmap(bean != null ? bean.smallphoto : null, R.drawable.img_default, true);
		}
		return convertView;
	}

	/**
	 * Holds the row's subviews so findViewById runs only when a view is inflated, not on every
	 * bind.
	 */
	class ViewHolder {
		TextView header;
		NetWorkImageView avatar;
		TextView name;
		TextView unread_msg_number;
	}
}
