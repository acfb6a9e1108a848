/*
 * Binds PartnerTrainBean items to partner rows in a list that can be split into two headed
 * sections. getView reuses a row through a ViewHolder kept as the view tag. fillData then copies
 * the bean's fields into the views, and the row position together with dividePosition decides
 * which header bar shows. dividePosition should be set through setDividePosition before the list
 * draws: zero gives one section headed "附近陪练", and any other value puts "我的陪练" on row 0 and "附近陪练"
 * on row 1.
 */
package com.brameria.snooker.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.main.bean.PartnerTrainBean;

/**
 * 
 * 陪练联网adapter
 */
public class PartnerTrainAdapter extends MyBaseAdapter<PartnerTrainBean> {

	 private Context context;
	/**
	 * Only checked for zero or nonzero. The value itself is never used as an index, so it does not
	 * move the second header.
	 */
	private int dividePosition;

	public PartnerTrainAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is passed in, and its holder travels with
		// the view as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.partner_alphalistview_item, null);
			viewHolder.visa_first_alpha = (TextView) convertView.findViewById(R.id.visa_first_alpha);
			viewHolder.imageview = (NetWorkImageView) convertView.findViewById(R.id.imageview);
			viewHolder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			viewHolder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			viewHolder.txt_signature = (TextView) convertView.findViewById(R.id.txt_signature);
			viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txt_rank = (TextView) convertView.findViewById(R.id.txt_ranking);
			viewHolder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			viewHolder.txt_length = (TextView) convertView.findViewById(R.id.txt_length);
			viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			viewHolder.divide_bar = (TextView) convertView.findViewById(R.id.divide_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With a null or empty list, the row is returned without data or header changes.
		if (getItemList() != null && getItemList().size() > 0) {
			// 初始化数据
			PartnerTrainBean response = getItemList().get(position);
			if (response != null) {
				fillData(response, viewHolder);
			}
			// Each branch sets both ll_top and divide_bar, so a recycled row never keeps a header
			// from its old position. Example: with dividePosition 2, row 0 gets the "我的陪练" header
			// and divider, row 1 gets the "附近陪练" header, and row 2 onward get no header.
			if (dividePosition == 0) {
				if (position == 0) {
					viewHolder.ll_top.setVisibility(View.VISIBLE);
					viewHolder.visa_first_alpha.setText("附近陪练");
					viewHolder.divide_bar.setVisibility(View.GONE);
				} else {
					viewHolder.divide_bar.setVisibility(View.GONE);
					viewHolder.ll_top.setVisibility(View.GONE);
				}
			} else {
				if (position == 0) {
					viewHolder.ll_top.setVisibility(View.VISIBLE);
					viewHolder.visa_first_alpha.setText("我的陪练");
					viewHolder.divide_bar.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					viewHolder.ll_top.setVisibility(View.VISIBLE);
					viewHolder.visa_first_alpha.setText("附近陪练");
					viewHolder.divide_bar.setVisibility(View.GONE);
				} else {
					viewHolder.divide_bar.setVisibility(View.GONE);
					viewHolder.ll_top.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	/**
	 * setBackground below needs API level 16, which the NewApi lint check would otherwise flag.
	 */
	@SuppressLint("NewApi")
	private void fillData(PartnerTrainBean response, ViewHolder viewHolder) {
		
		// Loads the small photo, passing img_default as the default image resource.
		viewHolder.imageview.loadBitmap(response.smallphoto, R.drawable.img_default,true);
		
		// Every field is set in both branches, with text cleared on null or empty input, so a
		// recycled row shows no stale values.
		if(!StringUtil.isNull(response.name)){
			viewHolder.txt_name.setText(response.name);
		} else {
			viewHolder.txt_name.setText("");
		}
		
		if(!StringUtil.isNull(response.info)){
			viewHolder.txt_signature.setText(response.info);
		} else {
			viewHolder.txt_signature.setText("");
		}
		
		// A result of 0 means there is no level icon, so the view is hidden rather than left
		// showing an old image.
		int drawableID =CommonUtil.getLevelIcon(response.integral);
		if(0 != drawableID){
			viewHolder.iv_level.setImageResource(drawableID);
			viewHolder.iv_level.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_level.setVisibility(View.GONE);
		}
		// Only "0" shows the man icon; any other value, null included, shows the woman icon.
		if("0".equals(response.sex)){
			viewHolder.iv_gender.setImageResource(R.drawable.man_icon);
		} else {
			viewHolder.iv_gender.setImageResource(R.drawable.woman_icon);
		}
		
		if(!StringUtil.isNull(response.bank)){
			// The bank string goes through CommonUtil.getRank and is shown after the "排名：" label.
			viewHolder.txt_rank.setText("排名："+CommonUtil.getRank(response.bank));
		}else {
			viewHolder.txt_rank.setText("");
		}
		if(!StringUtil.isNull(response.price)){
			// The price gets the hourly unit appended, e.g. "50" becomes "50元/小时".
			viewHolder.txt_money.setText(response.price+"元/小时");
		}else {
			viewHolder.txt_money.setText("");
		}
		if(!StringUtil.isNull(response.time)){
			viewHolder.txt_time.setText(response.time);
		}else {
			viewHolder.txt_time.setText("");
		}
		if(!StringUtil.isNull(response.length)){
			// The distance gets an "m" suffix and the distance_bg background, e.g. "320" shows
			// "320m". When it is absent, both text and background are cleared.
			viewHolder.txt_length.setText(response.length+"m");
			viewHolder.txt_length.setBackgroundResource(R.drawable.distance_bg);
		}else {
			viewHolder.txt_length.setText("");
			viewHolder.txt_length.setBackground(null);
		}
		// getMemberType turns type straight into a drawable id, with no empty check here.
		viewHolder.iv_type.setImageResource(CommonUtil.getMemberType(response.type));
		
	}
	
	/**
	 * Caches a row's views, found once at inflate time, so reuse skips findViewById.
	 */
	class ViewHolder {
		NetWorkImageView imageview;
		ImageView iv_level;
		ImageView iv_gender;
		TextView visa_first_alpha;
		TextView divide_bar;
		ImageView iv_type;
		TextView txt_distance;
		TextView txt_money;
		TextView txt_rank;
		TextView txt_signature;
		TextView txt_name;
		TextView txt_length;
		TextView txt_time;
		LinearLayout ll_top;
	}

	/**
	 * getView reads this on every row it draws, so set it before the list is refreshed.
	 */
	public void setDividePosition(int dividePosition) {
		this.dividePosition = dividePosition;
	}

	
}
