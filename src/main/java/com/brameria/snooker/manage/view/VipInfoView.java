/*
 * Shows one membership tier, with its label and icon, its monthly, quarterly and yearly prices,
 * its usage text and its description. setData must supply a VipInfoBean before the view is tapped.
 * A tap on a price compares that tier with the signed-in user's tier from UserInfoDao. It then
 * either shows a toast or passes a Bundle that describes the chosen price to the registered
 * OnselectPriceListener.
 */
package com.brameria.snooker.manage.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.manage.bean.VipInfoBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class VipInfoView extends LinearLayout implements View.OnClickListener {
	@ViewInject(R.id.txt_vip_type)
	private TextView txt_vip_type;
	@ViewInject(R.id.txt_mouth)
	private TextView txt_mouth;
	@ViewInject(R.id.txt_season)
	private TextView txt_season;
	@ViewInject(R.id.txt_year)
	private TextView txt_year;
	@ViewInject(R.id.txt_use)
	private TextView txt_use;
	@ViewInject(R.id.txt_brief)
	private TextView txt_brief;
	/**
	 * The array is indexed directly by VipInfoBean.type and by the user's type, so both must lie
	 * in 0..3 or an ArrayIndexOutOfBoundsException follows.
	 */
	private static String[] types = { "注册会员", "银牌会员", "金牌会员", "钻石会员" };

	private Activity mContext;
	private VipInfoBean vipInfoBean;

	/**
	 * The context is cast to Activity, so inflating this view under a context that is not an
	 * Activity throws ClassCastException.
	 */
	public VipInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.vip_info_view, this,
				true);
		// Injection has to follow inflation, because the @ViewInject fields are looked up in the
		// hierarchy that inflate has just attached.
		ViewUtils.inject(this);

		txt_mouth.setOnClickListener(this);
		txt_season.setOnClickListener(this);
		txt_year.setOnClickListener(this);
	}

	public VipInfoView(Context context) {
		super(context);

		mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.vip_info_view, this,
				true);
		ViewUtils.inject(this);

		txt_mouth.setOnClickListener(this);
		txt_season.setOnClickListener(this);
		txt_year.setOnClickListener(this);
	}

	/**
	 * Only tiers 1 to 3 get a left icon here; for type 0 the icon is left as it was.
	 */
	public void setData(VipInfoBean vipInfoBean) {
		this.vipInfoBean = vipInfoBean;
		txt_vip_type.setText(types[vipInfoBean.type]);
		txt_mouth.setText("月价 ￥" + vipInfoBean.month);
		txt_season.setText("季价 ￥" + vipInfoBean.quarter);
		txt_year.setText("年价 ￥" + vipInfoBean.yearprice);
		txt_use.setText(vipInfoBean.use);
		txt_brief.setText(vipInfoBean.brief);
		if (1 == vipInfoBean.type) {
			txt_vip_type.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.putong, 0, 0, 0);
		} else if (2 == vipInfoBean.type) {
			txt_vip_type.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.jinpai, 0, 0, 0);
		} else if (3 == vipInfoBean.type) {
			txt_vip_type.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.zuanshi, 0, 0, 0);
		}
	}

	/**
	 * The user's tier defaults to 0 when there is no stored user or when its type string does not
	 * parse as an integer. For example, a user of type 2 who taps a type-1 price sees the toast
	 * naming types[2] and types[1]. A user of type 1 tapping a type-2 price gets the bundle
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		int type = 0;
		UserInfo userInfo = UserInfoDao.getInstance(mContext).getUserInfo();
		if (userInfo != null) {
			try {
				type = Integer.parseInt(userInfo.type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (vipInfoBean.type < type) {
			CommonUtil.showShortToast(mContext, "您当前已经是" + types[type]
					+ ",不能购买" + types[vipInfoBean.type]);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("vip_type", vipInfoBean.type);
			bundle.putString("vip_type_str", types[vipInfoBean.type]);
			// The price_type codes are 2 for a month, 1 for a quarter and 0 for a year. Any other
			// view id leaves price and price_type out of the bundle.
			switch (v.getId()) {
			case R.id.txt_mouth:
				bundle.putString("price", vipInfoBean.month);
				bundle.putString("price_type", "2");
				break;
			case R.id.txt_season:
				bundle.putString("price", vipInfoBean.quarter);
				bundle.putString("price_type", "1");
				break;
			case R.id.txt_year:
				bundle.putString("price", vipInfoBean.yearprice);
				bundle.putString("price_type", "0");
				break;
			}
			// With no listener set, a valid tap does nothing beyond building the bundle.
			if (onselectPriceListener != null) {
				onselectPriceListener.onSelectPrice(bundle);
			}
		}
	}

	private OnselectPriceListener onselectPriceListener;

	public interface OnselectPriceListener {
		public void onSelectPrice(Bundle bundle);
	}

	public void setOnselectPriceListener(
			OnselectPriceListener onselectPriceListener) {
		this.onselectPriceListener = onselectPriceListener;
	}
}
