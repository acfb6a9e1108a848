/*
 * Binds RankBean entries to ranking-list rows. getView inflates rank_item or reuses a recycled row
 * through its ViewHolder tag. fillData then writes the player's photo, name, counts, gender,
 * member type, signature and place, with places one to three shown as medal images instead of a
 * number. An OnClickShareListener can be registered and is held in a field.
 */
package com.brameria.snooker.main.adapter;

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
import com.brameria.snooker.main.bean.RankBean;

/**
 * 排行页面Adapter
 */
public class RankAdapter extends MyBaseAdapter<RankBean> {

	private Context context;
	private OnClickShareListener onClickShareListener;

	public RankAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is given, and its holder is stored as
		// the tag so later calls skip the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_item, null);
			viewHolder.rank_item_niv = (NetWorkImageView) convertView
					.findViewById(R.id.rank_item_niv);
			viewHolder.iv_gender = (ImageView) convertView
					.findViewById(R.id.iv_gender);
			viewHolder.iv_sort = (ImageView) convertView
					.findViewById(R.id.iv_sort);
			viewHolder.iv_type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			viewHolder.rank_item_sort = (TextView) convertView
					.findViewById(R.id.rank_item_sort);
			viewHolder.txt_sgin = (TextView) convertView.findViewById(R.id.txt_sgin);
			
			viewHolder.rank_item_name = (TextView) convertView
					.findViewById(R.id.rank_item_name);
			viewHolder.rank_item_score = (TextView) convertView
					.findViewById(R.id.rank_item_score);
			viewHolder.rank_item_champion = (TextView) convertView
					.findViewById(R.id.rank_item_champion);
			viewHolder.rank_item_match = (TextView) convertView
					.findViewById(R.id.rank_item_match);
			viewHolder.rank_item_winner = (TextView) convertView
					.findViewById(R.id.rank_item_winner);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null or empty list returns the row as it is, and a null entry leaves the row unfilled.
		if (getItemList() != null && getItemList().size() > 0) {
			// 初始化数据
			RankBean response = getItemList().get(position);
			if (response != null) {
				fillData(response, viewHolder);
			}
		}
		return convertView;
	}

	/**
	 * One holder per inflated row, filled once when the row is created.
	 */
	class ViewHolder {
		NetWorkImageView rank_item_niv;
		ImageView iv_gender;
		ImageView iv_type;
		TextView rank_item_sort;
		TextView txt_sgin;
		TextView rank_item_name;
		TextView rank_item_score;
		TextView rank_item_champion;
		TextView rank_item_match;
		TextView rank_item_winner;
		ImageView iv_sort;
	}
	
	/**
	 * Stores the callback, replacing any earlier one.
	 */
	public void setOnClickShareListener(OnClickShareListener onClickShareListener) {
		this.onClickShareListener = onClickShareListener;
	}

	/**
	 * Callback with no arguments for a share action.
	 */
	public interface OnClickShareListener{
		public void onClickShare();
	}

	/**
	 * integral, championnum, sessionnum and prizenum are Strings, so setText shows them as text.
	 * An int passed here would be taken as a resource id.
	 */
	private void fillData(RankBean response, ViewHolder viewHolder) {
		viewHolder.rank_item_niv.loadBitmap(response.photo,R.drawable.img_default,true);
		viewHolder.rank_item_name.setText(response.name);
		viewHolder.rank_item_score.setText(response.integral);
		viewHolder.rank_item_champion.setText(response.championnum);
		viewHolder.rank_item_match.setText(response.sessionnum);
		viewHolder.rank_item_winner.setText(response.prizenum);
		// Only "0" and "1" set an icon. Other values clear the icon.
		if("0".equals(response.sex)){
			viewHolder.iv_gender.setImageResource(R.drawable.man_icon);
		} else if("1".equals(response.sex)){
			viewHolder.iv_gender.setImageResource(R.drawable.woman_icon);
		} else {
			viewHolder.iv_gender.setImageDrawable(null);
		}
		// type is an int that CommonUtil.getMemberType maps to the drawable shown as the member
		// icon.
		viewHolder.iv_type.setImageResource(CommonUtil.getMemberType(response.type));
		viewHolder.txt_sgin.setText(response.sign);
		// Places "1" to "3" show a medal image and blank the number text. Any other value hides
		// the image and shows the raw string, so "7" shows as 7. Every branch sets both views, so
		// a recycled row keeps no old medal.
		if("1".equals(response.bank)){
			viewHolder.iv_sort.setImageResource(R.drawable.grade_first);
			viewHolder.rank_item_sort.setText("");
			viewHolder.iv_sort.setVisibility(View.VISIBLE);
		} else if("2".equals(response.bank)){
			viewHolder.iv_sort.setImageResource(R.drawable.grade_second);
			viewHolder.rank_item_sort.setText("");
			viewHolder.iv_sort.setVisibility(View.VISIBLE);
		}else if("3".equals(response.bank)){
			viewHolder.iv_sort.setImageResource(R.drawable.grade_third);
			viewHolder.rank_item_sort.setText("");
			viewHolder.iv_sort.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_sort.setVisibility(View.GONE);
			viewHolder.rank_item_sort.setText(response.bank);
		}
	}

}
