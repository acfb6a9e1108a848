package com.brameria.snooker.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.db.NotifycationDao;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.receiver.bean.NotifycationBean;
import com.brameria.snooker.widget.DisplayUtil;

/**
 * Binds stored NotifycationBean items to jpush_msg_item rows. Tapping a row's delete area removes
 * that item from the adapter's list and from the store.
 */
public class JpushMsgAdapter extends MyBaseAdapter<NotifycationBean> implements View.OnClickListener {

	private Context context;

	private LinearLayout.LayoutParams lp2;

	public JpushMsgAdapter(Context context) {
		super(context);
		this.context = context;
		// The delete area's width is fixed at 120dp, converted once to pixels for this context (at
		// density 2.0 that is 240px).
		lp2 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 120), LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.jpush_msg_item, null);

			holder.avator = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position tag and listener are set on every bind, not only on inflate, because a
		// recycled row may now show a different position.
		holder.rl_delete.setLayoutParams(lp2);
		holder.rl_delete.setTag(position);
		holder.rl_delete.setOnClickListener(this);
		NotifycationBean bean = getItemList().get(position);
		if (bean != null) {
			fillData(holder, bean);
		}
		return convertView;
	}

	private void fillData(ViewHolder holder, NotifycationBean bean) {
		holder.txt_title.setText(bean.title);
		holder.txt_content.setText(bean.content);
		holder.txt_time.setText(bean.time);
	}

	private static class ViewHolder {
		TextView txt_content;
		NetWorkImageView avator;
		RelativeLayout rl_delete;
		TextView txt_title;
		TextView txt_time;
	}

	@Override
	public void onClick(View v) {
		// The index comes from the tag set in getView. Removing an item shifts later items down,
		// and notifyDataSetChanged rebinds their tags to match.
		int index = (Integer) v.getTag();
		if (!CommonUtil.isListEmpty(getItemList())) {
			new NotifycationDao(context).deleteBean(getItemList().remove(index).time);
			notifyDataSetChanged();
		}
	}
}
