/*
 * Flattens a list of groups, each with a name and a listLev2 of entries, into one list where each
 * group's title row is followed by its entries. locate turns a flat position into a group index
 * and the number of entries in earlier groups, kept in the shared fields titleNum and
 * currentList_Postion; getView and getItem both call it first and then read those fields. setData
 * must be called before the list is shown, since getCount, getView and getItem all read listLev1.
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
import com.brameria.snooker.main.bean.MatchBeanLevel2;
import com.brameria.snooker.main.bean.RankBean;

import java.util.List;

public class MatchAdapter1 extends BaseAdapter {

	private Context context;
	private List<MatchBeanLevel2> listLev1;
	/**
	 *  listLev1.size()加上个个listLev2.size()的总和
	 */
	private int count;

	int titleNum = 0;
	int currentList_Postion = 0;
	private int old_position;

	

	public MatchAdapter1(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 加载数据
	 */
	public void setData(List<MatchBeanLevel2> Lev1) {
		LogUtil.log(Lev1.toString());
		this.listLev1 = Lev1;
	}

	public void getTitle() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.log("position------------------>" + position);
		View convertView2 = null;
		// titleNum and currentList_Postion are recomputed from position, so the result does not
		// depend on the order getView is called in.
		locate(position);
		// With group sizes 2 and 3, title rows fall at positions 0 and 3; locate(3) gives titleNum
		// 1 and currentList_Postion 2, and 2 + 1 = 3 selects the title branch, while position 4
		// falls through to an entry row.
		if (position != 0 && position != currentList_Postion + titleNum) {
			ViewHolder holder = null;

			// Title rows are plain TextViews, so only a RelativeLayout is reused as an entry row.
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
			// locate leaves titleNum as the zero-based group index; raising it by one makes
			// titleNum - 1 point at that same group, so position 3 above moves titleNum to 2 and
			// shows the name of listLev1.get(1).
			if(titleNum<listLev1.size()){
				titleNum ++;
			}
			old_position=currentList_Postion;
			currentList_Postion = currentList_Postion+listLev1.get(titleNum - 1).listLev2.size();
			TextView tv = new TextView(context);
			convertView2 = tv;
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.GRAY);
			tv.setText(listLev1.get(titleNum - 1).name);

		}
		return convertView2;
	}

	/**
	 * Sets titleNum to the group that position falls in and currentList_Postion to the number of
	 * entries in the groups before it.
	 */
	private void locate(int position) {
		titleNum = 0;
		currentList_Postion = 0;
		// Skips whole groups, title row plus entries, while position lies past the current one; it
		// never moves beyond the last group, and with an empty list the bound is -1 so the loop
		// does not run.
		while (titleNum < listLev1.size() - 1
				&& position > currentList_Postion + titleNum + listLev1.get(titleNum).listLev2.size()) {
			currentList_Postion += listLev1.get(titleNum).listLev2.size();
			titleNum++;
		}
	}

	private void fillData(RankBean mbean, ViewHolder holder) {

	}

	@Override
	public int getCount() {
		count=listLev1.size();
		for (int i = 0; i < listLev1.size(); i++) {
			count= count+listLev1.get(i).listLev2.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		// Picks the group by the section that position falls in; a title row gives the group itself.
		locate(position);
		// The extra one subtracted is the group's own title row: position 4 with sizes 2 and 3
		// gives 4 - 2 - 1 - 1 = 0, the first entry of group 1, while position 3 gives -1, the
		// group itself.
		int index = position - currentList_Postion - titleNum - 1;
		return index < 0 ? listLev1.get(titleNum) : listLev1.get(titleNum).listLev2.get(index);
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
