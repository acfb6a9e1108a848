/*
 * Lets the user pay for a membership whose type, label, price and price_type arrive as fragment
 * arguments, shown alongside the user's avatar. Tapping a row sets TYPE to 100 or 200, and
 * setChecked swaps the row backgrounds. The pay button then asks the server either for a UnionPay
 * transaction number, which goes to UPPayAssistEx, or for an Alipay notify_url, which goes to
 * AilPayHelper. Alipay outcomes arrive in onHandePayResult, which on success sets isAliPaySuccess
 * and opens PaySuccessFragment; onResume opens it again while that flag is true.
 */
package com.brameria.snooker.manage.fragment.child;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.snooker.R;
import com.brameria.snooker.ailpay.AilPayHelper;
import com.brameria.snooker.ailpay.Result;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.widget.CircleImageView;
import com.unionpay.UPPayAssistEx;

/**
 * 会员付款页
 * 
 */
public class PayFragment extends BaseFragment implements AilPayHelper.OnhandlePayResultListener {
	private UserInfo userInfo;
	private Bundle mBundle;
	/**
	 * Read once from the fragment arguments in initData; vip_type is sent as a string in both
	 * payment requests.
	 */
	private int vip_type;
	private String vip_type_str;
	private String price;
	private String price_type;
	// 支付宝相关
	private AilPayHelper ailPayHelper;
	private CircleImageView managePayCiv;
	private TextView managePayTvType;
	private TextView managePayTvPrice;
	private TextView managePayTag;
	private RelativeLayout managePayRlYinlian;
	private TextView managePayTvYinlian;
	private RelativeLayout managePayRlZhifubao;
	private TextView managePayTvZhifubao;
	private Button managePayBtnPay;

	// 点击选择背景图
	public int[] back = { R.drawable.manage_not_check, R.drawable.manage_checked };

	/**
	 * The selected payment path: 100 runs turnUnpay and 200 runs turnToAlipay, while any other
	 * value makes doPay do nothing. Starting at 100 means the first row shows as checked.
	 */
	private int TYPE = 100;

