/*
 * Edits or withdraws an existing training-partner offer, passed in as a PartnerTrainBean under the
 * "mPartnerTrainBean" extra. initView fills the form from that bean, so the extra has to be
 * present before the view is built. Saving checks the date and then the fee, and sends an update
 * keyed by the bean's id; deleting sends a close request for the same id and, on success, returns
 * result code 9697 to the caller. Each request shows a progress dialog that its callback dismisses
 * whatever the outcome.
 */
package com.brameria.snooker.ballfriend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.DateUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.PartnerTrainBean;
import com.brameria.snooker.match.view.ContainerView;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @description:修改或删除我的陪练
 */
public class UpdatePartnerTrainActivity extends BaseActivity {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.view_time)
	private ContainerView view_time;
	@ViewInject(R.id.et_pay)
	private EditText et_pay;
	@ViewInject(R.id.edittext_explain)
	private EditText edittext_explain;
	@ViewInject(R.id.bt_ok)
	private Button bt_ok;
	@ViewInject(R.id.bt_delete)
	private Button bt_delete;

	private String time;
	private String money;
	private String explain;
	/**
	 * Its id keys both the update and the close request, and its time, price and info prefill the
	 * form.
	 */
	private PartnerTrainBean mPartnerTrainBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.update_my_trainer);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		view_time.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Without extras this stays null, and initView then throws when it reads the bean.
			mPartnerTrainBean = (PartnerTrainBean) b.getSerializable("mPartnerTrainBean");
		}
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.update_train));
		view_time.SetTextRight(mPartnerTrainBean.time, R.color.text_3D3D3D);
		et_pay.setText(mPartnerTrainBean.price);
		edittext_explain.setText(mPartnerTrainBean.info);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			submit();
			break;
		case R.id.view_time:
			DateUtil.showDatePickerDialog(this, null, new DateUtil.OnSelectDateListener() {

				@Override
				public void onSelectDate(String year, String month, String day) {
					// The picker result is joined as year-month-day into the row text only; the
					// local variable hides the field, and submit reads the row later.
					String time = year + "-" + month + "-" + day;
					view_time.SetTextRight(time, R.color.text_3D3D3D);
				}

			}, false);
			break;
		case R.id.bt_delete:
			canclePartnerTrain();
			break;
		}
	}

	private void submit() {
		time = view_time.getRightTxt();
		// Same order as for a new offer: date first, then fee, with an empty description allowed.
		if (StringUtil.isNull(time)) {
			showToast("请选择时间");
		} else {
			money = et_pay.getText().toString();
			if (StringUtil.isNull(money)) {
				showToast("请选择费用");
			} else {
				explain = edittext_explain.getText().toString();
				updatePartnerTrain();
			}
		}
	}

	private void updatePartnerTrain() {
		if (!NetUtil.isNetDeviceAvailable(UpdatePartnerTrainActivity.this)) {// 无网络连接
			showToast(getString(R.string.network_is_not_available));
		} else {
			// Shown before the login check, so the logged-out branch has to dismiss it itself.
			showProgressDialog();
			if (PreferenceUtils.getInstance(UpdatePartnerTrainActivity.this).getLoginState()) {
				UserInfoDao.getInstance(UpdatePartnerTrainActivity.this).getUserInfo();
				// Sends the edited values for the existing offer's id; the date is whatever the
				// row shows, either the prefill or a picked date.
				Request request = RequestMaker.getInstance().getUpdatePartnerRequest(mPartnerTrainBean.id, time, explain, money);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								showToast("更新陪练成功");
								// Closes without calling setResult, so the caller gets Android's
								// default canceled result for an update.
								finish();
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}
				});
			} else {
				dismissProgressDialog();
				CommonUtil.skip(UpdatePartnerTrainActivity.this, LoginActivity.class);
			}
		}
	}

	private void canclePartnerTrain() {
		if (!NetUtil.isNetDeviceAvailable(UpdatePartnerTrainActivity.this)) {// 无网络连接
			showToast(getString(R.string.network_is_not_available));
		} else {
			showProgressDialog();
			// This request is built without the login-state check that the update path makes.
			Request request = RequestMaker.getInstance().getClosePartnerRequest(mPartnerTrainBean.id);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							showToast("删除我的陪练成功");
							Intent it = new Intent();
							// Result code 9697 with an empty intent lets the launching screen tell
							// a deletion apart from an update or a plain back press.
							setResult(9697, it);
							finish();
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(getString(R.string.server_error));
					}
				}
			});
		}
	}
}
