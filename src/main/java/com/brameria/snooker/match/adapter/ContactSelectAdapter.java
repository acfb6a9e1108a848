/*
 * Binds User entries into contact_select_item rows for picking contacts. Each row shows the avatar
 * and name from the user's FriendBean, a check box, and a header string. The header appears only
 * when the row's header differs from the previous item's, so a run of users sharing a header gets
 * one heading at its first row; this needs the list ordered by header. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.brameria.snooker.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.main.bean.FriendBean;

import java.util.List;

/**
 * 联系人列表Adapter
 */
public class ContactSelectAdapter extends ArrayAdapter<User> {
	private LayoutInflater layoutInflater;

	public ContactSelectAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder caches the child
		// views so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.contact_select_item, null);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = getItem(position);

		if (user != null) {
			String currentAlpha = user.getHeader();
			User info = null;
			// Position 0 has no previous item, so its header is compared with an empty string.
			// With headers A, A, B, rows 0 and 2 show a heading and row 1 hides it.
			if (position - 1 >= 0) {
				info = getItem(position - 1);
			}
			String previewStr = "";
			if (info != null) {
				previewStr = info.getHeader();
			}

			if (!previewStr.equals(currentAlpha)) {
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(currentAlpha);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			user.getUsername();
			FriendBean bean = user.getBean();
			if (bean != null) {
				fillData(bean, holder);
				// A user already marked as a group member is shown ticked even when not selected.
				// Both branches set the box, so a recycled row that has a bean does not keep the
				// last row's tick.
				if (bean.isSelect || user.isGroupMember)
					holder.check.setChecked(true);
				else
					holder.check.setChecked(false);
			}
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView avatar;
		TextView name;
		TextView header;
		CheckBox check;
	}

	private void fillData(FriendBean bean, ViewHolder holder) {
		holder.avatar.loadBitmap(bean.smallphoto, R.drawable.img_default, true);
		holder.name.setText(bean.name);
	}
}
