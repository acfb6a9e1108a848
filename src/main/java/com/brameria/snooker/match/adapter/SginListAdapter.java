/*
 * Binds a list of FriendBean players into rows showing an avatar, name, signature, level icon and
 * gender icon, with a section header above some rows. setDividePoistion supplies the index where
 * the second section starts and a type string. getView reads both to decide which rows show a
 * header and which label they get. Each row's child views are looked up once, cached in a
 * ViewHolder stored as the view's tag, and reused when the ListView recycles the row.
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

public class SginListAdapter extends MyBaseAdapter<FriendBean> {
	/**
	 * 分割线位置
	 */
	private int dividePoistion;

	private Context context;

	public SginListAdapter(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * Only "1" is checked: when dividePoistion is 0 it labels the single header as signed in, and
	 * any other value, including the initial null, labels it as not signed in.
	 */
	private String type;
	public void setDividePoistion(int dividePoistion, String type) {
		this.dividePoistion = dividePoistion;
		this.type = type;
	}
	
	/**
	 * Shared across calls and overwritten on every getView, so it only refers to the holder of the
	 * row being bound at that moment.
	 */
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sginlist_item, null);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			holder.txt_name = (TextView) convertView.findViewById(R.id.name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The size check skips binding for an empty list; for a non-empty list, position must be a
		// valid index.
		if (getItemList()!=null && getItemList().size() > 0) {
			FriendBean friend = getItemList().get(position);
			if (friend != null) {
				// A null bean is skipped, so a recycled row keeps the views it was last bound
				// with.
				fillData(friend, holder);
			}
		}
		
		
		
		// Example: dividePoistion 0 and type "1" show "已签到球手" above row 0 and hide the header on
		// every other row.
		if (dividePoistion == 0) { // 没有被报名选手的分割线
			if (position == 0) {
				holder.header.setVisibility(View.VISIBLE);
				if("1".equals(type)){
					holder.header.setText("已签到球手");
				}else{
					holder.header.setText("未签到球手");
				}
			} else {
				holder.header.setVisibility(View.GONE);
			}
		} else { // 被报名选手和未被报名选手数量不为0的情况
			// Example: dividePoistion 3 shows the signed-in header on row 0, the not-signed-in
			// header on row 3, and hides it on rows 1, 2 and 4 onward. Each branch sets visibility
			// explicitly because a recycled row may still show a header from its previous
			// position.
			if (position == 0) {
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText("已签到球手");
			} else if (position == dividePoistion) {
				holder.header.setText("未签到球手");
				holder.header.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		NetWorkImageView avatar;
		TextView header;
		TextView txt_name;
		TextView txt_signature;
		ImageView iv_gender;
		ImageView iv_level;
	}

	private void fillData(FriendBean bean, ViewHolder holder) { 
		holder.avatar.loadBitmap(bean.smallphoto, R.drawable.img_default, true);
		if (!StringUtil.isNull(bean.name)) {
			holder.txt_name.setText(bean.name);
		} else {
			holder.txt_name.setText("");
		}
		if (!StringUtil.isNull(bean.sign)) {
			holder.txt_signature.setText(bean.sign);
		} else {
			holder.txt_signature.setText("");
		}
		// A result of 0 means there is no icon for that integral, and the level image is then left
		// as it was.
		int levelIcon = CommonUtil.getLevelIcon(bean.integral);
		if(levelIcon != 0){
			holder.iv_level.setImageResource(levelIcon);
		}
		
		// Only sex "0" shows the man icon; any other value, including null, shows the woman icon.
		if("0".equals(bean.sex)){
			holder.iv_gender.setImageResource(R.drawable.man_icon);
		}else{
			holder.iv_gender.setImageResource(R.drawable.woman_icon);
		}
	}
}
