/*
 * Builds the membership purchase screen from a plan list fetched from the server when the view is
 * ready. Each plan whose type is not 0 becomes a VipInfoView row in a vertical container, and
 * choosing a price in a row opens the payment fragment with the bundle that row passes.
 */
package com.brameria.snooker.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.manage.bean.VipInfoBean;
import com.brameria.snooker.manage.bean.VipInfoResponse;
import com.brameria.snooker.manage.fragment.child.PayFragment;
import com.brameria.snooker.manage.view.VipInfoView;
import com.brameria.snooker.widget.DisplayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * vip会员购买
 * 
 */
public class VIPBuyFragment extends BaseFragment implements VipInfoView.OnselectPriceListener {
	// 会员列表信息
	private List<VipInfoBean> mList;
	@ViewInject(R.id.ll_vip_container)
	private LinearLayout ll_vip_container;
	/**
	 * Shared by every row: full width, wrapped height and a 10dp top margin converted to pixels
	 * for the device density.
	 */
	private LinearLayout.LayoutParams params;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.manage_vip, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void initData(Bundle bundle) {
	}

	@Override
	public void dealLogicAfterInitView(View initView) {
		ViewUtils.inject(this, initView);
		// 设置标题
		manageAct.setTitle("会员购买", false);
		// 设置参数
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DisplayUtil.dip2px(getActivity(), 10.0F);
		// 请求数据
		getMemberRuleRequest();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// 设置标题
			manageAct.setTitle("会员购买", false);

		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onclickEvent(View v) {

	}

	/**
	 * 初始化会员信息界面
	 */
	private void initTable(List<VipInfoBean> list) {

		// A null or empty list returns before the container is cleared, so rows from an earlier
		// load stay on screen. The loop reads mList, which the only caller sets to the same list
		// it passes in.
		if (mList == null || mList.isEmpty()) {
			return;
		} else {
			ll_vip_container.removeAllViews();
		}
		// Walks from last to first, so rows appear in reverse list order; for plans [A type 1, B
		// type 0, C type 2] the screen shows C above A.
		for (int i = mList.size() - 1; i >= 0; i--) {
			// type为0的不显示
			if (mList.get(i).type != 0) {
				VipInfoView vipInfoView = new VipInfoView(getActivity());
				vipInfoView.setData(mList.get(i));
				vipInfoView.setOnselectPriceListener(this);
				ll_vip_container.addView(vipInfoView, params);
			}
		}

	}

	/**
	 * 请求会员信息
	 */
	private void getMemberRuleRequest() {

		Request request = RequestMaker.getInstance().getMemberRuleRequest();
		this.getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<VipInfoResponse>() {

			@Override
			public void onComplete(VipInfoResponse result, String json) {
				// The progress bar is dismissed before the result is checked, so it closes whether
				// or not the request succeeded.
				manageAct.dismissProgressBar();
				doDealWithResult(new IOnDealResult() {

					@Override
					public void doResult() {
						mList = result.list;
						initTable(mList);
					}

				}, result);

			}

		});

	}

	@Override
	public void onSelectPrice(Bundle b) {
		manageAct.openFragment(PayFragment.class.getName(), true, b);
	}

}
