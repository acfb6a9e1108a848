/*
 * Drives a city picker whose first three rows are fixed: row 0 is a search box, row 1 shows the
 * GPS-located city, row 2 is a hot-cities tag. Every later row shows one CityBean, so list
 * position p maps to item p - 3. Typing in the search box runs the ArrayAdapter filter and hides
 * the side index while the query is non-empty. City rows show a letter header when it differs from
 * the value derived from the previous city. The sidebar is toggled only after setSidebar has been
 * called; before that the text watcher only filters.
 */
package com.brameria.snooker.match.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.bean.citybean.CityBean;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.widget.CustomSidebar;

import java.util.List;

public class SelectCityAdapter extends ArrayAdapter<CityBean>{
	private Context mContext;
	/**
	 * Holds the search field of the most recently inflated row 0; it is assigned only when that
	 * row is created.
	 */
	private EditText et_query;
	private CustomSidebar sidebar; 
	
	public SelectCityAdapter(Context context, int resource, List<CityBean> objects) {
		super(context, resource, objects);
		mContext = context;
	}

	public void setSidebar(CustomSidebar sidebar){
		this.sidebar = sidebar;
	}
	
	@Override
	public int getCount() {
		// Adds the three fixed rows to the item count, which follows the current filter: with 10
		// matching cities the list has 13 rows.
		return super.getCount() + 3;
	}
	
	@Override
	public int getViewTypeCount() {
		// The three view types keep recycled views matched to their row kind: 0 for search, 1 for
		// the two tag rows, 2 for cities.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 2;
		if(position == 0){
			type = 0;
		}else if(position == 1 || position == 2){
			type = 1;
		}
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position ==0){
			// The watcher is attached only when the search row is first inflated, so a recycled
			// search row keeps a single watcher.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.search, null);
				et_query = (EditText) convertView.findViewById(R.id.et_query);
				et_query.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Filtering changes super.getCount() and getItem, so the city rows re-bind
						// to the filtered items.
						getFilter().filter(s);
						if(s.length()>0){
							if(sidebar!=null)
								sidebar.setVisibility(View.GONE);
						}else{
							if(sidebar!=null)
								sidebar.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
			}
		}else if(position ==2 || position ==1){
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.city_tag_item, null);
			}
				// These lookups run on every bind because the tag rows keep no ViewHolder.
				ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				TextView txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);
				TextView txt_city = (TextView) convertView.findViewById(R.id.txt_city);
				if(position ==1){
					txt_tag.setText("GPS定位城市");
					txt_city.setVisibility(View.VISIBLE);
					iv_icon.setImageResource(R.drawable.location_icon);
					// The GPS city is read from preferences each time this row is bound.
					txt_city.setText(PreferenceUtils.getInstance(mContext).getCity());
					txt_city.setTextColor(mContext.getResources().getColor(R.color.green_339776));
				}else{
					txt_tag.setText("热门城市");
					iv_icon.setImageResource(R.drawable.hot_city);
					txt_city.setVisibility(View.GONE);
				}
		}else{
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.select_city_item, null);
				holder.visa_first_alpha =  (TextView) convertView.findViewById(R.id.visa_first_alpha);
				holder.txt_name =(TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The offset of 3 skips the fixed rows: position 3 binds item 0, position 4 binds item
			// 1.
			CityBean cityBean = getItem(position - 3);
			if(cityBean != null){
				holder.txt_name.setText(cityBean.cityName);
				String currentAlpha = cityBean.headName;
				CityBean info = null;
				// The test holds from position 4 on, so item 0 is compared with an empty string
				// and position 5 compares with item 1.
				if (position - 1 >= 3) {
					info = getItem(position - 4);
				}
				String previewStr = "";
				// The previous item counts only when its headName is set. Its value is then
				// derived from its cityName through getPingYin, while the current row uses its
				// stored headName.
				if (info != null && StringUtil.isNotNull(info.headName)) {
					previewStr = CommonUtil.getPingYin(info.cityName);
				}

				if (!previewStr.equals(currentAlpha)) {
					holder.visa_first_alpha.setVisibility(View.VISIBLE);
					holder.visa_first_alpha.setText(currentAlpha);
				} else {
					holder.visa_first_alpha.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	
	class ViewHolder{
		TextView txt_name;
		TextView visa_first_alpha;
	}
	
}
