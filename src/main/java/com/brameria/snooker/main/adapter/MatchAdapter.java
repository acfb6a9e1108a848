/*
 * Lays out two lists of MatchBean as one scrolling list with a header row before each: position 0
 * is a header, then the mine entries, then a second header at mlist_mine.size() + 1, then the all
 * entries. getCount, getView and getItem each apply this same index mapping, and getView and
 * getItem both leave the looked-up bean in the shared mBean field. Header rows are plain
 * TextViews, while entry rows use rank_item with a ViewHolder kept as the view's tag.
 */
package com.brameria.snooker.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.bean.MatchBeanLevel2;
import com.brameria.snooker.main.bean.RankBean;

import java.util.List;

public class MatchAdapter extends BaseAdapter {

	private Context context;
	private List<MatchBean> mlist_mine;
	private List<MatchBean> mlist_all;
	/**
	 * Last bean looked up by getView or getItem; overwritten on every call for an entry row.
	 */
	private MatchBean mBean;

	public MatchAdapter(Context context, List<MatchBean> mlist_mine,
			List<MatchBean> mlist_all) {
		super();
		this.context = context;
		this.mlist_mine = mlist_mine;
		this.mlist_all = mlist_all;
	}

	/**
	 * Only logs the given list; the adapter keeps showing the two lists passed to the constructor.
	 */
	public void setData(List<MatchBeanLevel2> Lev1) {
		LogUtil.log(Lev1.toString());
	}

	public void getTitle() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.log("position------------------>" + position);
		View convertView2 = null;
		if (position != 0 && position != mlist_mine.size() + 1) {
			ViewHolder holder = null;

			if (position <= mlist_mine.size()) {
				mBean = mlist_mine.get(position - 1);
			} else {
				// Example with 2 mine and 3 all entries: position 4 maps to mlist_all index 4 - 1
				// - 2 - 1 = 0.
				mBean = mlist_all.get(position - 1 - mlist_mine.size() - 1);
			}
			// Header rows are bare TextViews without a holder, so only a RelativeLayout is taken
			// as a recycled entry row.
			if (convertView != null && convertView instanceof RelativeLayout) {
				convertView2 = convertView;
				holder = (ViewHolder) convertView2.getTag();
			} else {

				convertView2 = View.inflate(context, R.layout.rank_item, null);
				holder = new ViewHolder();
				holder.rank_item_niv = (NetWorkImageView) convertView2
						.findViewById(R.id.rank_item_niv);
				holder.rank_item_sort = (TextView) convertView2
						.findViewById(R.id.rank_item_sort);
				holder.rank_item_name = (TextView) convertView2
						.findViewById(R.id.rank_item_name);
				holder.rank_item_score = (TextView) convertView2
						.findViewById(R.id.rank_item_score);
				holder.rank_item_champion = (TextView) convertView2
						.findViewById(R.id.rank_item_champion);
				holder.rank_item_match = (TextView) convertView2
						.findViewById(R.id.rank_item_match);
				holder.rank_item_winner = (TextView) convertView2
						.findViewById(R.id.rank_item_winner);
				convertView2.setTag(holder);
			}

		} else {
			TextView tv = new TextView(context);
			convertView2 = tv;
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.GRAY);
			tv.setText("我的比赛");
			// The first header reads "My matches"; the header after the mine entries is relabelled
			// "All matches".
			if (position == mlist_mine.size() + 1) {
				tv.setText("所有比赛");
			}
		}
		return convertView2;
	}

	private void fillData(RankBean mbean, ViewHolder holder) {

	}

	@Override
	public int getCount() {
		// Two extra rows for the headers; with 2 mine and 3 all entries this gives 7.
		return mlist_all.size() + mlist_mine.size() + 2;
	}

	@Override
	public MatchBean getItem(int position) {
		MatchBean mBean = null;

		// Header positions return null.
		if (position != 0 && position != mlist_mine.size() + 1) {
			if (position <= mlist_mine.size()) {
				this.mBean = mlist_mine.get(position - 1);
			} else {
				this.mBean = mlist_all.get(position - 1 - mlist_mine.size() - 1);
			}
			mBean = this.mBean;

		}
		return mBean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		NetWorkImageView rank_item_niv;
		TextView rank_item_sort;
		TextView rank_item_name;
		TextView rank_item_score;
		TextView rank_item_champion;
		TextView rank_item_match;
		TextView rank_item_winner;

	}

}
