/*
 * Fills rows of the group list with each GroupBean's avatar and name, reusing inflated rows
 * through a ViewHolder kept in the view tag.
 */
package com.brameria.snooker.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.bean.GroupBean;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;

import java.util.List;

/**
 * 群组列表Adapter：群头像和群名称
 */
public class GroupAdapter extends ArrayAdapter<GroupBean> {
	private LayoutInflater layoutInflater;

	public GroupAdapter(Context context, int resource, List<GroupBean> objects) {
		// The resource id only goes to ArrayAdapter; getView below always inflates row_group.
		super(context, resource, objects);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.row_group, null);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// Reused rows bring their holder in the tag, so findViewById runs once per row view,
			// not on every bind.
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBean bean = getItem(position);
		// group_icon is passed as the default image for the avatar.
		holder.avatar.loadBitmap(bean.photo, R.drawable.group_icon, true);
		holder.name.setText(bean.groupName);
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView avatar;
		TextView name;
	}
}
