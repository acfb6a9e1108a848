/*
 * Lets a logged-in user publish a training-partner offer with a date, a fee and a description. The
 * date row starts at the current date and can be changed with a date picker; submit reads the
 * three inputs into fields, checks the date and then the fee, and addPartnerTrain sends them with
 * the stored user's id, closing the page on success.
 */
package com.brameria.snooker.ballfriend.activity;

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
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.match.view.ContainerView;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class StartPartnerTrainActivity extends BaseActivity {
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

	/**
	 * Filled by submit just before the request is built; addPartnerTrain reads them from these
	 * fields, not from the views.
	 */
	private String time;
	private String money;
	private String explain;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.start_partner_train);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		view_time.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.start_train));
		// The row is prefilled with the current time as formatted by CommonUtil, so a date is
		// present even if the picker is never opened.
		view_time.SetTextRight(CommonUtil.getStringDateFromMilliseconds2(System.currentTimeMillis()),
				R.color.text_3D3D3D);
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
					// The picker parts are joined as year-month-day. This local variable hides the
					// field, so only the row text changes, and submit reads it from there later.
					String time = year + "-" + month + "-" + day;
					view_time.SetTextRight(time, R.color.text_3D3D3D);
				}

			}, false);
			break;
		}
	}

	private void submit() {
		time = view_time.getRightTxt();
		// The date is checked first, then the fee; an empty description is allowed and sent as is.
		if (StringUtil.isNull(time)) {
			showToast("请选择时间");
		} else {
			money = et_pay.getText().toString();
			if (StringUtil.isNull(money)) {
				showToast("请选择费用");
			} else {
				explain = edittext_explain.getText().toString();
				addPartnerTrain();
			}
		}
	}

	private void addPartnerTrain() {
		if (!NetUtil.isNetDeviceAvailable(StartPartnerTrainActivity.this)) {// 无网络连接
			showToast(getString(R.string.network_is_not_available));
		} else {
			// The dialog is shown before the login check, so the logged-out branch has to dismiss
			// it before going to login.
			showProgressDialog();
			if (PreferenceUtils.getInstance(StartPartnerTrainActivity.this).getLoginState()) {
				// The publisher id comes from the locally stored user info, not from the form.
				UserInfo useInfo = UserInfoDao.getInstance(StartPartnerTrainActivity.this).getUserInfo();
				Request request = RequestMaker.getInstance().getAddPartnerRequest(useInfo.id, time, explain, money);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						// Dismissed on every outcome; on failure the page stays open with its
						// inputs, so the user can resubmit.
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								showToast("发送陪练成功");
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
				CommonUtil.skip(StartPartnerTrainActivity.this, LoginActivity.class);
			}
		}
	}
}
