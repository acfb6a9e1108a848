/*
 * Shows one ranking row bound to a RankBean. It inflates rank_item into itself and fills the
 * @ViewInject fields. setData then writes the name, scores, rank, signature, photo and gender
 * icon, all in white text with white icons. A click on the row flips isSetToMe and passes the new
 * value to the registered listener.
 */
package com.brameria.snooker.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.main.bean.RankBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RankView extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept as an Activity because the constructor casts the context. Inflating this view with any
	 * other kind of context throws ClassCastException.
	 */
	private Activity mContext;

	@ViewInject(R.id.rl_con_rank)
	private RelativeLayout rl_con_rank;;

	@ViewInject(R.id.rank_item_name)
	private TextView rank_item_name;
	@ViewInject(R.id.rank_item_champion)
	private TextView rank_item_champion;
	@ViewInject(R.id.rank_item_winner)
	private TextView rank_item_winner;
	@ViewInject(R.id.rank_item_match)
	private TextView rank_item_match;
	@ViewInject(R.id.iv_sort)
	private ImageView iv_sort;
	@ViewInject(R.id.rank_item_sort)
	private TextView rank_item_sort;
	@ViewInject(R.id.rank_item_score)
	private TextView rank_item_score;
	@ViewInject(R.id.rank_item_niv)
	private NetWorkImageView rank_item_niv;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.txt_sgin)
	private TextView txt_sgin;

	/**
	 * Null until setData is called. fillData reads it without a check, so setData must receive a
	 * non-null bean.
	 */
	private RankBean mRankBean;

	public RankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
		// attachToRoot is true, so the rank_item views become children of this LinearLayout.
		LayoutInflater.from(mContext).inflate(R.layout.rank_item, this, true);
		// This must follow the inflate call, because injection looks up the @ViewInject ids among
		// the children just added.
		ViewUtils.inject(this);
		rl_con_rank.setBackgroundResource(R.drawable.rank_item_bg);

		setOnClickListener(this);

	}

	public void setData(RankBean mRankBean) {
		this.mRankBean = mRankBean;
		// Every call rewrites all fields and colours, so the same view can show a new bean.
		fillData();
	}

	/**
	 * 填充排行榜条目数据,文字与图标统一为白色
	 */
	private void fillData() {

		// img_default is passed to loadBitmap along with the photo address.
		rank_item_niv.loadBitmap(mRankBean.photo, R.drawable.img_default, true);
		rank_item_name.setText(mRankBean.name);
		rank_item_score.setText(mRankBean.integral);
		rank_item_champion.setText(mRankBean.championnum);
		rank_item_winner.setText(mRankBean.prizenum);
		rank_item_match.setText(mRankBean.sessionnum);
		rank_item_sort.setText(mRankBean.bank);
		txt_sgin.setText(mRankBean.sign);
		// "0" shows the man icon and "1" the woman icon. Any other value clears the icon, which
		// matters when the row is reused with new data.
		if ("0".equals(mRankBean.sex)) {
			iv_gender.setImageResource(R.drawable.man_icon);
		} else if ("1".equals(mRankBean.sex)) {
			iv_gender.setImageResource(R.drawable.woman_icon);
		} else {
			iv_gender.setImageDrawable(null);
		}
		// The colours and icons are set on every fill rather than once, so each call leaves the
		// row in the same white style whatever was there before.
		rank_item_score.setTextColor(mContext.getResources().getColor(R.color.white));
		rank_item_champion.setTextColor(mContext.getResources().getColor(R.color.white));
		rank_item_winner.setTextColor(mContext.getResources().getColor(R.color.white));
		rank_item_match.setTextColor(mContext.getResources().getColor(R.color.white));
		rank_item_name.setTextColor(mContext.getResources().getColor(R.color.white));
		rank_item_sort.setTextColor(mContext.getResources().getColor(R.color.white));
		txt_sgin.setTextColor(mContext.getResources().getColor(R.color.white));
		rank_item_score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.integer_white, 0, 0, 0);
		rank_item_champion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.champ_white, 0, 0, 0);
		rank_item_winner.setCompoundDrawablesWithIntrinsicBounds(R.drawable.award_time_white, 0, 0, 0);
		rank_item_match.setCompoundDrawablesWithIntrinsicBounds(R.drawable.enter_time_white, 0, 0, 0);

	}

	/**
	 * Public, and flipped on each click. Starting from false, the first click reports true, the
	 * second false, and so on.
	 */
	public boolean isSetToMe;

	@Override
	public void onClick(View v) {
		isSetToMe = !isSetToMe;
		if (onClickChangeShowModeListener != null) {
			// With no listener registered, the click still flips isSetToMe, but nobody is told.
			onClickChangeShowModeListener.onClickChangeMode(isSetToMe);
		}

	}

	private OnClickChangeShowModeListener onClickChangeShowModeListener;

	/**
	 * Only one listener is held; a later call replaces it, and passing null stops notifications.
	 */
	public void setOnClickChangeShowModeListener(OnClickChangeShowModeListener onClickChangeShowModeListener) {
		this.onClickChangeShowModeListener = onClickChangeShowModeListener;
	}

	/**
	 * Receives the value of isSetToMe after each click has flipped it.
	 */
	public interface OnClickChangeShowModeListener {
		public void onClickChangeMode(boolean isSetToMe);

	}

}
