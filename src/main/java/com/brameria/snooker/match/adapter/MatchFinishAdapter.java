/*
 * Shows the final standings of a match, turning each FriendBean in the list into a
 * match_finish_item row whose rank is its position plus one. fillData sets the avatar, name,
 * signature, a level icon from the player's integral, this match's points and a gender icon. It
 * then shows the rank either as an image or as text. The list order is the ranking, so reordering
 * the item list changes every displayed rank. Rows are recycled through a ViewHolder kept in the
 * view's tag.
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
 * 
 * 赛事结束排名
 * 
 */
public class MatchFinishAdapter extends MyBaseAdapter<FriendBean> {

	private Context context;

	public MatchFinishAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.match_finish_item, null);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.rank_item_sort = (TextView) convertView.findViewById(R.id.rank_item_sort);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			holder.iv_grade = (ImageView) convertView.findViewById(R.id.iv_grade);
			holder.txt_ranking = (TextView) convertView.findViewById(R.id.txt_ranking);
			holder.txt_name = (TextView) convertView.findViewById(R.id.name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards against a null or empty list before indexing; once items are present, position is
		// used directly as the list index.
		if (null != getItemList() && getItemList().size() > 0) {
			FriendBean friend = getItemList().get(position);
			if (null != friend)
				fillData(friend, holder, position, getItemList().size());
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView avatar;
		TextView rank_item_sort;
		ImageView iv_level;
		ImageView iv_gender;
		ImageView iv_grade;
		TextView txt_ranking;
		TextView txt_name;
		TextView txt_signature;
	}

	private void fillData(FriendBean bean, ViewHolder holder, int poistion, int size) {

		// Rank is one-based: position 0 becomes sort 1, position 4 becomes sort 5.
		int sort = poistion + 1;
		holder.avatar.loadBitmap(bean.photo, R.drawable.img_default, true);
		holder.txt_name.setText(bean.name);
		holder.txt_signature.setText(bean.sign);
		int levelIcon = CommonUtil.getLevelIcon(bean.integral);

		// A result of 0 means no icon. The view is then hidden so a recycled row does not keep
		// another player's level.
		if (0 != levelIcon) {
			holder.iv_level.setImageResource(levelIcon);
			holder.iv_level.setVisibility(View.VISIBLE);
		} else {
			holder.iv_level.setVisibility(View.GONE);
		}

		// Missing match points clear the text rather than leave a recycled value.
		if (!StringUtil.isNull(bean.matchIntegral))
			holder.txt_ranking.setText("本场积分：" + bean.matchIntegral);
		else
			holder.txt_ranking.setText("");

		// Only the string "0" selects the male icon; any other value, null included, shows the
		// female icon.
		if ("0".equals(bean.sex)) {
			holder.iv_gender.setImageResource(R.drawable.man_icon);
		} else {
			holder.iv_gender.setImageResource(R.drawable.woman_icon);
		}
		try {
			// If getRankIcon gives a drawable for this rank, the image replaces the text.
			// Otherwise getSort formats the rank from sort and the list size; sort is passed as a
			// string, so sort 1 becomes "1". An exception here is caught and ignored, leaving the
			// rank views as far as they got.
			if (0 != CommonUtil.getRankIcon(sort + "")) {
				holder.iv_grade.setImageResource(CommonUtil.getRankIcon(sort + ""));
				holder.iv_grade.setVisibility(View.VISIBLE);
				holder.rank_item_sort.setText("");
			} else {
				holder.rank_item_sort.setText(CommonUtil.getSort(sort, size));
				holder.iv_grade.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}
}
