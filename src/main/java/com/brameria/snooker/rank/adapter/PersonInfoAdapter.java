/*
 * Binds PersonInfoShow rows to the manage_person_info_item layout for a ListView, caching each
 * row's child views in a ViewHolder. Each row shows a label and a value. The right image is
 * visible only when flag is set, and the value field is focusable only when isEditAble is set.
 */
package com.brameria.snooker.rank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.manage.bean.PersonInfoShow;

public class PersonInfoAdapter extends MyBaseAdapter<PersonInfoShow> {

	private int index;

	private int mPosition;

	public PersonInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.log("manage_rank--position--------------------------->" + position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.manage_person_info_item, null);
			// Each newly created row gets a fixed height from dp50 and the full list width.
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getContext()
					.getResources().getDimensionPixelSize(R.dimen.dp50));
			convertView.setLayoutParams(p);
			holder.manage_personinfo_item_tv_name = (TextView) convertView
					.findViewById(R.id.manage_personinfo_item_tv_name);
			holder.manage_personinfo_item_tv_value = (EditText) convertView
					.findViewById(R.id.manage_personinfo_item_tv_value);
			holder.manage_personinfo_item_niv_right = (ImageView) convertView
					.findViewById(R.id.manage_personinfo_item_niv_right);
			convertView.setTag(holder);
			// This tag holds the position the view was first created for; recycled views keep that
			// value.
			holder.manage_personinfo_item_tv_value.setTag(position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.manage_personinfo_item_tv_name.setText(getItemList().get(position).name);
		holder.manage_personinfo_item_tv_value.setText(getItemList().get(position).value);
		if (getItemList().get(position).flag) {
			holder.manage_personinfo_item_niv_right.setVisibility(View.VISIBLE);
		} else {
			holder.manage_personinfo_item_niv_right.setVisibility(View.INVISIBLE);
		}
		if (getItemList().get(position).isEditAble) {
			holder.manage_personinfo_item_tv_value.setFocusable(true);
			holder.manage_personinfo_item_tv_value.setFocusableInTouchMode(true);
		} else {
			// In Android, setFocusable(false) also clears focusable-in-touch-mode, so the field
			// cannot take focus by touch either.
			holder.manage_personinfo_item_tv_value.setFocusable(false);
		}

		// index is never assigned here and keeps its default 0, so this line logs the first row's
		// value on every call.
		LogUtil.log(getItemList().get(index).value);
		LogUtil.log(getItemList().get(position).value);
		return convertView;
	}

	/**
	 * Holds the three child views, looked up once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView manage_personinfo_item_tv_name;
		EditText manage_personinfo_item_tv_value;
		ImageView manage_personinfo_item_niv_right;
	}

}
