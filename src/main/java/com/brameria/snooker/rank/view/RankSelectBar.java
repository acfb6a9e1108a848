/*
 * Shows four tappable rank criteria and tracks which one is chosen. The constructor inflates the
 * layout into the bar, injects the annotated views, sends each container's clicks to this object
 * and records the four labels in a fixed order. A click maps the tapped container to an index from
 * 1 to 4 and passes it to setCondiction. setCondiction recolours the labels and reports the index
 * to the listener, and calling it directly does the same without a tap.
 */
package com.brameria.snooker.rank.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RankSelectBar extends FrameLayout implements View.OnClickListener {

	@ViewInject(R.id.ll_zh_integral)
	private LinearLayout ll_zh_integral;
	@ViewInject(R.id.ll_champ_time)
	private LinearLayout ll_champ_time;
	@ViewInject(R.id.ll_award_time)
	private LinearLayout ll_award_time;
	@ViewInject(R.id.ll_enter_time)
	private LinearLayout ll_enter_time;

	@ViewInject(R.id.txt_zh_integral)
	private TextView txt_zh_integral;

	@ViewInject(R.id.txt_champ_time)
	private TextView txt_champ_time;

	@ViewInject(R.id.txt_award_time)
	private TextView txt_award_time;

	@ViewInject(R.id.txt_enter_time)
	private TextView txt_enter_time;

	private OnSelectRankItemListener onSelectRankItemListener;

	public interface OnSelectRankItemListener {
		/**对应选择的index是： 1 综合积分 2 冠军次数 3 奖励金额 4 参赛时间
		 */
		public void onSelectRankItem(int index);
	}
	private Activity mContext;

	public RankSelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires an Activity context; inflating the bar with any other Context throws
		// ClassCastException.
		mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.rank_select_item, this,
				true);
		// Must follow the inflate call, since the injected fields are found among the views it
		// just added; the click wiring below needs them non-null.
		ViewUtils.inject(this);

		ll_zh_integral.setOnClickListener(this);
		ll_champ_time.setOnClickListener(this);
		ll_award_time.setOnClickListener(this);
		ll_enter_time.setOnClickListener(this);

		// List position x stands for index x + 1, so this order must match the cases in onClick.
		txt_list.add(txt_zh_integral);
		txt_list.add(txt_champ_time);
		txt_list.add(txt_award_time);
		txt_list.add(txt_enter_time);

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.ll_zh_integral:

			setCondiction(1);
			break;
		case R.id.ll_champ_time:
			setCondiction(2);

			break;
		case R.id.ll_award_time:
			setCondiction(3);

			break;
		case R.id.ll_enter_time:
			setCondiction(4);

			break;

		default:
			break;
		}
	}

	private int select_index = -1;
	private List<TextView> txt_list = new ArrayList<TextView>();

	/**
	 * Index is 1-based: setCondiction(3) turns list position 2 (txt_award_time) green and the
	 * other three gray. Values outside 1 to 4 leave every label gray but are still stored and
	 * reported.
	 */
	public void setCondiction(int index) {
		select_index = index;
		for (int x = 0; x < txt_list.size(); x++) {
			if (x == index - 1) {
				txt_list.get(x).setTextColor(
						getResources().getColor(R.color.green_339776));

			} else {
				txt_list.get(x).setTextColor(
						getResources().getColor(R.color.gray_767676));

			}
		}
		if (onSelectRankItemListener != null) {
			onSelectRankItemListener.onSelectRankItem(select_index);

		}
	}

	public void setOnSelectRankItemListener(
			OnSelectRankItemListener onSelectRankItemListener) {
		this.onSelectRankItemListener = onSelectRankItemListener;
	}
}
