/*
 * Shows the sign-in list for a match: each FriendBean becomes a sgin_in_item row. A row holds the
 * avatar, name, signature, level icon, gender icon and a badge whose background marks whether the
 * player has signed in. getView recycles rows through a ViewHolder kept in the view's tag and
 * hands each non-null item to fillData, which sets the row's views from the bean.
 */
package com.brameria.snooker.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.main.bean.FriendBean;

/**
 *  签到adapter
 */
public class SginInAdapter extends MyBaseAdapter<FriendBean> {

	private Context context;

	public SginInAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sgin_in_item, null);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			holder.tv_sgin_state = (TextView) convertView.findViewById(R.id.tv_sgin_state);
			holder.txt_name = (TextView) convertView.findViewById(R.id.name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Guards against a null or empty list before indexing by position.
		if (null != getItemList() && getItemList().size() > 0) {
			FriendBean friend = getItemList().get(position);
			if (null != friend)
				fillData(friend, holder);
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView avatar;
		ImageView iv_level;
		ImageView iv_gender;
		TextView txt_name;
		TextView txt_signature;
		TextView tv_sgin_state;
	}

	private void fillData(final FriendBean bean, ViewHolder holder) {

		holder.avatar.loadBitmap(bean.smallphoto, R.drawable.img_default, true);
		// A null or empty name or signature clears the text, so a recycled row shows nothing
		// rather than the previous player's value.
		if (!StringUtil.isNull(bean.name))
			holder.txt_name.setText(bean.name);
		else
			holder.txt_name.setText("");
		if (!StringUtil.isNull(bean.sign))
			holder.txt_signature.setText(bean.sign);
		else
			holder.txt_signature.setText("");
		int levelIcon = CommonUtil.getLevelIcon(bean.integral);
		if (0 != levelIcon)
			holder.iv_level.setImageResource(levelIcon);
		// Only the string "0" selects the male icon; any other value, null included, shows the
		// female icon.
		if ("0".equals(bean.sex))
			holder.iv_gender.setImageResource(R.drawable.man_icon);
		else
			holder.iv_gender.setImageResource(R.drawable.woman_icon);
		// Only issign equal to "0" shows the not-signed badge; any other value, null included,
		// shows the signed badge.
		if("0".equals(bean.issign))
			holder.tv_sgin_state.setBackgroundResource(R.drawable.no_sgin_icon);
		else
			holder.tv_sgin_state.setBackgroundResource(R.drawable.sgin_icon);

	}

}
