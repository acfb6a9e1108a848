/*
 * Lays out matches as one flat list grouped under month title rows. hMap maps the list position of
 * each title row to its group, which holds the month text and that group's matches in order, so a
 * group's matches fill the positions right after its title. setMap and setCount must be called
 * before the list draws, with count equal to titles plus matches. getView and getItem both find a
 * row's group by walking down from its position to the nearest title key.
 */
package com.brameria.snooker.manage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.manage.bean.MatchCountBeanLev1;

import java.util.HashMap;

public class MatchCountAdapter extends BaseAdapter {
	/**
	 * Every position needs a title key at or below it, so position 0 must be a key; otherwise the
	 * downward searches never stop.
	 */
	private HashMap<Integer, MatchCountBeanLev1> hMap;
	private Context mContext;
	private MatchBean mBean;
	private int nextPosition = 0;
	
	public MatchCountAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private int titleCount = -1;
	
	/**
	 * Stays 0 until setCount is called, so the list shows nothing before then.
	 */
	private int count = 0;
	private int itemPosition=-1;

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** The match at this position, under the nearest title above it; a title row has none. */
	@Override
	public Object getItem(int position) {
		int title = position;
		// Example: with titles at 0 and 4, position 4 returns null as a title row, and position 5
		// returns the first match of the group at 4.
		while (!hMap.containsKey(title)) {
			title--;
		}
		return title == position ? null : hMap.get(title).match.get(position - title - 1);
	}

	/**
	 * 设置list中item的个数
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;

	}

	/**
	 * 设置map集合
	 * 
	 * @param hMap
	 */
	public void setMap(HashMap<Integer, MatchCountBeanLev1> hMap) {
		this.hMap = hMap;
	}

	private int beforeTitleCount = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.log("position------------------>" + position);
		

		// Title rows are built as new TextViews on every call and never reuse convertView.
		if (hMap.containsKey(position)) {
			// 分组标题
			TextView titleView = new TextView(mContext);
			titleView.setTextColor(Color.WHITE);
			titleView.setBackgroundColor(Color.GRAY);
			titleView.setText(hMap.get(position).month);
			// titleCount holds the title at or above the row being rendered. Item indexes are
			// computed relative to it.
			titleCount = position;
			
			convertView = titleView;
			beforeTitleCount = hMap.get(titleCount).beforeTitleNum;
			itemPosition = -1;
			return convertView;
		} else {
			titleCount = position;
			// Position is not a key here, so the loop stops at a smaller position, the title this
			// row belongs under.
			while (!hMap.containsKey(titleCount)) {
				titleCount--;
			}
			if (position > titleCount) {
				// Example: titles at positions 0 and 4. Position 2 lies under title 0,
				// which gives match index 2 - 0 - 1 = 1.
				mBean = hMap.get(titleCount).match.get(position - titleCount
						- 1);
				
			} else {
				mBean = hMap.get(titleCount).match.get(position
						- beforeTitleCount - 1);
					
			}
			ViewHolder holder = null;
			++itemPosition;
			// A recycled title row is a TextView and fails this check, so a fresh match row is
			// inflated instead of reusing it.
			if (convertView != null && convertView instanceof RelativeLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.match_item, null);
				holder.visa_first_alpha = (TextView) convertView
						.findViewById(R.id.visa_first_alpha);
				holder.ll_top = (LinearLayout) convertView
						.findViewById(R.id.ll_top);
				holder.txt_max_number = (TextView) convertView
						.findViewById(R.id.txt_max_number);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.txt_state = (TextView) convertView
						.findViewById(R.id.txt_state);
				holder.rank_item_niv = (NetWorkImageView) convertView
						.findViewById(R.id.rank_item_niv);
				holder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.txt_address = (TextView) convertView
						.findViewById(R.id.txt_address);
				holder.txt_award = (TextView) convertView
						.findViewById(R.id.txt_award);
				holder.txt_price = (TextView) convertView
						.findViewById(R.id.txt_price);
				// The row's own header part is hidden, since grouping comes from the separate
				// title rows.
				holder.ll_top.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			fillData(mBean, holder);
			return convertView;
		}
	}

	class ViewHolder {
		LinearLayout ll_top;// 头布局
		TextView visa_first_alpha;// 组头字母
		TextView txt_state;
		TextView txt_name;
		NetWorkImageView rank_item_niv;
		TextView txt_max_number;
		TextView txt_time;
		TextView txt_address;
		TextView txt_award;
		TextView txt_price;
	}

	private void fillData(MatchBean bean, ViewHolder holder) {
		holder.rank_item_niv.loadBitmap(bean.photo, R.drawable.img_default,
				true);
		holder.txt_max_number.setText("人数上限："
				+ CommonUtil.pullIsNullOrEmpty(bean.peoplenum));
		holder.txt_time.setText("时间："
				+ CommonUtil.pullIsNullOrEmpty(bean.matchtime));
		holder.txt_address.setText("地址："
				+ CommonUtil.pullIsNullOrEmpty(bean.address));
		holder.txt_award.setText("奖金："
				+ CommonUtil.pullIsNullOrEmpty(bean.bonus));
		holder.txt_price.setText("报名费："
				+ CommonUtil.pullIsNullOrEmpty(bean.applyprice));
		holder.txt_name.setText(bean.title);
		// state 0 (未开赛) 1（比赛中）2（已结束） 3（放弃开赛）
		if ("0".equals(bean.state)) {
			holder.txt_state.setText("未开赛");
		} else if ("1".equals(bean.state)) {
			holder.txt_state.setText("比赛中");
		} else if ("2".equals(bean.state)) {
			holder.txt_state.setText("已结束");
		} else if ("3".equals(bean.state)) {
			holder.txt_state.setText("放弃开赛");
		} else {
			holder.txt_state.setText("");
		}
	}


}
