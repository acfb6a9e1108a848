/*
 * Confirms a completed payment inside ManageActivity: it sets the page title, and its OK button
 * broadcasts code 1001 through CommonReceiver before finishing the activity.
 */
package com.brameria.snooker.manage.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.receiver.CommonReceiver;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 支付成功
 * 
 */
public class PaySuccessFragment extends BaseFragment {
	@ViewInject(R.id.bt_ok)
	private Button bt_ok;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.pay_success, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		// Views are injected here from container rather than in initView, so bt_ok stays null
		// until this method runs.
		ViewUtils.inject(this, container);
		manageAct.setTitle("支付成功", false);
		bt_ok.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Sets the shared activity title again each time the page becomes visible.
		if (!hidden) {
			manageAct.setTitle("支付成功", false);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onclickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			CommonReceiver.sendBroadCastReceiver(ct, 1001);
			manageAct.finish();
			break;
		}

	}
}
