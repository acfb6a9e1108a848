/*
 * Lists group members with avatar and name and puts a letter header above the first member of each
 * run of names. The header depends on the row above, so the list passed in must already be ordered
 * by the value CommonUtil.getPingYin gives for each name, or the same letter will appear more than
 * once.
 */
package com.brameria.snooker.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.main.bean.FriendBean;

import java.util.List;

/**
 * 群成员列表Adapter：按名字拼音分组，每组第一行显示字母
 */
public class GroupMemberAdapter extends ArrayAdapter<FriendBean> {
	private LayoutInflater layoutInflater;

	public GroupMemberAdapter(Context context, int resource, List<FriendBean> objects) {
		super(context, resource, objects);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.group_member_item, null);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendBean bean = getItem(position);
		// Worked out for this row and again for the row above, so each bind calls getPingYin
		// twice.
		String currentAlpha = CommonUtil.getPingYin(bean.name);
		// 和上一行的字母不同时才显示字母，第0行和""比
		String previewStr = position > 0 ? CommonUtil.getPingYin(getItem(position - 1).name) : "";
		// Example: names giving "A", "A", "B" show headers on rows 0 and 2 only; otherwise the
		// header is hidden explicitly because a recycled row may still show one.
		if (!previewStr.equals(currentAlpha)) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(currentAlpha);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		// img_default is passed as the default image for the avatar.
		holder.avatar.loadBitmap(bean.smallphoto, R.drawable.img_default, true);
		holder.name.setText(bean.name);
		return convertView;
	}

	class ViewHolder {
		TextView header;
		NetWorkImageView avatar;
		TextView name;
	}
}
