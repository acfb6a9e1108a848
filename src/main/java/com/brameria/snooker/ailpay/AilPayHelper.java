package com.brameria.snooker.ailpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.client.AlipayClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付: builds the order from what the member page passes, hands it to the Alipay client on
 * a background thread (the client blocks until the user is done) and hands the client's answer
 * back on the UI thread to the listener, as a Message with what {@link #SDK_PAY_FLAG} and the
 * result string as obj (read it with {@link Result}).
 */
public class AilPayHelper {
	public static final int SDK_PAY_FLAG = 1;

	public interface OnhandlePayResultListener {
		void onHandePayResult(Message msg);
	}

	private final Activity activity;
	private OnhandlePayResultListener onHandlePayResultListener;
	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (onHandlePayResultListener != null) {
				onHandlePayResultListener.onHandePayResult(msg);
			}
			return true;
		}
	});

	public AilPayHelper(Activity activity) {
		this.activity = activity;
	}

	public void setOnHandlePayResultListener(OnhandlePayResultListener listener) {
		this.onHandlePayResultListener = listener;
	}

	/**
	 * 支付
	 * 
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param notifyUrl 服务器异步通知地址
	 */
	public void pay(String subject, String body, String price, String notifyUrl) {
		final String orderInfo = "out_trade_no=\"" + getOutTradeNo() + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new AlipayClient(activity).pay(orderInfo);
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}).start();
	}

	/** 商户订单号: month, day and time to the second, then 4 random digits. */
	private String getOutTradeNo() {
		return new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date())
				+ String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}
}
