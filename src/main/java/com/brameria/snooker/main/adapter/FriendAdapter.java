/*
 * Shows a list of FriendBean entries, one row per item in the list kept by MyBaseAdapter. getView
 * inflates friend_alphalistview_item when no recycled view is given, caches the row's child views
 * in a ViewHolder stored as the view's tag, and passes the holder and the item to fillData.
 * fillData writes every field on each call, blanking text or hiding icons when a value is missing,
 * so a recycled row does not keep what the previous item showed.
 */
package com.brameria.snooker.main.adapter;

import android.annotation.SuppressLint;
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

public class FriendAdapter extends MyBaseAdapter<FriendBean> {

	/**
	 * Used only to inflate rows.
	 */
	private Context context;

	public FriendAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; later calls read the same holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_alphalistview_item, null);
			holder.txt_distance = (TextView) convertView
					.findViewById(R.id.txt_distance);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.avatar = (NetWorkImageView) convertView
					.findViewById(R.id.avatar);
			holder.iv_gender = (ImageView) convertView
					.findViewById(R.id.iv_gender);
			holder.iv_level = (ImageView) convertView
					.findViewById(R.id.iv_level);
			holder.txt_ranking = (TextView) convertView
					.findViewById(R.id.txt_ranking);
			holder.txt_name = (TextView) convertView.findViewById(R.id.name);
			holder.txt_signature = (TextView) convertView
					.findViewById(R.id.signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is fetched by position only when the list is non-empty, and a null entry skips
		// binding.
		if (getItemList() != null && getItemList().size() > 0) {
			FriendBean mbean = getItemList().get(position);
			if (mbean != null) {
				fillData(mbean, holder);
			}
		}
		return convertView;
	}

	/**
	 * setBackground below needs API 16, which is why the lint check for newer APIs is suppressed
	 * on this method.
	 */
	@SuppressLint("NewApi")
	private void fillData(FriendBean mbean, ViewHolder holder) {
		holder.avatar.loadBitmap(mbean.smallphoto, R.drawable.img_default, true);
			if (!StringUtil.isNull(mbean.name)) {
				holder.txt_name.setText(mbean.name);
			}else{
				holder.txt_name.setText("");
			}
			if (!StringUtil.isNull(mbean.sign)) {
				holder.txt_signature.setText(mbean.sign);
			}else{
				holder.txt_signature.setText("");
			}
			// A level icon of 0 means CommonUtil has no drawable for this integral value, so the
			// icon is hidden instead of set.
			int levelIcon = CommonUtil.getLevelIcon(mbean.integral);
			if (levelIcon != 0) {
				holder.iv_level.setImageResource(levelIcon);
				holder.iv_level.setVisibility(View.VISIBLE);
			} else {
				holder.iv_level.setVisibility(View.GONE);
			}
			if (!StringUtil.isNull(mbean.bank)) {
				holder.txt_ranking
						.setText("排名：" + CommonUtil.getRank(mbean.bank));
			}else{
				holder.txt_ranking.setText("");
			}
			if (!StringUtil.isNull(mbean.length)) {
				holder.txt_distance.setText(mbean.length + "m");
				holder.txt_distance
						.setBackgroundResource(R.drawable.distance_bg);
			} else {
				holder.txt_distance.setText("");
				holder.txt_distance.setBackground(null);
			}
			// Only the string "0" selects the man icon; any other value, null included, shows the
			// woman icon.
			if ("0".equals(mbean.sex)) {
				holder.iv_gender.setImageResource(R.drawable.man_icon);
			} else {
				holder.iv_gender.setImageResource(R.drawable.woman_icon);
			}
			holder.iv_type.setImageResource(CommonUtil.getMemberType(mbean.type));
	}

	class ViewHolder {
		private NetWorkImageView avatar;
		private TextView txt_name;
		private TextView txt_distance;
		private TextView txt_signature;
		private ImageView iv_level;
		private TextView txt_ranking;
		private ImageView iv_gender;
		private ImageView iv_type;
	}
}
