package com.alipay.client;

import android.app.Activity;

/**
 * Stand-in for the Alipay client, a billing service: no payment is ever made. {@link #pay} (called
 * off the main thread, as the real client blocks while the user pays) answers every order as not
 * paid: "resultStatus={4000};memo={...};result={}".
 */
public class AlipayClient {
	public AlipayClient(Activity activity) {
	}

	/** @param orderInfo the order, as key="value" pairs joined by '&' */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={订单未支付：没有可用的支付服务};result={}";
	}
}