	// ****************************银联begin*************************
	private String mMode = "00";
	// ****************************银联end***************************
	private boolean isAliPaySuccess = false;// 是否支付成功

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.manage_vip_pay, null);
		findViews(view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// getArguments must not be null here. A missing int key reads as 0 and missing string keys
		// as null.
		mBundle = getArguments();
		vip_type = mBundle.getInt("vip_type");
		vip_type_str = mBundle.getString("vip_type_str");
		price = mBundle.getString("price");
		price_type = mBundle.getString("price_type");
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
		// userInfo is dereferenced here, so a stored user must exist before the page opens.
		mBitmapUtils.display(managePayCiv, userInfo.smallphoto, SoftApplication.softApplication.config_head);
		managePayTvType.setText(vip_type_str);
		managePayTvPrice.setText(price);
		ailPayHelper = new AilPayHelper(getActivity());
		ailPayHelper.setOnHandlePayResultListener(this);
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		manageAct.setTitle("会员购买", false);
		managePayRlYinlian.setOnClickListener(this);
		managePayRlZhifubao.setOnClickListener(this);
		managePayBtnPay.setOnClickListener(this);

		// Applies the initial TYPE to the row backgrounds.
		setChecked();
	}

	@Override
	protected void onclickEvent(View v) {
		switch (v.getId()) {
		case R.id.manage_pay_rl_yinlian:
			TYPE = 100;
			setChecked();
			break;
		case R.id.manage_pay_rl_zhifubao:
			TYPE = 200;
			setChecked();
			break;
		case R.id.manage_pay_btnPay:
			doPay();
			break;
		}
	}

	/**
	 * 支付
	 */
	private void doPay() {
		if (TYPE == 100) {// 银联
			turnUnpay();
		} else if (TYPE == 200) {
			turnToAlipay();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			manageAct.setTitle("会员购买", false);
		}
		super.onHiddenChanged(hidden);
	}

	private void turnToAlipay() {
		// The Alipay path checks both the network and the user info, and then getAlipayTrade
		// repeats its own device network check.
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
		} else if (userInfo == null) {
			showToast("没有用户信息");
		} else {
			getAlipayTrade();
		}
	}

	// ****************************银联begin***********************************
	private void turnUnpay() {
		if (!NetUtil.isNetDeviceAvailable(getActivity())) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			// The dialog is closed in onComplete before doDealWithResult runs, so it goes away
			// whether or not the request succeeded.
			showProgressDialog();
			Request request = RequestMaker.getInstance().getUnionTn(userInfo.id, price_type, String.valueOf(vip_type),
					price);
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(final SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					doDealWithResult(new IOnDealResult() {
						@Override
						public void doResult() {
							// The transaction number comes from the response bundle and goes
							// straight to unPayResult, which handles the missing case.
							String tn = result.bundle.getString("tn");
							Log.e("tn:", " " + tn);
							unPayResult(tn);
						}
					}, result);
				}
			});
		}
	}

	/**
	 * 获取支付宝交易账号
	 */
	private void getAlipayTrade() {
		if (!NetUtil.isNetDeviceAvailable(getActivity())) {
			showToast(getString(R.string.network_is_not_available));
		} else {
			showProgressDialog();
			Request request = RequestMaker.getInstance().getAlipayTradeRequest(userInfo.id, price_type,
					String.valueOf(vip_type), price);
			getNetWorkData(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(final SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					doDealWithResult(new IOnDealResult() {
						@Override
						public void doResult() {
							String notify_url = result.bundle.getString("notify_url");
							LogUtil.log("notify_url:" + notify_url);
							// vip_type_str fills the first two arguments of the order. The payment
							// outcome comes back later through onHandePayResult.
							ailPayHelper.pay(vip_type_str, vip_type_str, price, notify_url);
						}
					}, result);
				}

			});
		}
	};

	private void unPayResult(String tn) {
		try {
			// When StringUtil.isNull reports no transaction number, the flow ends with an error
			// dialog and the plugin is never called.
			if (StringUtil.isNull(tn)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				;
			} else {
				// Only the two plugin codes below are acted on; any other return value is not
				// handled here.
				int ret = UPPayAssistEx.startPay(getActivity(), null, null, tn, mMode);
				if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
					// 需要重新安装控件
					LogUtil.log(" plugin not found or need upgrade!!!");
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
					// The negative button starts the plugin install, and the positive one only
					// closes the dialog.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(getActivity());
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		} catch (Exception ex) {
			// Exceptions from the dialogs or the plugin calls are only printed, so the user sees
			// no message.
			ex.printStackTrace();
		}
	}

	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	// ****************************银联end*************************************

	@Override
	public void onHandePayResult(Message msg) {
		switch (msg.what) {
		// The cast requires msg.obj to be the raw result string, which Result parses into
		// resultStatus.
		case 1: {
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				// The flag is set before the fragment switch, so a later resume of this fragment
				// opens the success page again.
				isAliPaySuccess = true;
				Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
				manageAct.openFragment(PaySuccessFragment.class.getName(), true, null);
			} else if (TextUtils.equals(resultStatus, "8000")) {
				// This status only shows a pending notice; nothing is opened and the flag stays
				// false.
				Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 2:
			// Whatever a message of type 2 carries is only logged.
			LogUtil.log("检查结果为：" + msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once the flag is true, this class never clears it, so each resume opens
		// PaySuccessFragment again.
		if (isAliPaySuccess) {
			manageAct.openFragment(PaySuccessFragment.class.getName(), true, null);
		}
	}

	/**
	 * 设置选中的支持的平台
	 */
	private void setChecked() {
		// Any TYPE other than 100 or 200 shows both rows unchecked.
		if (TYPE == 100) {
			managePayTvYinlian.setBackgroundResource(back[1]);
			managePayTvZhifubao.setBackgroundResource(back[0]);

		} else if (TYPE == 200) {
			managePayTvYinlian.setBackgroundResource(back[0]);
			managePayTvZhifubao.setBackgroundResource(back[1]);
		} else {
			managePayTvYinlian.setBackgroundResource(back[0]);
			managePayTvZhifubao.setBackgroundResource(back[0]);
		}
	}

	private void findViews(View view) {
		managePayCiv = (CircleImageView) view.findViewById(R.id.manage_pay_civ);
		managePayTvType = (TextView) view.findViewById(R.id.manage_pay_tv_type);
		managePayTvPrice = (TextView) view.findViewById(R.id.manage_pay_tv_price);
		managePayTag = (TextView) view.findViewById(R.id.manage_pay_tag);
		managePayRlYinlian = (RelativeLayout) view.findViewById(R.id.manage_pay_rl_yinlian);
		managePayTvYinlian = (TextView) view.findViewById(R.id.manage_pay_tv_yinlian);
		managePayRlZhifubao = (RelativeLayout) view.findViewById(R.id.manage_pay_rl_zhifubao);
		managePayTvZhifubao = (TextView) view.findViewById(R.id.manage_pay_tv_zhifubao);
		managePayBtnPay = (Button) view.findViewById(R.id.manage_pay_btnPay);
	}

}
