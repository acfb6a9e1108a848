/*
 * Binds FriendBean entries into the same contact_select_item rows, showing avatar, name, a check
 * box for the bean's isSelect flag, and a section header. On every bind the header text is
 * computed by CommonUtil.getPingYin from the friend's name and from the previous friend's name.
 * The header shows only when the two values differ, so it appears at the start of each run of
 * equal values in list order. Rows are recycled through a ViewHolder kept in the view's tag.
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
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.main.bean.FriendBean;

import java.util.List;

/**
 * 群组成员删除列表Adpater
 */
public class GroupDeleteAdapter extends ArrayAdapter<FriendBean> {
	private LayoutInflater layoutInflater;

	public GroupDeleteAdapter(Context context, int resource, List<FriendBean> objects) {
		super(context, resource, objects);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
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

		FriendBean bean = getItem(position);

		if (bean != null) {
			// The header is derived from the name on each bind rather than read from a stored
			// field. If three rows compute X, X, Y, rows 0 and 2 show a header.
			String currentAlpha = CommonUtil.getPingYin(bean.name);
			FriendBean info = null;
			if (position - 1 >= 0) {
				info = getItem(position - 1);
			}
			String previewStr = "";
			if (info != null) {
				previewStr = CommonUtil.getPingYin(info.name);
			}

			if (!previewStr.equals(currentAlpha)) {
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(currentAlpha);
			} else {
				holder.header.setVisibility(View.GONE);
			}

			fillData(bean, holder);
			// Both branches set the box, so a recycled row reflects the current bean's isSelect
			// and not the previous row's.
			if (bean.isSelect) {
				holder.check.setChecked(true);
			} else {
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
