/*
 * Lets the user choose who may see their data from three options (all, friends, only me), held as
 * the codes "0", "1" and "2" in islook. The saved code is read from preferences when the view is
 * ready and shown by swapping checked and unchecked backgrounds on three text views. A tap sets
 * islook and sends it to the server with the user's id; only the result callback redraws the marks
 * and writes the code back to preferences.
 */
package com.brameria.snooker.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;

public class SecretSettingFragment extends BaseFragment {
	private RelativeLayout manageSecretRlAll;
	private RelativeLayout manageSecretRlFriends;
	private RelativeLayout manageSecretRlMyself;
	private TextView manageSecretTvAll;
	private TextView manageSecretTvFriends;
	private TextView manageSecretTvMyself;
	/**
	 * Background drawables indexed by state: index 0 is the unchecked mark, index 1 the checked
	 * one.
	 */
	public int[] back = new int[] { R.drawable.manage_not_check, R.drawable.manage_checked };
	/**
	 * Shared by the click handler, the request and the redraw; it changes before the request is
	 * sent, so it holds the tapped choice even while the screen still shows the old one.
	 */
	private String islook;

	private void findViews(View view) {

		manageSecretRlAll = (RelativeLayout) view.findViewById(R.id.manage_secret_rl_all);
		manageSecretTvAll = (TextView) view.findViewById(R.id.manage_secret_tv_all);
		manageSecretRlFriends = (RelativeLayout) view.findViewById(R.id.manage_secret_rl_friends);
		manageSecretTvFriends = (TextView) view.findViewById(R.id.manage_secret_tv_friends);
		manageSecretRlMyself = (RelativeLayout) view.findViewById(R.id.manage_secret_rl_myself);
		manageSecretTvMyself = (TextView) view.findViewById(R.id.manage_secret_tv_myself);
	}

	@Override
	public View initView(LayoutInflater inflater) {

		View view = View.inflate(getActivity(), R.layout.personal_setting, null);
		findViews(view);
		return view;
	}

	@Override
	public void initData(Bundle bundle) {
	}

	@Override
	public void dealLogicAfterInitView(View initView) {
		// 设置标题
		manageAct.setTitle("隐私设置", false);
		// 设置button
		manageSecretRlAll.setOnClickListener(this);
		manageSecretRlFriends.setOnClickListener(this);
		manageSecretRlMyself.setOnClickListener(this);

		// The stored code may be null or empty, which setSecort treats as "0".
		islook = PreferenceUtils.getInstance(getActivity()).getSecortState();
		setSecort();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			manageAct.setTitle("隐私设置", false);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onclickEvent(View v) {

		// Each row maps to one code; a click from any other view keeps islook as it is but still
		// sends the request below.
		switch (v.getId()) {
		case R.id.manage_secret_rl_all:
			islook = "0";
			break;
		case R.id.manage_secret_rl_friends:
			islook = "1";
			break;
		case R.id.manage_secret_rl_myself:
			islook = "2";
			break;
		default:
			break;
		}
		secortSettingRequest();
	}

	/**
	 * Exactly one mark is checked: "0" checks all, "1" checks friends, and any other code, such as
	 * "2", checks only me.
	 */
	private void setSecort() {
		if (StringUtil.isNull(islook)) {
			islook = "0";
		}
		if ("0".equals(islook)) {
			manageSecretTvAll.setBackgroundResource(back[1]);
			manageSecretTvFriends.setBackgroundResource(back[0]);
			manageSecretTvMyself.setBackgroundResource(back[0]);
		} else if ("1".equals(islook)) {
			manageSecretTvAll.setBackgroundResource(back[0]);
			manageSecretTvFriends.setBackgroundResource(back[1]);
			manageSecretTvMyself.setBackgroundResource(back[0]);
		} else {
			manageSecretTvAll.setBackgroundResource(back[0]);
			manageSecretTvFriends.setBackgroundResource(back[0]);
			manageSecretTvMyself.setBackgroundResource(back[1]);
		}
	}

	private void secortSettingRequest() {

		UserInfo info = UserInfoDao.getInstance(getActivity()).getUserInfo();

		showProgressDialog();
		Request request = RequestMaker.getInstance().getPersonalSetRequest(info.id, islook);
		this.getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String json) {
				dismissProgressDialog();
				// The marks and the stored preference change only when doDealWithResult calls
				// doResult; otherwise they stay on the earlier choice.
				doDealWithResult(new IOnDealResult() {

					@Override
					public void doResult() {
						showToast("设置成功");
						setSecort();

						PreferenceUtils.getInstance(getActivity()).putSecortState(islook);

					}
				}, result);

			}
		});
	}

}
