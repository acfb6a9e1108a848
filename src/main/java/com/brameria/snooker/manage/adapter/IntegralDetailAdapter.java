/*
 * Renders one row per points record from the adapter's item list, showing its time, a label for
 * its type, whether points were gained or spent, and the amount. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, and fillData writes the record's values into that
 * holder.
 */
package com.brameria.snooker.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.manage.bean.IntegralBean;

/**
 * 积分明细适配器
 * 
 */
public class IntegralDetailAdapter extends MyBaseAdapter<IntegralBean> {

	private Context mContext;

	public IntegralDetailAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four text views are looked up once; recycled rows get them
		// back from the tag, so scrolling avoids repeated lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_integraldetail,
					null);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.txt_type = (TextView) convertView
					.findViewById(R.id.txt_type);
			holder.txt_in_out = (TextView) convertView
					.findViewById(R.id.txt_in_out);
			holder.txt_integral = (TextView) convertView
					.findViewById(R.id.txt_integral);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegralBean bean = getItemList().get(position);
		fillData(bean, holder);
		return convertView;
	}

	private void fillData(IntegralBean bean, ViewHolder holder) {
		// type 0(签到) 1(比赛晋级) 2（邀请好友）3（比赛签到）

		if ("0".equals(bean.type)) {
			holder.txt_type.setText("签到");
		} else if ("1".equals(bean.type)) {
			holder.txt_type.setText("比赛晋级");
		} else if ("2".equals(bean.type)) {
			holder.txt_type.setText("邀请好友");
		} else if ("3".equals(bean.type)) {
			holder.txt_type.setText("比赛签到");
		} else if ("4".equals(bean.type)) {
			holder.txt_type.setText("退赛");
		} else if ("5".equals(bean.type)) {
			holder.txt_type.setText("开赛未签到");
		} else if ("6".equals(bean.type)) {
			holder.txt_type.setText("发起者未按时开赛或被举报");
		} else if ("7".equals(bean.type)) {
			holder.txt_type.setText("冠军奖励");
		} else if ("8".equals(bean.type)) {
			holder.txt_type.setText("亚军奖励");
		} else if ("9".equals(bean.type)) {
			holder.txt_type.setText("季军奖励");

		} else if ("10".equals(bean.type)) {
			holder.txt_type.setText("系统");
		} else if ("11".equals(bean.type)) {
			holder.txt_type.setText("取消比赛");
		} else {
			holder.txt_type.setText("");
		}

		// 0(获取) 1(支出)
		if ("0".equals(bean.state)) {
			holder.txt_in_out.setText("获取");
		} else {
			holder.txt_in_out.setText("支出");
		}
		// num and time are shown exactly as received, without formatting.
		holder.txt_integral.setText(bean.num);
		holder.txt_time.setText(bean.time);
	}

	class ViewHolder {
		TextView txt_time;
		TextView txt_type;
		TextView txt_in_out;
		TextView txt_integral;
	}

}
